/*
 * Shows a grid of either the rooms or the devices of the current host box, or of every host when
 * MULTI_HOST_SUPPORT is on, and lets the user open, create or reorder them. The two tab views set
 * isDeviceBean, which decides both which list changeList loads into mList and how onItemClick
 * reads a tapped position. onStart and a successful return from a room screen both reload mList
 * through updateViewFromWeb. A long press starts edit mode through the isSort flag shared with
 * HomeAdapter, drag callbacks swap mList entries, and the drop callback ends editing and sends the
 * new order to the SDK.
 */
package com.solmeno.id.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.Device;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.id.adapter.HomeAdapter;
import com.solmeno.id.device.CreatDeviceActivity;
import com.solmeno.id.room.EditRoomActivity;
import com.solmeno.id.room.EditRoomDetailActivity;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.utils.ToastTools;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

public class HomeFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DynamicGridView.OnDropListener, DynamicGridView.OnDragListener {

    private TextView tvLeft, tvRight;
    private DynamicGridView gridData;
    private HomeAdapter adapter;
    private View addView;
    /**
     * Backing list given to the adapter; changeList clears and refills this same instance and
     * drags swap inside it, so it always holds the order on screen.
     */
    private List<HostDataEntity> mList = new ArrayList<>();
    /**
     * One-element array handed to HomeAdapter, so a write to isSort[0] here is seen through the
     * same array object; each write is followed by notifyDataSetChanged to redraw.
     */
    private boolean[] isSort = { false };
    /**
     * True while the device tab is selected and false for rooms; onItemClick casts mList elements
     * to Device or Room according to it.
     */
    private boolean isDeviceBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
        addListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateViewFromWeb();
    }

    private void findView(View view) {
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        gridData = (DynamicGridView) view.findViewById(R.id.grid_data);
        // Inflated without a parent; init turns it into the grid's empty view showing the add
        // icon.
        addView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_room_device_grid, null);
    }

    private void init() {
        ((ImageView) addView.findViewById(R.id.item_ico)).setImageResource(R.drawable.ic_item_add);
        // Color 0 is fully transparent, so pressed cells get no visible highlight.
        gridData.setSelector(new ColorDrawable(0));
        gridData.setEmptyView(addView);
        adapter = new HomeAdapter(getActivity(), 4, mList, false, isSort);
        gridData.setAdapter(adapter);
        // Rooms are shown first, so the room tab starts disabled and leftHighLight sets
        // isDeviceBean to false.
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

    /**
     * Selects the room tab: re-enables the device tab and swaps the colors of both; onClick
     * disables the tab that was pressed.
     */
    private void leftHighLight() {
        isDeviceBean = false;
        tvRight.setEnabled(true);
        tvRight.setBackgroundResource(R.color.home_bg_no_select_color);
        tvRight.setTextColor(getResources().getColor(R.color.home_text_select_color));
        tvLeft.setBackgroundResource(R.color.home_text_select_color);
        tvLeft.setTextColor(getResources().getColor(R.color.home_text_no_select_color));
    }

    private void rightHighLight() {
        isDeviceBean = true;
        tvLeft.setEnabled(true);
        tvLeft.setBackgroundResource(R.color.home_bg_no_select_color);
        tvLeft.setTextColor(getResources().getColor(R.color.home_text_select_color));
        tvRight.setBackgroundResource(R.color.home_text_select_color);
        tvRight.setTextColor(getResources().getColor(R.color.home_text_no_select_color));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no current host box and single-host mode there is nothing to open, so only a toast
        // is shown.
        if ((id2Sdk.getCurrentHostBox() == null) && ((!MULTI_HOST_SUPPORT))) {
            ToastTools.short_Toast(getActivity(),  getString(R.string.hostbox_empty));
            return;
        }
        if (isDeviceBean) {
            // Positions below the list size are entities; a position equal to the size is the slot
            // after the last one and starts creation. With 3 devices, positions 0 to 2 open
            // control screens and 3 opens CreatDeviceActivity.
            if (position < mList.size()) {
                Device d = (Device) mList.get(position);
                Class<?> controlActivity = ID2Utils.getControlActivity(getContext(), d.getDeviceType());
                // A device type with no control screen ignores the click.
                if (controlActivity != null) {
                    Intent intent = new Intent(getActivity(), controlActivity);
                    intent.putExtra("HOSTID", d.getHostId());
                    intent.putExtra("DEVICEID", d.getDeviceId());
                    startActivity(intent);
                }
            } else if (position == mList.size()) {
                startActivity(new Intent(getActivity(), CreatDeviceActivity.class));
            }
        } else {
            if (position < mList.size()) {
                Room r = (Room) mList.get(position);
                Intent intent = new Intent(getActivity(), EditRoomActivity.class);
                intent.putExtra("ROOM", r);
                // Request code 21 is matched in onActivityResult, so a successful room edit or
                // creation reloads the grid.
                startActivityForResult(intent, 21);
            } else if (position == mList.size()) {
                startActivityForResult(new Intent(getActivity(), EditRoomDetailActivity.class), 21);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            updateViewFromWeb();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only real entities can be dragged; the slot after the last one never enters edit mode.
        if (position < mList.size()) {
            isSort[0] = true;
            adapter.notifyDataSetChanged();
            gridData.startEditMode(position);
        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onActionDrop() {
        // Edit mode is stopped only if still active, but the flag reset, redraw and saving of the
        // full current order happen on every drop.
        if (gridData.isEditMode()) {
            gridData.stopEditMode();
        }
        isSort[0] = false;
        adapter.notifyDataSetChanged();
        id2Sdk.putOrderedHostDataEntity(mList);
    }

    @Override
    public void onDragStarted(int position) {
        Log.v("123", position + "");
    }

    @Override
    public void onDragPositionsChanged(int oldPosition, int newPosition) {
        Log.v("123", oldPosition + ", " + newPosition);
        // Mirrors each step the grid reports, so by the drop mList holds the final order that
        // onActionDrop persists.
        Collections.swap(mList, oldPosition, newPosition);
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
        // The pressed tab is disabled so it cannot reload itself; the highlight methods re-enable
        // the other tab.
        v.setEnabled(false);
    }

    public boolean IsDevice() {
        return isDeviceBean;
    }
    

    @Override
    public void updateViewFromWeb() {
        changeList();
    }

    private void changeList() {
        // In account manager mode nothing is loaded until a location exists, and the current list
        // stays as it is.
        if ((ACCOUT_MANAGER_MODLE) && id2Sdk.getCurrentLocation() == null) {
            return;
        }

        mList.clear();
        // Stores the host id in the inherited hostId field; without a host box in single-host mode
        // the adapter gets the cleared list, so the empty view shows.
        if (id2Sdk.getCurrentHostBox() != null) {
            hostId = id2Sdk.getCurrentHostBox().getHostId();
        } else {
            if (!MULTI_HOST_SUPPORT) {
                adapter.set(mList);
                return;
            }
        }

        if (isDeviceBean) {
            // Multi-host mode loads the entries of every host, otherwise only those of hostId.
            if(MULTI_HOST_SUPPORT){
                mList.addAll(id2Sdk.getDeviceList());
            }else{
                mList.addAll(id2Sdk.getDeviceList(hostId));
            }
        } else {
            if(MULTI_HOST_SUPPORT){
                mList.addAll(id2Sdk.getRoomList());
            }else{
                // A hostId of 0 leaves the room list empty.
                if(hostId != 0){
                    mList.addAll(id2Sdk.getRoomList(hostId));
                }
            }
        }

        adapter.set(mList);
    }

}
