/*
 * Shows the devices the shared SDK currently holds in a list, where each tap toggles a selection
 * flag for that row. init copies the SDK device list into mBeans and sizes mSelects to match. Both
 * go to ExistingDeviceAdapter, so the flag at index i belongs to the row at position i. The title
 * bar's left button closes the screen.
 */
package com.solmeno.id.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solmeno.data.Device;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.ExistingDeviceAdapter;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

public class ExistingDeviceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lvDevice;
	private List<Device> mBeans = new ArrayList<Device>();
	/**
	 * Holds one flag per row and is sized once in init to the device count. The same array object
	 * is passed to the adapter, so flips made here are visible through its reference.
	 */
	private boolean[] mSelects;
	private DOOYAID2Sdk dooyaid2Sdk;
	private ExistingDeviceAdapter adapter;
	private TitlebarHelp help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_existing_device);
		findView();
		init();
		setTitlebar();
		addListener();
	}

	private void findView() {
		lvDevice = (ListView) findViewById(R.id.lv_device);
	}

	private void init() {
		dooyaid2Sdk = DOOYAID2Sdk.getSharedInstance();
		mBeans = new ArrayList<Device>();
		// A null device list from the SDK leaves mBeans empty and mSelects zero-length, so there
		// is no row to click.
		if (dooyaid2Sdk.getDeviceList() != null) {
			mBeans.addAll(dooyaid2Sdk.getDeviceList());
		}
		mSelects = new boolean[mBeans.size()];
		adapter = new ExistingDeviceAdapter(this, mBeans, mSelects);
		lvDevice.setAdapter(adapter);
		lvDevice.setOnItemClickListener(this);
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources()
				.getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);

		help.tvTitlebarName.setText(getResources()
				.getString(R.string.addDevice));
		help.ivIco.setVisibility(View.GONE);

		help.btTitlebarRight.setText(getResources().getString(R.string.done));
		help.tvTitlebarRight.setVisibility(View.GONE);
	}
	
	private void addListener(){
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(this, "------", Toast.LENGTH_SHORT).show();
		// Flips this row's flag, then redraws so the adapter reflects the new selection state.
		mSelects[position] = !mSelects[position];
		adapter.notifyDataSetChanged();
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
