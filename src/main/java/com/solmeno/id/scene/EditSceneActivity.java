/*
 * Shows the scene list for editing. Tapping a row opens EditSceneDetailActivity. Dragging reorders
 * the scenes and saves the new order, and the swipe menu's delete item deletes a scene. initData
 * fills mScenes from the SDK, from all hosts or only the current host. onStart reloads mScenes
 * when the screen comes back, and the scene created, deleted and updated callbacks reload it
 * through updataView. Each change ends with notifyDataSetChanged on the one adapter bound to
 * mScenes.
 */
package com.solmeno.id.scene;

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
import com.solmeno.data.Scene;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.EditSceneAdapter;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class EditSceneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.OnMenuItemClickListener{
	private TitlebarHelp help;
	private DragSortListView lvScene;
	private List<HostDataEntity> mScenes = new ArrayList<HostDataEntity>();
	private EditSceneAdapter adapter;
	/**
	 * Builds the swipe menu for each row with a single red delete item; its width comes from the
	 * erd_del_width dimension.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(R.color.red);
            // set item width
            deleteItem.setWidth( (int) getResources().getDimension(R.dimen.erd_del_width) );
            deleteItem.setTitle(getString(R.string.delete));
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_scene);
		findView();
		init();
		setTitlebar();
		addListener();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// The first start binds the adapter to the list init already loaded; later starts, such as
		// returning from the detail screen, reload from the SDK so edits appear.
		if(adapter == null){
			adapter = new EditSceneAdapter(this, mScenes, true);
			this.lvScene.setAdapter(adapter);
		}else{
			initData();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		help = null;
		super.onDestroy();
	}

	private void findView() {
		lvScene = (DragSortListView) findViewById(R.id.lv_scene);
	}

	private void init() {
		initData();
	}
	
	private void initData(){
		// Cleared first so that a reload replaces the entries instead of appending duplicates.
		mScenes.clear();
		if(MULTI_HOST_SUPPORT){
			mScenes.addAll(id2SDK.getSceneList());
		}else {
			HostBox box = id2SDK.getCurrentHostBox();
			if (null != box){
				mScenes.addAll(id2SDK.getSceneList(box.getHostId()));
			}
			
		}
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
	    help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.titlebar_bt_padding));
	    help.btTitlebarLeft.setText(getResources().getString(R.string.back));
	    help.tvTitlebarLeft.setVisibility(View.GONE);
	    help.tvTitlebarName.setText(getResources().getString(R.string.editScene));
	    help.ivIco.setVisibility(View.GONE);
	    // The right button is labeled done and, like back, only finishes.
	    help.btTitlebarRight.setText(getResources().getString(R.string.done));
	    help.tvTitlebarRight.setVisibility(View.GONE);
	}

	private void addListener() {
		this.help.btTitlebarLeft.setOnClickListener(this);
		this.help.btTitlebarRight.setOnClickListener(this);
		this.lvScene.setDragEnabled(true);
		// Moves the entry from its old position to its new one in mScenes, then persists the
		// order. Example: [A, B, C] with from 0 and to 2: removing gives [B, C], and inserting at
		// 2 gives [B, C, A].
		this.lvScene.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				Scene deceived=(Scene)mScenes.get(from);
				EditSceneActivity.this.adapter.notifyDataSetChanged();
	            mScenes.remove(from);
	            mScenes.add(to, deceived);
	            // The whole reordered list is sent, not just the moved scene.
	            id2SDK.putOrderedHostDataEntity(mScenes);
			}
		});
		
		this.lvScene.setOnItemClickListener(this);
		
		this.lvScene.setSwipeMenuCreator(creator);
		this.lvScene.setOnMenuClickListner(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			finish();
			break;
		case R.id.bt_titlebar_right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, EditSceneDetailActivity.class);
		// The detail screen gets the tapped scene under the "SCENE" extra.
		intent.putExtra("SCENE", (Scene) mScenes.get(position));
		startActivity(intent);

	}
	
	/**
	 * Does nothing before the adapter exists; in single-host mode it also ignores events when
	 * there is no current host or the event is from another host.
	 */
	private void updataView(long hostId){
		if(this.adapter != null){
			if (MULTI_HOST_SUPPORT) {
				mScenes.clear();
				mScenes.addAll(id2SDK.getSceneList());
			} else {
				HostBox box = id2SDK.getCurrentHostBox();
				if (box == null) return;
				if(box.getHostId() != hostId) return;
				if (null != box){
					mScenes.clear();
					mScenes.addAll(id2SDK.getSceneList(box.getHostId()));
				}
				
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void sceneCreated(long hostId, Scene scene) {
		super.sceneCreated(hostId, scene);
		updataView(hostId);
	}

	@Override
	public void sceneDeleted(long hostId, Scene scene) {
		super.sceneDeleted(hostId, scene);
		updataView(hostId);
	}

	@Override
	public void sceneUpdated(long hostId, Scene scene) {
		super.sceneUpdated(hostId, scene);	
		updataView(hostId);
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		Scene scene = (Scene) mScenes.get(position);
		// Sends a delete for the scene to its own host and removes the row at once, without
		// waiting for the sceneDeleted callback, which reloads the list again.
		scene.setEntityMode(HostDataEntity.EntityMode.Del);
		id2SDK.breedDataEntity(scene.getHostId(), scene);
		mScenes.remove(position);
		adapter.notifyDataSetChanged();
	}

}
