/*
 * Shows a grid of device, room, scene or timer icons and hands the picked one back to the caller.
 * onCreate runs its steps in a fixed order. init reads the "DEVICE" extra and picks the icon set,
 * and setTitleBar then uses that same titleName for the title. addListener needs the TitlebarHelp
 * that setTitleBar creates, so it must come last. A tap returns result code 2 with the chosen icon
 * number as a short under "DEVICE_COLOR" and closes the screen.
 */
package com.solmeno.id;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solmeno.id.adapter.GridAdapter;
import com.solmeno.id.adapter.HomeAdapter;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id2ui.am.R;

import java.util.List;

public class SelectPicACtivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private TitlebarHelp help;
	private GridView gridView;
	private String titleName;
	private GridAdapter adapter;
	private List<Short> mShorts;
	/**
	 * Set only when the extra matches none of the three names, including when it is missing; the
	 * grid then shows timer icons and taps are remapped.
	 */
	private boolean timerModle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		findView();
		init();
		setTitleBar();
		addListener(); 
	}

	private void findView() {
		gridView = (GridView) findViewById(R.id.gridView);
	}

	private void init() {
		// An extra that is absent or matches none of the device, room or scene names falls through
		// to the timer branch below.
		titleName = getIntent() == null ? null : getIntent().getStringExtra("DEVICE");
		if(getResources().getString(R.string.device_type).equals(titleName))
		{
			mShorts = BitmapUtils.getDeviceShortIco(this);
			adapter = new GridAdapter(this, mShorts, HomeAdapter.Type.Device);
		}
		else if(getResources().getString(R.string.roomPIc).equals(titleName))
		{
			mShorts = BitmapUtils.getRoomShortIco(this);
			adapter = new GridAdapter(this, mShorts, HomeAdapter.Type.Room);	
		}
		else if(getResources().getString(R.string.scenePIc).equals(titleName))
		{
			mShorts = BitmapUtils.getSceneShortIco(this);
			adapter = new GridAdapter(this, mShorts, HomeAdapter.Type.Scene);
		}
		else {
			timerModle =true;
			mShorts = BitmapUtils.getTimerShortIco(this);
			adapter = new GridAdapter(this, mShorts, HomeAdapter.Type.Timer);
		}
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 初始化标题栏，设置文本与图标
	 */
	private void setTitleBar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources()
				.getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);
		
		if (titleName != null) { 
			help.tvTitlebarName.setText(titleName);
		}

		help.ivIco.setVisibility(View.GONE);
		help.btTitlebarRight.setVisibility(View.GONE);
		help.tvTitlebarRight.setVisibility(View.GONE);
	}
	
	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// timer icons: swap the first and third positions
		if(timerModle)
		{
			// Example in timer mode: tapping position 0 gives 2 and returns 3, position 2 returns
			// 1, and position 1 stays as it is and returns 2.
			if(position == 0)
				position = 2;
			else if(position == 2)
				position = 0;
		}
		Intent intent = new Intent();
		// Icon numbers are 1-based: the grid position plus one, cast to short, so position 0
		// outside timer mode returns 1.
		setResult(2, intent.putExtra("DEVICE_COLOR", (short)(position+1)));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			finish();
			break;

		default:
			break;
		}
		
	}
}
