/*
 * Shows the rooms of one host as a list and returns the room the user taps to the activity that
 * started it. onCreate runs findView, init, setTitlebar and addListener in that order, because
 * init fills the list view that findView looks up and addListener needs the title bar that
 * setTitlebar builds. init reads the current room and host from the intent and marks the matching
 * row through the selects array, which it passes to the adapter next to mBeans. A tap in
 * onItemClick ends the screen with the tapped Room as the result.
 */
package com.solmeno.id.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solmeno.data.Room;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.DeviceRoomAdapter;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lvRoom;

	// data
	private TitlebarHelp help;
	private DeviceRoomAdapter adapter;
	private List<Room> mBeans = new ArrayList<Room>();
	/**
	 * -1 means no room is marked; it stays -1 when the intent has no DEVICE_ROOM_ID.
	 */
	private long checkedRoomId = -1L;
	private long checkedHostId = -1L;
	private DOOYAID2Sdk dooyaid2Sdk;
	/**
	 * One flag per entry of mBeans, at the same index, so it is sized after the rooms are loaded.
	 */
	private boolean[] selects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		findView();
		init();
		setTitlebar();
		addListener();
	}

	private void findView() {
		lvRoom = (ListView) findViewById(R.id.lv_room);
	}

	/**
	 * Loads the rooms of the host and marks the currently assigned room.
	 */
	private void init() {
		checkedRoomId = getIntent() == null ? checkedRoomId : getIntent().getLongExtra("DEVICE_ROOM_ID", checkedRoomId);
		checkedHostId = getIntent() != null ? getIntent().getLongExtra("HOSTID", checkedHostId) : checkedHostId;
		dooyaid2Sdk = DOOYAID2Sdk.getSharedInstance();
		if (dooyaid2Sdk.getRoomList() != null) {
			// With no HOSTID extra, checkedHostId stays -1 and the rooms of host 0 are loaded.
			mBeans.addAll(dooyaid2Sdk.getRoomList(checkedHostId != -1L ? checkedHostId : 0L));
			selects = new boolean[mBeans.size()];
		}
		if (checkedRoomId != -1L) {
			for (int i = 0; i < mBeans.size(); i++) {
				// A room is marked only when both its room id and its host id match the intent
				// values (the current host, which host 0 stands for, when no host id was passed).
				if (checkedRoomId == mBeans.get(i).getRoomId() && (checkedHostId != -1L ? checkedHostId : dooyaid2Sdk.getCurrentHostBox().getHostId()) == mBeans.get(i).getHostId()) {
					selects[i] = true;
				} else {
					selects[i] = false;
				}
			}
		}
		adapter = new DeviceRoomAdapter(this, mBeans, selects);
		lvRoom.setAdapter(adapter);
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);
		help.tvTitlebarName.setText(getResources().getString(R.string.device_room));
		help.ivIco.setVisibility(View.GONE);
		help.btTitlebarRight.setVisibility(View.GONE);
		help.tvTitlebarRight.setVisibility(View.GONE);
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		lvRoom.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The two ids are kept in the fields, but only the Room passed in the result reaches the
		// caller.
		checkedHostId = mBeans.get(position).getHostId();
		checkedRoomId = mBeans.get(position).getRoomId();
		// result code 3: a room was chosen
		setResult(3, new Intent().putExtra("ROOM", mBeans.get(position)));
		this.finish();
	}
}
