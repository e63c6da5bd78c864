/*
 * A roller shade screen on the base control, which also places the favourite icon at its stored
 * position once the views exist.
 */
package com.solmeno.id.control;

import android.os.Bundle;

/**
 * 卷帘窗
 */
public class RollerShadeVertical extends RollerShadeBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		super.initView();
		initFavIbMisc();
		setFaIbPostion(deviceFavoriteProcess);
	}
	
}
