/*
 * Lets the user reorder, delete and open the timers of the SDK's timer list in a drag-sort list.
 * initData copies the SDK's timers into mTimers, and the adapter wraps that list directly, so
 * every change is made to that list and followed by notifyDataSetChanged. Dragging a row moves it
 * in mTimers and sends the whole ordered list to the SDK. Swiping shows a delete item that marks
 * the timer for deletion and passes it to the SDK, and tapping a row opens
 * EditTimerDetailActivity. SDK timer callbacks reload the list, and both title bar buttons simply
 * close the screen.
 */
package com.solmeno.id.timer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Timer;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.EditTimerAdapter;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class EditTimerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TitlebarHelp help;
	private DragSortListView lvTimer;
	private DOOYAID2Sdk dooyaid2Sdk;
	private EditTimerAdapter adapter;
	private List<HostDataEntity> mTimers=new ArrayList<HostDataEntity>();
	private long hostId=-1;
	/** 定时器编号*/
	private int TimerId=-1;
	/**
	 * Swipe-menu handler: the row's entry is cast to Timer and removed from the shared list first,
	 * then marked Del and handed to the SDK under its own host id. The adapter is refreshed
	 * afterwards so the row disappears at once.
	 */
	private DragSortListView.OnMenuItemClickListener MenuClick = new DragSortListView.OnMenuItemClickListener() {
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        	Timer timer=(Timer)mTimers.get(position);
        	mTimers.remove(timer);
        	timer.setEntityMode(HostDataEntity.EntityMode.Del);
        	DOOYAID2Sdk.getSharedInstance().breedDataEntity(timer.getHostId(), timer);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Gives every row one menu item, a red delete button as wide as erd_del_width with a white
     * title of size 16. MenuClick does not look at the index because this is the only item.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			deleteItem.setBackground(R.color.red);
			deleteItem.setWidth((int) getResources().getDimension(R.dimen.erd_del_width));
			deleteItem.setTitle(getString(R.string.delete));
			deleteItem.setTitleSize(16);
			deleteItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_timer);
		findView();
		// init must run before initData, which reads dooyaid2Sdk. setTitlebar must run before
		// addListener, which attaches listeners to the title bar buttons it sets up.
		init();
		initData();
		setTitlebar();
		addListener();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is built once around mTimers itself, so later starts, such as coming back
		// from the detail screen, only need notifyDataSetChanged.
		if(adapter==null){
			adapter=new EditTimerAdapter(this,mTimers,true,this);
			lvTimer.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onDestroy() {
		help=null;
		super.onDestroy();
	}
	private void findView(){
		lvTimer=(DragSortListView)findViewById(R.id.lv_timer);
	}

	private void initData(){
		List<Timer> list=null;
		// With MULTI_HOST_SUPPORT the no-argument timer list is used. Otherwise only the current
		// host box's timers are loaded, and nothing is loaded when there is no current host box.
		if(MULTI_HOST_SUPPORT){
			list=dooyaid2Sdk.getTimerList();
		}else{
			HostBox hostBox=dooyaid2Sdk.getCurrentHostBox();
			if(hostBox!=null){
				list=dooyaid2Sdk.getTimerList(hostBox.getHostId());
			}
		}
		// A null result keeps the previous content instead of emptying the list. A non-null result
		// replaces the content in place, so the adapter's reference to mTimers stays valid.
		if(list!=null){
			mTimers.clear();
			mTimers.addAll(list);
		}
	}
	private void init(){
		dooyaid2Sdk=DOOYAID2Sdk.getSharedInstance();
	}
	private void setTitlebar(){
		help=new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0,0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);

		help.tvTitlebarName.setText(getResources().getString(R.string.editTimer));
		help.ivIco.setVisibility(View.GONE);
		
		help.btTitlebarRight.setText(getResources().getString(R.string.done));
		help.tvTitlebarRight.setVisibility(View.GONE);
	}
	private void addListener(){
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
		lvTimer.setOnItemClickListener(this);
		lvTimer.setDragEnabled(true);
		// Moves the entry by removing it and then inserting it at the target: with [A,B,C], moving
		// from 0 to 2 gives [B,C,A]. The whole reordered list is then passed to the SDK so the new
		// order is stored.
		lvTimer.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				HostDataEntity hd = mTimers.get(from);
				adapter.notifyDataSetChanged();
				mTimers.remove(from);
				mTimers.add(to, hd);
				id2SDK.putOrderedHostDataEntity(mTimers);
			}
		});
		lvTimer.setSwipeMenuCreator(menuCreator);
		lvTimer.setOnItemClickListener(this);
		lvTimer.setOnMenuClickListner(MenuClick);
	}
	/**
	 * 完成
	 */
	private void doComplete(){
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Back and done both just close the screen, since doComplete does nothing beyond finish.
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			finish();
			break;
		case R.id.bt_titlebar_right:
			doComplete();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Passes the tapped timer and its host id to the detail screen under request code 1.
		// onActivityResult only defers to the superclass, so the list is refreshed by onStart and
		// the SDK timer callbacks.
		Intent intent=new Intent(this,EditTimerDetailActivity.class);
		intent.putExtra("TIMER", mTimers.get(position));
		intent.putExtra("HOSTID", mTimers.get(position).getHostId());
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void timerCreated(long hostid, Timer timer) {
		super.timerCreated(hostid, timer);
		initData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void timerDeleted(long hostid, Timer timer) {
		super.timerDeleted(hostid, timer);
		initData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void timerUpdated(long hostid, Timer timer) {
		super.timerUpdated(hostid, timer);
		// An update reloads the list only when the timer is already in it, as judged by its
		// equals.
		if(mTimers.contains(timer)){
			initData();
			adapter.notifyDataSetChanged();
		}
	}
}
