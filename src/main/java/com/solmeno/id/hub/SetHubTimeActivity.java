/*
 * Lets the user pick a new month, day, hour and minute for a hub's clock and sends the result to
 * the hub. The hub arrives as a serialized HostBox extra, and its time bytes (year minus 2000,
 * month, day, hour, minute) set the starting positions of four wheel pickers. The wheels'
 * selection listeners then write their choices back into that same array. Done sends the array
 * through setHostTime and finishes with result code 17, while back just finishes. onCreate must
 * bind the views before init fills them and build the title bar before addListener attaches to its
 * buttons.
 */
package com.solmeno.id.hub;

import android.os.Bundle;
import android.view.View;

import com.solmeno.data.HostBox;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;
import com.weidongjian.meitu.wheelviewdemo.view.LoopView;
import com.weidongjian.meitu.wheelviewdemo.view.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class SetHubTimeActivity extends BaseActivity implements View.OnClickListener {

	private TitlebarHelp help;
	/**
	 * Hub clock bytes, indexed 0 to 4 as year offset from 2000, month, day, hour and minute; the
	 * listeners overwrite entries 1 to 4 before the array is sent.
	 */
	private byte[] time;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int min;

	
	private LoopView lpMonth;
	private LoopView lpDay;
	private LoopView lpHour;
	private LoopView lpMin;
	
	private List<String> mMonths = new ArrayList<>();
	private List<String> mDays=new ArrayList<>();
	private List<String> mHours = new ArrayList<>();
	private List<String> mMins = new ArrayList<>();
	private HostBox hostBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_hubtime);
		findView();
		init();
		setTitlebar();
		addListener();
	}
	private void findView() {
		lpMonth = (LoopView) findViewById(R.id.lp_month);
		lpDay = (LoopView) findViewById(R.id.lp_day);
		lpHour = (LoopView) findViewById(R.id.lp_hour);
		lpMin = (LoopView) findViewById(R.id.lp_min);
	}
	private void init() {
		hostBox=(HostBox) getIntent().getSerializableExtra("DEVICE_HUB");
		time = hostBox.getHostTime();
		year = time[0]+2000;
		// A zero month or day is raised to 1 so the wheel position computed below is never -1; for
		// example, bytes {24,0,0,9,30} start the wheels at January 1, 09:30 in 2024.
		month = time[1]==0?1:time[1];
		day = time[2]==0?1:time[2];
		hour = time[3];
		min = time[4];
		
		mMonths = ID2Utils.getMonths(mMonths);
		mDays = ID2Utils.getDays(mDays, year, month);
		mHours =ID2Utils.getHour(mHours);
		mMins = ID2Utils.getMin(mMins);
		
		lpMonth.setItems(mMonths);
		lpDay.setItems(mDays);
		lpHour.setItems(mHours);
		lpMin.setItems(mMins);
		
		// Month and day are 1-based values shifted to 0-based wheel positions, while hour and
		// minute values are used directly as positions.
		lpMonth.setInitPosition(month-1);
		lpDay.setInitPosition(day-1);
		lpHour.setInitPosition(hour);
		lpMin.setInitPosition(min);
	}
	
	private void setTitlebar() {
		help = new TitlebarHelp(this);
		help.setBackTvNameTvRight(R.string.setup_time, R.string.done);
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		help.tvTitlebarRight.setOnClickListener(this);
		
		lpMonth.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Stores the 1-based month and refills the day wheel so its item count follows the
				// chosen month.
				time[1] = (byte) (index+1);
				lpDay.setItems(ID2Utils.getDays(mDays, time[0], time[1]));
			}
		});
		
		lpDay.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				day = index+1;
				time[2]=(byte) day;
			}
		});
		
		lpHour.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				time[3]= (byte) index;
			}
		});
		
		lpMin.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				time[4]= (byte) index;
			}
		});
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			SetHubTimeActivity.this.finish();
			break;
		case R.id.tv_titlebar_right:
			if(hostBox!=null){
				// The month listener can replace the day wheel's items after the day listener last
				// fired, so the current day selection is read again here before sending.
				time[2]=(byte) (lpDay.getSelectedItem()+1);
				id2SDK.setHostTime(hostBox.getHostId(), time);
				// Result code 17 tells the calling screen that a new time was sent.
				setResult(17);
				finish();
			}
			break;
		}
	}


}
