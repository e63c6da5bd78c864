/*
 * Restyles the inherited RollerShadeBase screen as a single curtain panel that moves horizontally,
 * with its head on the left. initView lets the base class set up first and marks kaiheLeft. It
 * then rotates the up and down button images and reshapes curtainSeekBar into a horizontal,
 * unsplit curtain with a display-only thumb bar. Finally it moves the battery icon and pins the
 * favorite button to the seek bar's bottom-left corner.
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

public class KaiHeCurtainLeft extends RollerShadeBase {

	@Override
	protected void initView() {
		// Base setup runs before any inherited view is restyled here.
		super.initView();
		kaiheLeft = true;
		Resources resources = getResources();
		downBt.setBackgroundDrawable(new BitmapDrawable(resources, BitmapUtils.convertRotation(this, R.drawable.down_button, true)));
		upBt.setBackgroundDrawable(new BitmapDrawable(resources, BitmapUtils.convertRotation(this, R.drawable.up_button, true)));

		// The cast requires the seek bar's parent to be a RelativeLayout, otherwise it throws
		// ClassCastException.
		RelativeLayout.LayoutParams leps = (RelativeLayout.LayoutParams) curtainSeekBar.getLayoutParams();
		leps.width = resources.getDimensionPixelSize(R.dimen.curtain_double_width);
		leps.height = resources.getDimensionPixelSize(R.dimen.curtain_double_height);
		leps.bottomMargin = resources.getDimensionPixelSize(R.dimen.kaihe_curtain_margin_bottom);
		curtainSeekBar.setLayoutParams(leps);
		curtainSeekBar.setShownCurtainHead(false);
		curtainSeekBar.setCurtainHeadPosition(CurtainSeekBar.CurtainHeadPosition.Left);
		curtainSeekBar.setOrientation(BaseView.Oritention.Horizontal);
		// With splitting off, the single drape_fabric_all drawable covers the whole curtain.
		curtainSeekBar.setCurtainSpliteEnable(false);
		curtainSeekBar.setCurtainDrawable(resources.getDrawable(R.drawable.drape_fabric_all));
		curtainSeekBar.setShownCurtainThumbBar(true);
		curtainSeekBar.setCurtainThumbBarAsControl(false);
		curtainSeekBar.setCurtainThumbBarDrawable(resources.getDrawable(R.drawable.control_bar_v));

		ImageView batteryIco = (ImageView) findViewById(R.id.battery_ico);
		RelativeLayout.LayoutParams batteryLeps = (RelativeLayout.LayoutParams) batteryIco.getLayoutParams();
		batteryLeps.leftMargin = resources.getDimensionPixelOffset(R.dimen.kaihe_battery_ico_margin_left);
		batteryLeps.topMargin = resources.getDimensionPixelOffset(R.dimen.kaihe_battery_ico_margin_top);
		batteryIco.setLayoutParams(batteryLeps);

		// Fresh params are built instead of editing favIb's existing ones, so any earlier rules or
		// margins on it are dropped.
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
