/*
 * Shows the scenes from the SDK as a list, either to pick one for the caller or, in favorite mode,
 * to mark or unmark scenes as favorites. onCreate reads the intent extras and fills mScenes once.
 * onStart creates an adapter whose row binding depends on the mode. onItemClick either returns the
 * tapped scene with result code 9 or sends a Favorite create or delete through breedDataEntity.
 * The favoriteCreated and favoriteDeleted callbacks then redraw the list. addListener depends on
 * help, so setTitlebar must run before it.
 */
package com.solmeno.id.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solmeno.data.Favorite;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.EditSceneAdapter;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

public class AddSceneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TitlebarHelp help;
	private ListView lvScene;
	private List<HostDataEntity> mScenes = new ArrayList<HostDataEntity>();
	private EditSceneAdapter adapter;
	private long hostId = -1;
	/**
	 * Id from the "SCENE_ID" extra, or -1 when absent; its list position marks the preselected
	 * row.
	 */
	private long sceneId = -1;
	/**
	 * True when the "FAVORITE" extra is set; switches between pick mode and favorite-toggle mode
	 * for row binding, taps and title.
	 */
	private boolean favModle;
	private boolean timerModle;
	private Scene curScene;
	/**
	 * Set when a favorite change is sent; the favorite callbacks refresh the list only while it is
	 * set, then clear it.
	 */
	private boolean favNeedFresh;
	
	private Scene temScene;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_scene);
		findView();
		init();
		setTitlebar();
		addListener();
	}
	
	/**
	 * Linear scan casting each entry to Scene; returns the position of the first scene with this
	 * id, or -1. Example: scene ids [5, 8, 3] and id 8 give 1.
	 */
	private int getIndexOfList(long id){
		if(mScenes!=null){
			for(HostDataEntity hde:mScenes){
				Scene s=(Scene)hde;
				if(s.getSceneId()==id){
					return mScenes.indexOf(hde);
				}
			}
		}
		return -1;
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// Final local captured by the anonymous adapter built on the first onStart, so its rows
		// keep the index computed at that time.
		final int index=getIndexOfList(sceneId);
	    if(adapter == null){
			adapter = new EditSceneAdapter(this, mScenes, true){
				@Override
				public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						EditSceneAdapter.ViewHolder h = (EditSceneAdapter.ViewHolder)v.getTag();
				      
				        // In pick mode the status text marks the preselected scene; in favorite
				        // mode it is hidden and the icon shows the favorite state, queried from
				        // the SDK each time a row is bound.
				        if (!favModle){
				        	if (index == position){
				            	h.getTvStatus().setVisibility(View.VISIBLE);
				            }	
				        }else{
				        	h.getTvStatus().setVisibility(View.GONE);
				        	Scene scene = (Scene) mList.get(position);
				        	if(id2SDK.isFavorited(scene.getHostId(), scene.getSceneId(), Favorite.FavoriteType.Scene)){
				        		h.getIvStatus().setVisibility(View.VISIBLE);
				        	}else{
				        		h.getIvStatus().setVisibility(View.GONE);
				        	}
				        } 
				        // Delete and next icons stay hidden in both modes.
				        h.getIvDelete().setVisibility(View.GONE);
				        h.getIvNext().setVisibility(View.GONE);
				     	return v;		
			    	}
			};
			this.lvScene.setAdapter(adapter);
	    }else{
	    	// Later starts only rebind rows, which re-queries favorite state; mScenes itself is
	    	// not reloaded.
	    	adapter.notifyDataSetChanged();
	    }
	}

	@Override
	protected void onDestroy() {
		help = null;
		super.onDestroy();
	}

	private void findView() {
		lvScene = (ListView) findViewById(R.id.lv_scene);
	}

	private void init() {
		sceneId = getIntent().getLongExtra("SCENE_ID", -1);
		favModle = getIntent().getBooleanExtra("FAVORITE", false);
		timerModle = getIntent().getBooleanExtra("TIMER", false);
		// With multi-host support all scenes are listed; otherwise only the current host's, and
		// the list stays empty when there is no current host.
		if(MULTI_HOST_SUPPORT){
			mScenes.addAll(id2SDK.getSceneList());
		}else {
			if (id2SDK.getCurrentHostBox() != null){
				mScenes.addAll(id2SDK.getSceneList(id2SDK.getCurrentHostBox().getHostId()));
			}
		}
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
	    help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.titlebar_bt_padding));
	    help.btTitlebarLeft.setText(getResources().getString(R.string.back));
	    help.tvTitlebarLeft.setVisibility(View.GONE);
	    // Favorite mode wins when both extras are set; with neither, the title text is not set
	    // here.
	    if (favModle){
	    	help.tvTitlebarName.setText(getResources().getString(R.string.favScene));	
	    }else if (timerModle){
	    	help.tvTitlebarName.setText(getResources().getString(R.string.timerScene));	
	    }
	    
	    help.ivIco.setVisibility(View.GONE);
	    help.tvTitlebarRight.setVisibility(View.GONE);
	}

	private void addListener() {
		this.help.btTitlebarLeft.setOnClickListener(this);
		this.lvScene.setOnItemClickListener(this);
	}
	
	private void doComplete(){

			if (temScene != null){
			}else{
				
			}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_titlebar_left){
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Kept so the favorite callbacks can tell whether an event is about this scene.
		curScene = (Scene) mScenes.get(position);
		if (!favModle){
			// The caller receives result code 9 and the tapped scene under "SCENE".
			setResult(9,new Intent().putExtra("SCENE", mScenes.get(position)));
			this.finish();
	    }else{
	    	// Toggles: an existing favorite is sent with mode Del, otherwise with mode Create;
	    	// with multi-host support the target host is -1 instead of the scene's host.
	    	if (id2SDK.isFavorited(curScene.getHostId(), curScene.getSceneId(), Favorite.FavoriteType.Scene)){
	    		favNeedFresh = true;
	    		Favorite<Long> favorite = new Favorite<Long>(
                        Favorite.FavoriteType.Scene, curScene.getSceneId());
                favorite.setEntityMode(HostDataEntity.EntityMode.Del);
                id2SDK.breedDataEntity(MULTI_HOST_SUPPORT ? -1: curScene.getHostId(), favorite);
	    	}else{
	    		favNeedFresh = true;
	    		Favorite<Long> favorite = new Favorite<Long>(
                        Favorite.FavoriteType.Scene, curScene.getSceneId());
                favorite.setEntityMode(HostDataEntity.EntityMode.Create);
                id2SDK.breedDataEntity(MULTI_HOST_SUPPORT ? -1: curScene.getHostId(), favorite);
	    	}
	    }
		
	}
	
	@Override
	public void sceneCreated(long hostId, Scene scene) {
		super.sceneCreated(hostId, scene);
	}

	@Override
	public void sceneDeleted(long hostId, Scene scene) {
		super.sceneDeleted(hostId, scene);
	}

	@Override
	public void sceneUpdated(long hostId, Scene scene) {
		super.sceneUpdated(hostId, scene);
	}

	@Override
	public void favoriteCreated(long hostId, Favorite<?> favorite) {
		super.favoriteCreated(hostId, favorite);
		// Refreshes only when the event is a scene favorite for curScene and a change from this
		// screen is pending; clearing the flag stops later matching events from refreshing again.
		if(curScene != null && favorite.getType() == Favorite.FavoriteType.Scene && (Long) favorite.getFavoriteId() == curScene.getSceneId()){
			if (favNeedFresh){
				adapter.notifyDataSetChanged();
				favNeedFresh = false;
			}
		}
	}

	@Override
	public void favoriteDeleted(long hostId, Favorite<?> favorite) {
		super.favoriteDeleted(hostId, favorite);
		if(curScene != null && favorite.getType() == Favorite.FavoriteType.Scene && (Long) favorite.getFavoriteId() == curScene.getSceneId()){
			if (favNeedFresh){
				adapter.notifyDataSetChanged();
				favNeedFresh = false;
			}
		}
	}

}
