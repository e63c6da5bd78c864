/*
 * Restyles the inherited RollerShadeBase screen as a two-panel curtain that moves horizontally.
 * initView lets the base class build first and sets kaiheLeft. It then rotates the up and down
 * button images and turns on curtainSeekBar's split mode, with separate left and right fabrics, a
 * divider line and a thumb bar drawable for each half. It moves the battery icon and anchors the
 * favorite button to the seek bar's bottom-left corner, last of all.
 */
package com.solmeno.id.control;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmeno.curtain.controls.BaseView;
import com.solmeno.curtain.controls.CurtainSeekBar;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2ui.am.R;

public class KaiHeDoubleCurtain extends RollerShadeBase {

	/**
	 * Only delegates to the base onCreate, which is where initView is reached from.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		kaiheLeft = true;
		Resources resources = getResources();
		downBt.setBackgroundDrawable(new BitmapDrawable(resources, BitmapUtils.convertRotation(this, R.drawable.down_button, true)));
		upBt.setBackgroundDrawable(new BitmapDrawable(resources, BitmapUtils.convertRotation(this, R.drawable.up_button, true)));

		// The cast needs the seek bar's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams leps = (RelativeLayout.LayoutParams) curtainSeekBar.getLayoutParams();
		leps.width = resources.getDimensionPixelSize(R.dimen.curtain_double_width);
		leps.height = resources.getDimensionPixelSize(R.dimen.curtain_double_height);
		leps.bottomMargin = resources.getDimensionPixelSize(R.dimen.kaihe_curtain_margin_bottom);
		curtainSeekBar.setLayoutParams(leps);
		curtainSeekBar.setShownCurtainHead(false);
		curtainSeekBar.setCurtainHeadPosition(CurtainSeekBar.CurtainHeadPosition.Left);
		curtainSeekBar.setOrientation(BaseView.Oritention.Horizontal);
		// Split mode is what makes the second fabric, the divider and the second thumb drawable
		// set below take effect. The single-panel screens turn it off and set just one fabric.
		curtainSeekBar.setCurtainSpliteEnable(true);
		curtainSeekBar.setCurtainDrawable(resources.getDrawable(R.drawable.drape_fabric_left));
		curtainSeekBar.setCurtainSecondDrawable(resources.getDrawable(R.drawable.drape_fabric_right));
		curtainSeekBar.setCurtainSpliteLineDrawable(resources.getDrawable(R.drawable.control_bar_stop));
		curtainSeekBar.setShownCurtainThumbBar(true);
		curtainSeekBar.setCurtainThumbBarAsControl(false);
		// Both halves use the same control_bar_v image as their thumb bar.
		curtainSeekBar.setCurtainThumbBarDrawable(resources.getDrawable(R.drawable.control_bar_v));
		curtainSeekBar.setCurtainSecondThumbBarDrawable(resources.getDrawable(R.drawable.control_bar_v));

		ImageView batteryIco = (ImageView) findViewById(R.id.battery_ico);
		RelativeLayout.LayoutParams batteryLeps = (RelativeLayout.LayoutParams) batteryIco.getLayoutParams();
		batteryLeps.leftMargin = resources.getDimensionPixelOffset(R.dimen.kaihe_battery_ico_margin_left);
		batteryLeps.topMargin = resources.getDimensionPixelOffset(R.dimen.kaihe_battery_ico_margin_top);
		batteryIco.setLayoutParams(batteryLeps);

		// Fresh params drop any earlier rules or margins on favIb, so its position comes only from
		// the two alignment rules and these margins.
		RelativeLayout.LayoutParams favIcoLeps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		favIcoLeps.addRule(RelativeLayout.ALIGN_LEFT,R.id.curtainSeekbar);
		favIcoLeps.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.curtainSeekbar);
		favIcoLeps.bottomMargin = resources.getDimensionPixelSize(R.dimen.kaihe_fav_ico_margin_bottom);
		favIcoLeps.leftMargin =  0;
		favIb.setImageResource(R.drawable.favorite_v_selector);
		favIb.setLayoutParams(favIcoLeps);
		initFavIbMisc();
		setFaIbPostion(deviceFavoriteProcess);
	}
}
