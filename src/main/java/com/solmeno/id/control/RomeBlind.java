/*
 * A roman-blind screen on the base control: it swaps the bar's head and fabric drawables, then
 * places the favourite icon.
 */
package com.solmeno.id.control;

import android.content.res.Resources;
import android.os.Bundle;

import com.solmeno.id2ui.am.R;

/**
 * 罗马帘
 */
public class RomeBlind extends RollerShadeBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		Resources resource = getResources();
		curtainSeekBar.setCurtainHeadDrawable(resource.getDrawable(R.drawable.roller_shade_top_2));  //block roller shade 头部
		curtainSeekBar.setCurtainDrawable(resource.getDrawable(R.drawable.cellular_fabric)); // block roller shade 幕布
		// initFavIbMisc measures from fixed resources such as roller_shade_top, not from the head
		// drawable set above.
		initFavIbMisc();
		setFaIbPostion(deviceFavoriteProcess);
	}

}
