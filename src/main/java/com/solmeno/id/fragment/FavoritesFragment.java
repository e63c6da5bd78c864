/*
 * Shows the current favorites as a draggable grid and switches between devices and scenes with two
 * tab labels that set isDeviceBean. changeList rebuilds the active tab's list from the SDK on
 * every start and tab change. Tapping a device opens its control screen, tapping a scene asks
 * whether to run it, and tapping past the end or on an empty grid opens the add screen. A long
 * press starts drag mode, and each drag swaps entries in mList and mShownFav together. The drop
 * writes the new order back into the tab's full favorites list and hands it to the SDK.
 */
package com.solmeno.id.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.HomeAdapter;
import com.solmeno.id.device.AddDeviceActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.scene.AddSceneActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

public class FavoritesFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DynamicGridView.OnDropListener, DynamicGridView.OnDragListener {

	private DynamicGridView gridData;
	private TextView tvLeft, tvRight;
	private boolean isDeviceBean;
	/**
	 * One-element arrays, so HomeAdapter, which gets the same array objects, sees changes made
	 * here to element 0.
	 */
	private boolean[] isSort = new boolean[] { false };

	/** 是否是删除模式 */
	private boolean[] deleteMode = new boolean[] { false };

	private HomeAdapter adapter;
	private View addView;

