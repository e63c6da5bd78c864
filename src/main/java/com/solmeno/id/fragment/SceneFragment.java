/*
 * Lists scenes in a drag-sortable swipe list and opens the scene editor to add or edit one.
 * updateViewFromWeb, run on every onStart, refills mScene in place, and the adapter bound in
 * onViewCreated draws that same list. Dropping an item moves it within mScene and sends the whole
 * order to the SDK, while the swipe menu's single edit item opens the editor with that scene.
 * Messages posted to mHandler, which the adapter is given, carry a position that is passed back to
 * adapter.removeCurSelect. isAllowControl switches the add button and adapter editing only in
 * account manager mode.
 */
package com.solmeno.id.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.id.adapter.EditSceneAdapter;
import com.solmeno.id.scene.EditSceneDetailActivity;
import com.solmeno.id2.utils.ToastTools;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseFragment implements View.OnClickListener {

    private Button btAddScene;
    private DragSortListView lvScene;
    /**
     * Same instance is held by the adapter; it is cleared and refilled, never replaced.
     */
    private List<HostDataEntity> mScene = new ArrayList<>();
    private EditSceneAdapter adapter;
    /**
     * Moves the dragged scene by removing it first, which shifts later items, then inserting at
     * newPosition. For [A,B,C] and drop(0,2): remove gives [B,C], insert at 2 gives [B,C,A]; the
     * full list order is then saved.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int oldPosition, int newPosition) {
            Scene temp = (Scene) mScene.get((oldPosition));
            adapter.notifyDataSetChanged();
            mScene.remove(oldPosition);
            mScene.add(newPosition, temp);
            id2Sdk.putOrderedHostDataEntity(mScene);
        }
    };
    /**
     * Builds one light-gray edit item per row's swipe menu, its width taken from a dimension
     * resource.
     */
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
    /**
     * The menu index is not checked because the menu holds only the edit item.
     */
    private DragSortListView.OnMenuItemClickListener MenuClick = new DragSortListView.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            Scene entity = (Scene) mScene.get(position);
            Intent intent = new Intent(getActivity(), EditSceneDetailActivity.class);
            intent.putExtra("SCENE", entity);
            startActivity(intent);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Integer position; any other type throws ClassCastException here.
            int position = (Integer) msg.obj;

            adapter.removeCurSelect(position);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateViewFromWeb();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btAddScene = (Button) view.findViewById(R.id.bt_add_scene);
        lvScene = (DragSortListView) view.findViewById(R.id.lv_scene);
        // Removal and the swipe menu are set up before the adapter is attached.
        lvScene.setRemoveEnabled(true);
        lvScene.setSwipeMenuCreator(menuCreator);
        lvScene.setOnMenuClickListner(MenuClick);
        btAddScene.setOnClickListener(this);
        adapter = new EditSceneAdapter(getActivity(), mScene, false);
        // Hands the adapter the handler so it can report positions back on the main thread.
        adapter.setHandler(mHandler);
        lvScene.setAdapter(adapter);
    }

    @Override
    public void updateViewFromWeb() {
        // In account manager mode nothing loads until a location exists, and the old scenes stay.
        if ((ACCOUT_MANAGER_MODLE) && id2Sdk.getCurrentLocation() == null) {
            return;
        }

        mScene.clear();

        // Without a host box in single-host mode the list stays cleared and the redraw shows no
        // scenes.
        if (id2Sdk.getCurrentHostBox() != null) {
            hostId = id2Sdk.getCurrentHostBox().getHostId();
        } else {
            if (!MULTI_HOST_SUPPORT) {
                adapter.notifyDataSetChanged();
                return;
            }
        }

        if(MULTI_HOST_SUPPORT){
            mScene.addAll(id2Sdk.getSceneList());
        }else{
            // A hostId of 0 leaves the scene list empty.
            if(hostId != 0){
                mScene.addAll(id2Sdk.getSceneList(hostId));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Adding a scene needs a current host box unless multi-host support is on.
        if((id2Sdk.getCurrentHostBox() == null) && ((!MULTI_HOST_SUPPORT))){
            ToastTools.short_Toast(getActivity() , getString(R.string.hostbox_empty));
            return;
        }
        startActivity(new Intent(getActivity(), EditSceneDetailActivity.class));
    }
    /**
     * Last value passed to adapter.setAllowEdit, starting at true, so the adapter is redrawn only
     * when permission changes.
     */
    private boolean isAllowControl = true;
    public void isAllowControl(boolean controlAble){
        // Outside account manager mode the call does nothing.
        if(ACCOUT_MANAGER_MODLE){
            if(controlAble){
                btAddScene.setBackgroundResource(R.drawable.background_add_button);
                btAddScene.setTextColor(getResources().getColorStateList(R.color.color_add));
                // Re-registering the listener restores adding; passing null in the other branch
                // makes the button ignore taps.
                btAddScene.setOnClickListener(this);
            }else{
                btAddScene.setBackgroundResource(R.drawable.add_new_timer_up_read);
                btAddScene.setTextColor(getResources().getColor((R.color.gray)));
                btAddScene.setOnClickListener(null);
            }
            if(isAllowControl != controlAble){
                adapter.setAllowEdit(controlAble);
                adapter.notifyDataSetChanged();
                isAllowControl = controlAble;
            }
        }
    }
}
