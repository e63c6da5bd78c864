/*
 * Restyles the inherited RollerShadeBase screen as a single horizontal curtain panel whose head
 * sits on the right. It follows the same steps as the left-hand variant. It rotates the up and
 * down button images, then resizes curtainSeekBar into one unsplit horizontal fabric with a
 * display-only thumb bar. It also moves the battery icon and anchors the favorite button to the
 * seek bar's bottom-left corner. Unlike the left and double variants, it does not set kaiheLeft.
 */
package com.solmeno.id.control;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmeno.curtain.controls.BaseView;
import com.solmeno.curtain.controls.CurtainSeekBar;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2ui.am.R;

public class KaiHeCurtainRight extends RollerShadeBase {

	@Override
	protected void initView() {
		// Base setup runs before any inherited view is restyled here.
		super.initView();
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
		// Right is the only head position that differs from the left-hand screen's seek bar setup.
		curtainSeekBar.setCurtainHeadPosition(CurtainSeekBar.CurtainHeadPosition.Right);
		curtainSeekBar.setOrientation(BaseView.Oritention.Horizontal);
		curtainSeekBar.setCurtainSpliteEnable(false);
		curtainSeekBar.setCurtainDrawable(resources.getDrawable(R.drawable.drape_fabric_all));
		curtainSeekBar.setShownCurtainThumbBar(true);
		curtainSeekBar.setCurtainThumbBarAsControl(false);
		curtainSeekBar.setShownCurtainThumbBar(true);
		curtainSeekBar.setCurtainThumbBarDrawable(resources.getDrawable(R.drawable.control_bar_v));

		ImageView batteryIco = (ImageView) findViewById(R.id.battery_ico);
		RelativeLayout.LayoutParams batteryLeps = (RelativeLayout.LayoutParams) batteryIco.getLayoutParams();
		batteryLeps.leftMargin = resources.getDimensionPixelOffset(R.dimen.kaihe_battery_ico_margin_left);
		batteryLeps.topMargin = resources.getDimensionPixelOffset(R.dimen.kaihe_battery_ico_margin_top);
		batteryIco.setLayoutParams(batteryLeps);

		// New params replace favIb's existing ones, so the favorite icon sits on the seek bar's
		// left edge even for the right-hand curtain.
		RelativeLayout.LayoutParams favIcoLeps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		favIcoLeps.addRule(RelativeLayout.ALIGN_LEFT,R.id.curtainSeekbar);
		favIcoLeps.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.curtainSeekbar);
		favIcoLeps.bottomMargin = resources.getDimensionPixelSize(R.dimen.kaihe_fav_ico_margin_bottom);
		favIcoLeps.leftMargin =  0;
		favIb.setImageResource(R.drawable.favorite_v_selector);
		favIb.setLayoutParams(favIcoLeps);
		// Misc favorite setup and positioning run only after the new layout params are applied.
		initFavIbMisc();
		setFaIbPostion(deviceFavoriteProcess);
	}
}
