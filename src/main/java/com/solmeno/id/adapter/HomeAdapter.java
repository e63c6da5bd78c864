/*
 * Backs a reorderable grid of host data entities such as rooms, devices, scenes and favourites,
 * and can add an extra "add" cell at the end. getCount works out the type from the class of the
 * first element, and getView switches on that field, so getCount must run before getView. isSort
 * and deleteMode are one-element arrays the caller keeps by reference: changing them changes the
 * cell count and the delete icons at the next refresh. On the favourites screen, tapping a delete
 * icon sends a Favorite marked Del to the SDK and removes the item from the list.
 */
package com.solmeno.id.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Location;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class HomeAdapter extends BaseDynamicGridAdapter {

    /**
     * Stays UnKnow until getCount sees a non-empty list; an empty list keeps the last type found.
     */
    private Type type = Type.UnKnow;
    private LayoutInflater mInflater;
    private List<? extends HostDataEntity> mList;
    private Context context;
    private DOOYAID2Sdk id2Sdk;
    private boolean isFavoritesFragment = false; // 是否是收藏界面
    /**
     * Only element 0 is read, so the caller can change the mode without calling the adapter.
     */
    private boolean[] isSort; // 是否处于排序模式
    private boolean[] deleteMode; // 是否处于删除模式
    private Location location;
    /**
     * Read once at construction; later changes to that SDK mode are not picked up.
     */
    private boolean ACCOUNT_MANAGER_MODLE;

    public static enum Type {
        Home, Room, Device, Scene, Timer, User, Favorites, UnKnow
    }

    /**
     * Starts with an empty list.
     */
    public HomeAdapter(Context context, int nColumns) {
        this(context, nColumns, new ArrayList<HostDataEntity>());
    }

    public HomeAdapter(Context context, int nColumns, List<? extends HostDataEntity> list) {
        // Defaults: not the favourites screen, and sort mode off.
        this(context, nColumns, list, false, new boolean[] { false });
    }

    public HomeAdapter(Context context, int nColumns, List<? extends HostDataEntity> list, boolean isFavoritesFragment, boolean[] isSort) {
        // Delete mode defaults to off.
        this(context, nColumns, list, isFavoritesFragment, isSort, new boolean[] { false });
    }

    public HomeAdapter(Context context, int nColumns, List<? extends HostDataEntity> list, boolean isFavoritesFragment, boolean[] isSort,
            boolean[] deleteMode) {
        super(context, list, nColumns);
        mInflater = LayoutInflater.from(context);
        mList = list;
        this.context = context;
        id2Sdk = DOOYAID2Sdk.getSharedInstance();
        this.isFavoritesFragment = isFavoritesFragment;
        this.isSort = isSort;
        this.deleteMode = deleteMode;
        ACCOUNT_MANAGER_MODLE = DOOYAID2Sdk.isAccountManagerModle();
    }

    @Override
    public int getCount() {
        // Only the first element is checked, so every element must share its class, or getView
        // will cast them to the wrong type.
        if (mList.size() > 0) {
            if (mList.get(0) instanceof Device) {
                type = Type.Device;
            } else if (mList.get(0) instanceof Scene) {
                type = Type.Scene;
            } else if (mList.get(0) instanceof Timer) {
                type = Type.Timer;
            } else if (mList.get(0) instanceof User) {
                type = Type.User;
            } else if (mList.get(0) instanceof Room) {
                type = Type.Room;
            } else if (mList.get(0) instanceof Favorite) {
                type = Type.Favorites;
            }
        }
        /*
         * 非排序、非删除模式下，多加一个添加项
         */
        if (ACCOUNT_MANAGER_MODLE) {
            // The current location is fetched again on every count, so changes in the SDK show up
            // on the next refresh.
            location = id2Sdk.getCurrentLocation();
            // In account-manager mode there is no add cell when there is no current location, or
            // when the location's status is not ALL outside the favourites screen.
            if (location == null) {
                return mList.size();
            }
            if (location != null && id2Sdk.getLocationStatus(location.getLocationId()) != Location.Status.ALL && !isFavoritesFragment) {
                return mList.size();
            }
        }
        if (isSort[0] || deleteMode[0]) {
            return mList.size();
        } else {
            // With 4 items and neither sort nor delete mode on, this returns 5, and position 4
            // becomes the add cell.
            return mList.size() + 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_room_device_grid, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageView ivIco = holder.getIvIco();
        TextView tvInfo1 = holder.getTvInfo1();
        TextView tvInfo2 = holder.getTvInfo2();
        ImageView ivDelete = holder.getIvDelete();

        // The add cell is the position just past the data; the delete icon is hidden so a recycled
        // data cell does not show it here.
        if (position == mList.size()) {
            ivIco.setImageResource(R.drawable.item_add_selector);
            tvInfo1.setText("");
            tvInfo2.setText("");
            ivDelete.setVisibility(View.GONE);
            return convertView;
        }

        if (isFavoritesFragment) {
            // The listener captures the position at bind time, so removal uses the index this cell
            // had when it was last bound.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == Type.Device) {
                        Device device = (Device) mList.get(position);
                        @SuppressWarnings("unchecked")
                        Favorite<Long> favorite = new Favorite<Long>(Favorite.FavoriteType.Device, device.getDeviceId());
                        favorite.setEntityMode(HostDataEntity.EntityMode.Del);
                        // A device favourite goes to the device's host. A scene favourite goes to
                        // -1L in multi-host mode and to the scene's host otherwise.
                        id2Sdk.breedDataEntity(device.getHostId(), favorite);
                    } else {
                        Scene scene = (Scene) mList.get(position);
                        @SuppressWarnings("unchecked")
                        Favorite<Long> favorite = new Favorite<Long>(Favorite.FavoriteType.Scene, scene.getSceneId());
                        favorite.setEntityMode(HostDataEntity.EntityMode.Del);
                        id2Sdk.breedDataEntity(DOOYAID2Sdk.isMultiHostMode() ? -1L : scene.getHostId(), favorite);
                    }
                    // Removes from the list passed to the constructor, which the caller may share,
                    // and then redraws the grid.
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });

            if (deleteMode[0]) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }

        int sum;
        // The singular string is the default; the plural is used only when sum is above 1. For
        // example, 1 gives device_num, 3 gives devices_num, and 0 stays singular.
        int sumRes = R.string.device_num;
        switch (type) {
        case Home:
            break;
        case Room: {
            Room room = (Room) mList.get(position);
            // A null room leaves the cell's texts and icon as they are.
            if (room != null) {
                int rooRes = BitmapUtils.getRoomRes(context, room.getPic(), true);
                ivIco.setImageResource(rooRes);
                tvInfo1.setText(room.getName());
                if (DOOYAID2Sdk.isMultiHostMode()) {
                    // In multi-host mode devices are counted with host id -1L, otherwise with the
                    // room's own host.
                    sum = id2Sdk.getDeviceList(-1L, room.getRoomId()).size();
                } else {
                    sum = id2Sdk.getDeviceList(room.getHostId(), room.getRoomId()).size();
                }
                sumRes = sum > 1 ? R.string.devices_num : sumRes;
                tvInfo2.setText(context.getResources().getString(sumRes, sum));
            }
        }
            break;
        case Device: {
            Device d = (Device) mList.get(position);
            int drawable = BitmapUtils.getDeviceRes(context, d.getPicNo(), true);
            ivIco.setImageResource(drawable);
            tvInfo1.setText(d.getName());
            // On the favourites screen device cells show no room line.
            if (isFavoritesFragment) {
                tvInfo2.setText("");
            } else {
                String roomName = ID2Utils.getRoomName(d.getHostId(), d.getRoomId());
                tvInfo2.setText(roomName);
            }
        }
            break;
        case Scene: {
            Scene s = (Scene) mList.get(position);
            // Scene cells are filled only on the favourites screen.
            if (isFavoritesFragment) {
                int sceneRes = BitmapUtils.getSceneRes(context, s.getPicNo(), true);
                ivIco.setImageResource(sceneRes);
                tvInfo1.setText(s.getName());
                // Counts the scene's commands and uses the same singular or plural rule as rooms.
                sum = s.getSceneCmdNumber();
                sumRes = sum > 1 ? R.string.devices_num : sumRes;
                tvInfo2.setText(context.getResources().getString(sumRes, sum));
            }
        }
            break;
        default:
            break;
        }

        tvInfo1.setVisibility(View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        private View convertView;
        private ImageView ivIco;
        private TextView tvInfo1;
        private TextView tvInfo2;
        private ImageView ivDelete;
        private RelativeLayout layDelete;

        public ViewHolder(View view) {
            convertView = view;
            // The delete layout is looked up only on the favourites screen; otherwise getLayDelete
            // returns null.
            if (isFavoritesFragment) {
                layDelete = (RelativeLayout) convertView.findViewById(R.id.lay_delete);
            }
        }

        public ImageView getIvIco() {
            if (ivIco == null) {
                ivIco = (ImageView) convertView.findViewById(R.id.item_ico);
            }
            return ivIco;
        }

        public TextView getTvInfo1() {
            if (tvInfo1 == null) {
                tvInfo1 = (TextView) convertView.findViewById(R.id.item_info1);
            }
            return tvInfo1;
        }

        public TextView getTvInfo2() {
            if (tvInfo2 == null) {
                tvInfo2 = (TextView) convertView.findViewById(R.id.item_info2);
            }
            return tvInfo2;
        }

        public ImageView getIvDelete() {
            if (ivDelete == null) {
                ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            }
            return ivDelete;
        }

        public RelativeLayout getLayDelete() {
            return layDelete;
        }
    }
}