	/** Favorite 列表 */
	private List<Favorite<?>> mFavorites = new ArrayList<>();
	/** 显示列表 ,包括 Device 和 Scene */
	private List<HostDataEntity> mList = new ArrayList<>();
	/** 排序时使用 */
	private List<HostDataEntity> mFavDev = new ArrayList<>();
	/** 排序时使用 */
	private List<HostDataEntity> mFavSce = new ArrayList<>();
	/** 与 mList 一一对应的 Favorite */
	private List<HostDataEntity> mShownFav = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes each time the fragment starts; this runs after onViewCreated, so the adapter
		// already exists when changeList uses it.
		updateViewFromWeb();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_favorites_content, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView(view);
		init();
		addListener();
	}

	private void findView(View view) {
		tvLeft = (TextView) view.findViewById(R.id.tv_left);
		tvRight = (TextView) view.findViewById(R.id.tv_right);
		gridData = (DynamicGridView) view.findViewById(R.id.grid_data);
		addView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_room_device_grid, null);
	}

	private void init() {
		((ImageView) addView.findViewById(R.id.item_ico)).setImageResource(R.drawable.ic_item_add);
		gridData.setSelector(new ColorDrawable(0));
		gridData.setEmptyView(addView);

		adapter = new HomeAdapter(getActivity(), 4, mList, true, isSort, deleteMode);
		gridData.setAdapter(adapter);

		isDeviceBean = true;
		// The starting device tab is disabled so it can't be selected again; leftHighLight enables
		// the other tab.
		tvLeft.setEnabled(false);
		leftHighLight();
	}

	private void addListener() {
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		gridData.setOnItemClickListener(this);
		gridData.setOnItemLongClickListener(this);
		gridData.setOnDragListener(this);
		gridData.setOnDropListener(this);
	}

	private void leftHighLight() {
		isDeviceBean = true;
		tvRight.setEnabled(true);
		tvLeft.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.convert(getActivity(),
				R.drawable.ic_bt_right_selected_area)));
		tvLeft.setTextColor(getResources().getColor(R.color.white));
		tvRight.setBackgroundColor(Color.TRANSPARENT);
		tvRight.setTextColor(getResources().getColor(R.color.blue));
	}

	private void rightHighLight() {
		isDeviceBean = false;
		tvLeft.setEnabled(true);
		tvLeft.setBackgroundColor(Color.TRANSPARENT);
		tvLeft.setTextColor(getResources().getColor(R.color.blue));
		tvRight.setBackgroundResource(R.drawable.ic_bt_right_selected_area);
		tvRight.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (mList.size() > 0) {
			if (isDeviceBean) {
				// Positions below the size are real devices, and the position equal to the size
				// opens the add screen with FAVORITE set.
				if (position < mList.size()) {
					Device device = (Device) mList.get(position);
					// Device types with no control screen return null, and then the tap does
					// nothing.
					Class<?> cls = ID2Utils.getControlActivity(getContext(), device.getDeviceType());
					if (cls != null) {
						Intent intent = new Intent(getActivity(), cls);
						intent.putExtra("HOSTID", device.getHostId());
						intent.putExtra("DEVICEID", device.getDeviceId());
						startActivity(intent);
					}
				} else if (position == mList.size()) {
					Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
					intent.putExtra("FAVORITE", true);
					startActivity(intent);
				}
			} else {
				if (position < mList.size()) {
					
					final Scene scene = (Scene) mList.get(position);

					DialogHelper dh = new DialogHelper(getActivity(),
							DialogHelper.DialogType.ATTENTION_YES_OR_NO,
							getResources().getString(R.string.title_activity_scene),
							getResources().getString(R.string.content_activity_scene) + " "+ scene.getName() + "?"
							);
					
					dh.setOkBtnOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 显示加载中
							final BaseActivity baseActivity = (BaseActivity) getActivity();
							baseActivity.showLoadingDialog();
							
							// 执行情景
							id2Sdk.sceneExecute(scene.getHostId(), scene);
							
							// The loading dialog closes after a fixed 2000 ms, not in response to
							// any reply from the scene execution.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// 取消加载中
									baseActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											baseActivity.closeLoadingDialog();
											
										}
									});
									
								}
							}, 2000);
						}
					});
					
					dh.showYesOrNoDialog();
				} else if (position == mList.size()){
					Intent intent = new Intent(getActivity(), AddSceneActivity.class);
					intent.putExtra("FAVORITE", true);
					startActivity(intent);
				}
			}
		} else {
			// With nothing listed, any tap opens the add screen for the active tab.
			if (isDeviceBean) {
				Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
				intent.putExtra("FAVORITE", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), AddSceneActivity.class);
				intent.putExtra("FAVORITE", true);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			leftHighLight();
			changeList();
			break;

		case R.id.tv_right:
			rightHighLight();
			changeList();
			break;
		}
		// Disables the tab just chosen so a repeat tap can't rebuild the list; the highlight
		// methods re-enable the other tab.
		v.setEnabled(false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only real entries start a drag, and returning true consumes the press either way.
		if (position < mList.size()) {
			isSort[0] = true;
			adapter.notifyDataSetChanged();
			gridData.startEditMode(position);
		}
		return true;
	}

	@Override
	public void onActionDrop() {
		if (gridData.isEditMode()) {
			gridData.stopEditMode();
		}

		// Only the active tab's order is saved, through that tab's full favorites list.
		if (isDeviceBean) {
			applyShownOrder(mFavDev);
			id2Sdk.putOrderedHostDataEntity(mFavDev);
		} else {
			applyShownOrder(mFavSce);
			id2Sdk.putOrderedHostDataEntity(mFavSce);
		}
		isSort[0] = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDragStarted(int position) {
	}

	@Override
	public void onDragPositionsChanged(int oldPosition, int newPosition) {
		Log.v("123", oldPosition + ", " + newPosition);
		// Both lists are swapped together so that mShownFav stays index-aligned with mList for
		// applyShownOrder.
		Collections.swap(mList, oldPosition, newPosition);
		Collections.swap(mShownFav, oldPosition, newPosition);
	}

	private void applyShownOrder(List<HostDataEntity> favs) {
		// favs holds every favorite of the tab, including those whose device or scene didn't
		// resolve, while mShownFav holds only the shown ones in their new order. Each slot of favs
		// that holds a shown favorite takes the next one from mShownFav, and hidden favorites keep
		// their slots. Example: favs [A,B,C] with B hidden and the shown order dragged to [C,A]
		// gives [C,B,A].
		int next = 0;
		for (int i = 0; i < favs.size() && next < mShownFav.size(); i++) {
			if (mShownFav.contains(favs.get(i))) {
				favs.set(i, mShownFav.get(next++));
			}
		}
	}

	@Override
	public void updateViewFromWeb() {
		changeList();
	}

	/**
	 * 更新显示列表
	 */
	private void changeList() {

		// 账号模式下 没有选择楼层 就不更新界面
		if (ACCOUT_MANAGER_MODLE) {
			if (id2Sdk.getCurrentLocation() == null) {
				return;
			}
		}

		if (id2Sdk.getCurrentHostBox() != null) {
			hostId = id2Sdk.getCurrentHostBox().getHostId();
		} else {
			// In single-host mode with no current host, the adapter gets mFavorites as it stands
			// and nothing is rebuilt.
			if (MULTI_HOST_SUPPORT == false) {
				adapter.set(mFavorites);
				return;
			}
		}
		mFavorites.clear();
		// Multi-host mode takes favorites from all hosts, while single-host mode filters by the
		// hostId just read.
		if (MULTI_HOST_SUPPORT) {
			mFavorites.addAll(id2Sdk.getFavoriteList());
		} else {
			mFavorites.addAll(id2Sdk.getFavoriteList(hostId));
		}
		mList.clear();
		mShownFav.clear();
		// Only the active tab's sort list is rebuilt. Every favorite of that type goes into the
		// sort list, but only those the SDK resolves to a device or scene are shown, so mList and
		// mShownFav grow together and stay index-aligned.
		if (isDeviceBean) {
			mFavDev.clear();
			for (Favorite<?> f : mFavorites) {
				if (f.getType() == Favorite.FavoriteType.Device) {
					mFavDev.add(f);
					Device device = id2Sdk.getDevice(f.getHostId(), (Long) f.getFavoriteId());
					if (device != null) {
						mList.add(device);
						mShownFav.add(f);
					}
				}
			}
		} else {
			mFavSce.clear();
			for (Favorite<?> f : mFavorites) {
				if (f.getType() == Favorite.FavoriteType.Scene) {
					mFavSce.add(f);
					Scene scene = id2Sdk.getScene(f.getHostId(), (Long) f.getFavoriteId());
					if (scene != null) {
						mList.add(scene);
						mShownFav.add(f);
					}
				}
			}
		}
		adapter.set(mList);
	}

	public void enterDeleltMode(boolean buttonChecked) {
		// 进入删除模式
		if (buttonChecked) {
			// Delete mode widens the row spacing and detaches the item click listener, so taps
			// don't open control screens or dialogs; leaving it restores both.
			gridData.setVerticalSpacing((int) getResources().getDimension(R.dimen.verticalSpacingDeleteMode));
			gridData.setOnItemClickListener(null);
		} else {
			gridData.setVerticalSpacing((int) getResources().getDimension(R.dimen.verticalSpacing));
			gridData.setOnItemClickListener(this);
		}
		// The flag is written after the spacing change, then the adapter redraws so it picks up
		// the shared value.
		deleteMode[0] = buttonChecked;
		adapter.notifyDataSetChanged();
	}
}
