/*
 * Lists timers in a drag-sortable swipe list, opens the add-timer dialog and starts the timer
 * editor. onCreate caches the SDK singleton and the activity as context, onViewCreated binds views
 * and preloads mTimer, and onStart creates the adapter once, since it needs the host activity as a
 * BaseActivity, before refreshing through updateViewFromWeb. The swipe menu's edit item starts the
 * editor with the chosen timer and its host id. isAllowControl switches the add button and adapter
 * editing in account manager mode.
 */
package com.solmeno.id.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Timer;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.EditTimerAdapter;
import com.solmeno.id.help.IosDialogHelp;
import com.solmeno.id.timer.EditTimerDetailActivity;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.utils.ToastTools;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerFragment extends BaseFragment implements View.OnClickListener , AdapterView.OnItemClickListener {

    private Button btAddTimer;
    private DragSortListView lvTimer;
    /**
     * Same instance is held by the adapter; every refresh clears and refills it in place.
     */
    private List<HostDataEntity> mTimer = new ArrayList<>();
    private EditTimerAdapter adapter;
    private DOOYAID2Sdk dooyaid2Sdk;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because onViewCreated, which runs after onCreate, already uses it to
        // preload timers.
        dooyaid2Sdk = DOOYAID2Sdk.getSharedInstance();
        context = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created only the first time; lvTimer is already bound since onViewCreated runs before
        // onStart. The cast throws if the host activity is not a BaseActivity.
        if(adapter == null){
            adapter = new EditTimerAdapter(getActivity(), mTimer, false , (BaseActivity) getActivity());
            lvTimer.setAdapter(adapter);
        }
        updateViewFromWeb();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timer_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btAddTimer = (Button) view.findViewById(R.id.bt_add_timer);
        lvTimer = (DragSortListView) view.findViewById(R.id.lv_timer);
        
        // Stays null when there is no host box in single-host mode, which leaves mTimer untouched.
        ArrayList<Timer> timerList = null;
        if(MULTI_HOST_SUPPORT){
            timerList = dooyaid2Sdk.getTimerList();
        }else{
            HostBox hostBox = dooyaid2Sdk.getCurrentHostBox();
            if(hostBox != null){
                timerList = dooyaid2Sdk.getTimerList(hostBox.getHostId());
            }
        }
        
        if (timerList != null) {
            mTimer.clear();
            mTimer.addAll(timerList);
        }

        lvTimer.setRemoveEnabled(true);
        lvTimer.setSwipeMenuCreator(menuCreator);
        lvTimer.setOnItemClickListener(this);
        lvTimer.setOnMenuClickListner(MenuClick);
        btAddTimer.setOnClickListener(this);

    }

    @Override
    public void updateViewFromWeb() {
        if ((ACCOUT_MANAGER_MODLE) && id2Sdk.getCurrentLocation() == null) {
            return;
        }

        // Without a host box in single-host mode this stays empty, so the shown list is cleared.
        ArrayList<Timer> timers = new ArrayList<>();
        if(MULTI_HOST_SUPPORT){
            timers.addAll(dooyaid2Sdk.getTimerList());
        }else{
            HostBox hostBox = id2Sdk.getCurrentHostBox();
            if(hostBox != null){
                timers.addAll(dooyaid2Sdk.getTimerList(hostBox.getHostId()));
            }
        }
        
        mTimer.clear();
        mTimer.addAll(timers);
        
        // Relies on the adapter that onStart creates before its own call to this method.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if((id2Sdk.getCurrentHostBox() == null) && ((!MULTI_HOST_SUPPORT))){
            ToastTools.short_Toast(getActivity() , getString(R.string.hostbox_empty));
            return;
        }
        // Adding a timer goes through the dialog helper rather than straight to the editor.
        new IosDialogHelp(getActivity()).showAddTimerDialog();
    }
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "open" item
            SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.LTGRAY));
            // set item width
            openItem.setWidth((int) getResources().getDimension(R.dimen.ids_swapview_width));
            // set item title font size
            openItem.setTitleSize(16);
            // set item title font color
            openItem.setTitleColor(Color.WHITE);

            openItem.setTitle(getString(R.string.edit));
            // add to menu
            menu.addMenuItem(openItem);
        }

    };
    private DragSortListView.OnMenuItemClickListener MenuClick = new DragSortListView.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Uses the context cached in onCreate.
            Intent t = new Intent(context, EditTimerDetailActivity.class);
            t.putExtra("TIMER", (Serializable) mTimer.get(position));
            // The host id is taken from the entity itself, so the editor gets the timer's own host
            // even in multi-host mode.
            t.putExtra("HOSTID", mTimer.get(position).getHostId());
            // Request code 1 marks the editor launch.
            startActivityForResult(t, 1);
        }
    };
    /**
     * Last permission value; unlike the scene list, every call in account manager mode pushes it
     * to the adapter and redraws, changed or not.
     */
    private boolean isAllowControl = true;
    public void isAllowControl(boolean controlAble){
        // Outside account manager mode the call does nothing.
        if(ACCOUT_MANAGER_MODLE){
            if(controlAble){
                btAddTimer.setBackgroundResource(R.drawable.background_add_button);
                btAddTimer.setTextColor(getResources().getColorStateList(R.color.color_add));
                btAddTimer.setOnClickListener(this);
            }else{
                btAddTimer.setBackgroundResource(R.drawable.add_new_timer_up_read);
                btAddTimer.setTextColor(getResources().getColor((R.color.gray)));
                btAddTimer.setOnClickListener(null);
            }
                adapter.setAllowEdit(controlAble);
                adapter.notifyDataSetChanged();
                isAllowControl = controlAble;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
