package com.solmeno.data.center;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Location;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.frame.Frame;
import com.solmeno.frame.FrameFactory;
import com.solmeno.id2.cloud.giz.GizDataManager;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.sdk.SDKConfig;
import com.solmeno.id2.utils.ID2SdkUtils;
import com.solmeno.id2.utils.MySQLiteHelp;
import com.solmeno.json.data.YWYJsonMac;
import com.solmeno.threading.ExecutorFactory;
import com.solmeno.xutils.DbHelp;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import org.xutils.ex.DbException;

/**
 * data center, save all hostbox data
 *
 * save primary data device
 *
 */
public class DataCenter implements Serializable {
    private final static Logger Log = LoggerManager.getLogger(DataCenter.class);

    /**
     * Fixed so that files written by storeHostData can still be read back by restoreHostData as
     * long as the serialized fields stay compatible.
     */
    private static final long serialVersionUID = -8333949813204652461L;

    /**
     * Set through setCurUser; its name selects the per-user database used by write-through and the
     * file names for host boxes, locations, data centers and room percentages. While it is null,
     * those database writes and file saves are skipped.
     */
    private static User curUser;

    /**
     * Per-host flags set by putIsRefresh; checkDataCenter skips any host flagged true. Only true
     * values are ever stored, and the map is emptied by clear().
     */
    private static Map<Long,Boolean> isRefresh = new ConcurrentHashMap<Long,Boolean>();

    /**
     * Registry of one store per host id, filled lazily by getInstance and emptied per host by
     * emptyAllData(true), removeDataCenter or clearDataCenters.
     */
    private static Map<Long, DataCenter> dataCenters = new ConcurrentHashMap<Long, DataCenter>();

    /**
     * Application context used for broadcasts and private file access; while null, the broadcast
     * helpers that take an action throw and most file helpers return early.
     */
    private static Context appContext = null;

    /**
     * Must be called before any put or delete, because the entity broadcasts throw
     * IllegalStateException while the context is null.
     */
    public static void initContext(Context context) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        appContext = context;
    }

    public static void setCurUser(User curUser) {
        DataCenter.curUser = curUser;
    }

    /**
     * get all DataCenter instance in current use mode
     *
     * @return
     */
    public static ArrayList<DataCenter> centers() {
        // In account mode a store is returned only when its host box is known and the box's MAC
        // address appears in the current location's box list; stores without a box or outside the
        // location are left out.
        if (SDKConfig.ACCOUNT_MANAGER_MODLE) {
            ArrayList<DataCenter> arrayList = new ArrayList<DataCenter>();
            Set<Long> keySet = hostBoxs.keySet();
            if (keySet == null) {
                return arrayList;
            }
            for (Long hostId : keySet) {
                HostBox hostBox = getHostBox(hostId);
                // Looked up on each pass, so the filter follows the locations map as it is at that
                // moment.
                Location curLocation = getCurrentLocation();
                // remove hostbox not in current location
                boolean isInLocation = hostBox != null && isInLocation(curLocation, hostBox.getMacAddr());
                if (isInLocation) {
                    DataCenter dataCenter = dataCenters.get(hostId);
                    if (dataCenter != null) {
                        arrayList.add(dataCenter);
                    }
                }
            }
            return arrayList;
        }
        // Outside account mode every registered store counts, with no location check.
        return new ArrayList<DataCenter>(dataCenters.values());
    }

    /**
     * get locationId's DataCenter list
     *
     * @return
     */
    public static ArrayList<DataCenter> centers(String locationId) {
        // Same filter as centers(), but against the location with this id; a null or empty id
        // falls back to the current location. An unknown id yields a null location, which
        // isInLocation rejects in account mode, so the list is then empty.
        if (SDKConfig.ACCOUNT_MANAGER_MODLE) {
            ArrayList<DataCenter> arrayList = new ArrayList<DataCenter>();
            Set<Long> keySet = hostBoxs.keySet();
            if (keySet == null) {
                return arrayList;
            }
            for (Long hostId : keySet) {
                HostBox hostBox = getHostBox(hostId);
                Location curLocation = TextUtils.isEmpty(locationId) ? getCurrentLocation() : getLocation(locationId);
                boolean isInLocation = hostBox != null && isInLocation(curLocation, hostBox.getMacAddr());
                if (isInLocation) {
                    DataCenter dataCenter = dataCenters.get(hostId);
                    if (dataCenter != null) {
                        arrayList.add(dataCenter);
                    }
                }
            }
            return arrayList;
        }
        return new ArrayList<DataCenter>(dataCenters.values());
    }

    /**
     * Buffers outgoing frames for this host and holds at most 11: with 10 queued a frame is added,
     * with 11 queued new frames are dropped silently. The lock keeps the size check and the add
     * together against other callers.
     */
    public  void putCacheFrame(Frame frame){
        synchronized (writeFrameQueue){
            if(writeFrameQueue.size()<11)
                writeFrameQueue.add(frame);
        }

    }
    /**
     * Returns the oldest queued frame, or null when the queue is empty; the unlocked size check
     * only avoids locking when nothing is queued, and poll itself returns null if another thread
     * drained the queue first.
     */
    public  Frame pollCachsFrame(){
        if(writeFrameQueue.size()<=0)return null;
        synchronized (writeFrameQueue){
            return  writeFrameQueue.poll();
        }
    }


    /**
     * remove DataCenter instance
     *
     * @param hostId
     */
    public static boolean removeDataCenter(long hostId) {
        // Drops only the registry entry: the store's maps are neither saved nor cleared and its
        // host box stays in the static map, so a later getInstance builds or restores a new store.
        return dataCenters.remove(hostId) != null;
    }

    /**
     * Id of the host this store belongs to; stamped onto users and favorites and used in file
     * names such as host7 and favorite7.bin for host 7.
     */
    private long hostId;

    /**
     * Private so stores are created only through getInstance, which registers them.
     */
    private DataCenter(long hostId) {
        this.hostId = hostId;
    }

    public long getHostId() {
        return hostId;
    }

    /**
     * Per-store frame buffer used by putCacheFrame and pollCachsFrame; as an instance field, each
     * host has its own queue.
     */
    private ConcurrentLinkedQueue<Frame> writeFrameQueue =new ConcurrentLinkedQueue<Frame>()  ;

    /**
     * Returns the registered store for the host, creating it on first use. Double-checked locking
     * on a shared class lock makes concurrent first calls for one id build a single store. With
     * host caching on, a store serialized by storeHostData is tried first; otherwise, or when that
     * file cannot be read, a new store loads its saved order and favorite files. The result is
     * never null.
     */
    public static DataCenter getInstance(long hostId) throws NullPointerException {
        DataCenter dataCenter = dataCenters.get(hostId);
        if (dataCenter == null) {
            synchronized (FrameFactory.class) {
                dataCenter = dataCenters.get(hostId);
                if (dataCenter == null) {
                    // restore host (id) Data Entity order info
                    if(SDKConfig.CACHE_HOST_ENABLE){
                        // When a serialized store is found it is used as it is; the order and
                        // favorite files are not read again for it.
                        dataCenter = restoreHostData(hostId);
                        Log.d("host data cache enabled.restoreHostData for host(%d), data = %s", hostId, dataCenter);
                    }
                    if(dataCenter == null){
                        dataCenter = new DataCenter(hostId);
                        // Order files load before any entity is put, so setOrderInfo can apply
                        // them as rooms and devices arrive.
                        dataCenter.restoreDataEntityOrder();
                        dataCenter.restoreFavoriteData();
                    }
                    // The store is fully built before it is registered, so other threads never see
                    // it half-initialised.
                    dataCenters.put(hostId, dataCenter);
                }
            }
        }
        return dataCenter;
    }

    /**
     * Broadcasts a per-host entity change with the entity as the data extra. A null action is
     * ignored, but a missing context throws, so initContext must come before every put and delete.
     */
    private void dataNotify(String action, HostDataEntity entity) {
        if (action == null) {
            return;
        }
        if (appContext == null) {
            throw new IllegalStateException("You must call \tDataCenter.initContext method with your app Context object");
        }
        Intent intent = new Intent(action);
        intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_DATA, entity);
        appContext.sendBroadcast(intent);
    }

    /**
     * Host box counterpart of the entity broadcast, with the same null-action and missing-context
     * rules.
     */
    private static void dataNotify(String action, HostBox hostBox) {
        if (action == null) {
            return;
        }
        if (appContext == null) {
            throw new IllegalStateException("You must call \tDataCenter.initContext method with your app Context object");
        }
        Intent intent = new Intent(action);
        intent.putExtra(DOOYAID2Sdk.EXTRA_KEY_DATA, hostBox);
        appContext.sendBroadcast(intent);
    }

    /**
     * Unlike the other broadcast helpers, this one silently drops the intent when the context is
     * missing.
     */
    public static void dataNotify(Intent intent) {
        if (intent == null || appContext == null) {
            return;
        }
        appContext.sendBroadcast(intent);
    }


    /**
     * Maps a possibly stale entity to the live copy held in its host's store by matching its
     * runtime type and id; host boxes come from the static map. Returns null for a null argument,
     * an unknown id or a type not listed. getInstance creates the host's store if none exists yet.
     */
    public static HostDataEntity getHostDataEntity(HostDataEntity entity) {
        HostDataEntity hostDataEntity = null;
        if (entity != null) {
            DataCenter dataCenter = getInstance(entity.getHostId());
            if (dataCenter == null) {
                return null;
            }
            if (entity instanceof HostBox) {
                hostDataEntity = getHostBox(entity.getHostId());
            } else if (entity instanceof Room) {
                hostDataEntity = dataCenter.getRoom(((Room) entity).getRoomId());
            } else if (entity instanceof Device) {
                hostDataEntity = dataCenter.getDevice(((Device) entity).getDeviceId());
            } else if (entity instanceof Timer) {
                hostDataEntity = dataCenter.getTimer(((Timer) entity).getTimerId());
            } else if (entity instanceof Scene) {
                hostDataEntity = dataCenter.getScene(((Scene) entity).getSceneId());
            } else if (entity instanceof SensorTrigger) {
                hostDataEntity = dataCenter.getSensorTrigger(((SensorTrigger) entity).getTriggerId());
            } else if (entity instanceof Favorite) {
                hostDataEntity = dataCenter.getFavorite(((Favorite<?>) entity).getFavoriteId(), ((Favorite<?>) entity).getType());
            }
        }
        return hostDataEntity;
    }

    // Room
    private Map<Long, Room> rooms = new ConcurrentHashMap<Long, Room>();

    public Room putRoom(Room room) {
        return putRoom(room,false);
    }

    public Room putRoom(Room room,boolean isSkipDb) {
    	return putRoom(room,isSkipDb,false);
    }
    
    /**
     * Inserts a new room as given, or merges it into the stored room through update, whose return
     * value becomes the result. The row is written to the current user's database unless isSkipDb
     * is set, and a database failure is only logged. ADDED is broadcast only when the id was new,
     * UPDATED otherwise.
     */
    public Room putRoom(Room room,boolean isSkipDb,boolean isClearRoom){
    	if (room == null) {
    		throw new NullPointerException("room is null");
    	}
    	Room oldValue = rooms.get(room.getRoomId());
    	boolean broadModel = false;
    	Room newRoom = room;
    	if (oldValue == null) {
    		rooms.put(room.getRoomId(), room);
    		broadModel = true;
    	} else {
    		newRoom = oldValue.update(room);
    	}
        // Runs on every put, so restored ordering wins over whatever order the caller's object
        // carried.
        setOrderInfo(newRoom);
    	// isSkipDb lets restoreDataCenters reload rows from the database without writing the same
    	// rows back.
    	if(curUser != null && !isSkipDb && SDKConfig.CACHE_ALL_DATA_ENABLE){
    		DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
    		try {
        		mDbHelp.saveOrUpdataDataEntity(newRoom);
        		Log.v("save room :%s entry success", newRoom.getName());
        	} catch (DbException e) {
        		e.printStackTrace();
        		Log.v("save room :%s entry faile, error = %s", newRoom.getName(),e.getMessage());
        	}
    	}
    	// Clearing runs after the put, so a room just put that is not flagged as real is deleted
    	// again, and its DELETED broadcast goes out before this ADDED or UPDATED one.
    	if(isClearRoom){
    		clearRoomMap();
    	}
        dataNotify(broadModel ? DOOYAID2Sdk.ACTION_DATA_ADDED : DOOYAID2Sdk.ACTION_DATA_UPDATED, newRoom);
        return newRoom;
    }

    public Room getRoom(long roomId) {
        return rooms.get(roomId);
    }

    /**
     * Returns a snapshot list sorted by ascending order value; changing the list leaves the map
     * alone, but the rooms in it are the live objects.
     */
    public Collection<Room> getRoomList() {
        ArrayList<Room> arrayList = new ArrayList<Room>(rooms.values());
        sort(arrayList);
        return arrayList;
    }

    /**
     * DELETED is broadcast only when a room was removed. With caching on and a user set, the
     * database row is deleted and the room's stored percentage is dropped, and the percentage file
     * is rewritten even when the id was absent.
     */
    public Room delRoom(long roomId) {
        Room room = rooms.remove(roomId);
    	if (room != null) {
    		dataNotify(DOOYAID2Sdk.ACTION_DATA_DELETED, room);
    	}
        if(curUser != null && SDKConfig.CACHE_ALL_DATA_ENABLE){
    		if (room != null) {
    		DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
    		try {
        		mDbHelp.deleteHostDataEntity(room);
        		Log.v("delete room :%s entry success", room.getName());
        	} catch (DbException e) {
        		e.printStackTrace();
        		Log.v("delete room :%s entry faile, error = %s", room.getName(),e.getMessage());
        	}
    		}
    		roomThirdPercent.remove(roomId);
        	storeRoomThirdPercent();
    	}
        return room;
    }

    // Device
    private Map<Long, Device> devices = new ConcurrentHashMap<Long, Device>();

    public Device putDevice(Device device) {
        return putDevice(device,false);
    }
    
    public Device putDevice(Device device,boolean isSkipDb){
        return putDevice(device, isSkipDb, false);
    }

    /**
     * Same insert-or-merge, order, write-through and clear sequence as putRoom(Room, boolean,
     * boolean), with isClearDevice deleting devices not flagged as real after the put.
     */
    public Device putDevice(Device device,boolean isSkipDb,boolean isClearDevice) {
        if (device == null) {
            throw new NullPointerException("dev is null");
        }
        Device oldValue = devices.get(device.getDeviceId());
        Device newDevice = device;
        boolean broadModel = false;
        if (oldValue == null) {
            devices.put(device.getDeviceId(), device);
            broadModel = true;
            newDevice = device;
        } else {
            newDevice = oldValue.update(device);
        }
        
        setOrderInfo(newDevice);
        if(curUser != null && !isSkipDb && SDKConfig.CACHE_ALL_DATA_ENABLE){
            DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
            try {
				mDbHelp.saveOrUpdataDataEntity(newDevice);
				Log.v("save device :%s entry success", newDevice.getName());
			} catch (DbException e) {
				e.printStackTrace();
				Log.v("save device :%s entry faile, error = %s", newDevice.getName(),e.getMessage());
			}
        }
        if(isClearDevice){
        	clearDeviceMap();
        }
        dataNotify(broadModel ? DOOYAID2Sdk.ACTION_DATA_ADDED : DOOYAID2Sdk.ACTION_DATA_UPDATED, newDevice);
        return device;
    }

    public Device getDevice(long deviceId) {
        return devices.get(deviceId);
    }

    /**
     * Sorted by the global order value, unlike the per-room list below.
     */
    public Collection<Device> getDeviceList() {
        ArrayList<Device> arrayList = new ArrayList<Device>(devices.values());
        sort(arrayList);
        return arrayList;
    }

    /**
     * Linear scan of all devices; the result is sorted by order-in-room rather than global order,
     * so a room view and the full list can order the same devices differently. An unknown room id
     * gives an empty list.
     */
    public Collection<Device> getDeviceList(long roomId) {
        ArrayList<Device> result = new ArrayList<Device>();

        for (Device device : devices.values()) {
            if (device.getRoomId() == roomId) {
                result.add(device);
            }
        }
        sortInRoom(result);
        return result;
    }

    // HostBox
    private static Map<Long, HostBox> hostBoxs = new ConcurrentHashMap<Long, HostBox>();
    
    private static Map<Long,HostBox> historyHostBox = new ConcurrentHashMap<Long, HostBox>();

    public static HostBox putHostBox(HostBox hostBox) {
    	return putHostBox(hostBox, false);
	}
    
    /**
     * Static because host boxes are shared across stores. A first sighting stores the box, creates
     * its store through getInstance and broadcasts HOST_FOUND; a known id is merged with update
     * and broadcasts HOST_UPDATE. Unlike the entity puts, the broadcast comes before the database
     * write, and for a known id the merged box is returned.
     */
    public static HostBox putHostBox(HostBox hostBox,boolean isSkipDb) {
        if (hostBox == null) {
            throw new NullPointerException("hostBox is null");
        }
        HostBox oldValue = hostBoxs.get(hostBox.getHostId());
        if (oldValue == null) {
            hostBoxs.put(hostBox.getHostId(), hostBox);
            getInstance(hostBox.getHostId());
            dataNotify(DOOYAID2Sdk.ACTION_HOST_FOUND, hostBox);
        } else {
            hostBox = oldValue.update(hostBox);
            dataNotify(DOOYAID2Sdk.ACTION_HOST_UPDATE, hostBox);
        }
        if(curUser != null && !isSkipDb && SDKConfig.CACHE_ALL_DATA_ENABLE){
    		DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
    		try {
        		mDbHelp.saveOrUpdataDataEntity(hostBox);
        		Log.v("save hostbox :%s entry success", hostBox.getMacAddr());
        	} catch (DbException e) {
        		e.printStackTrace();
        		Log.v("save hostbox :%s entry faile", hostBox.getMacAddr(),e.getMessage());
        	}
        }
        return hostBox;
    }
    
    /**
     * Renames the stored box in place and then passes that same object to putHostBox, which merges
     * it with itself, saves it and broadcasts the update. Returns null when the id is unknown.
     */
    public static HostBox putHostBoxName(long hostId,String name){
    	HostBox hostBox = hostBoxs.get(hostId);
    	if(hostBox != null){
    		hostBox.setName(name);
    	}
    	return hostBox == null ? null : putHostBox(hostBox);
    }

    /**
     * Changes only the in-memory flag and broadcasts LOGIN_RESULT; nothing is written to the
     * database. Unknown ids are ignored.
     */
    public static void updateHostBoxLoginStatus(long hostId, boolean login) {
        HostBox hostBox = hostBoxs.get(hostId);
        if (hostBox != null) {
            hostBox.setLogined(login);
            dataNotify(DOOYAID2Sdk.ACTION_HOST_LOGIN_RESULT, hostBox);
        }
    }
    
    /**
     * Every known box regardless of location or mode, sorted by order.
     */
    public static Collection<HostBox> getAllHostBoxList(){
    	ArrayList<HostBox> arrayList = new ArrayList<HostBox>(hostBoxs.values());
    	sort(arrayList);
    	return arrayList;
    }

    /**
     * get current location's hostbox
     *
     * @return
     */
    public static Collection<HostBox> getHostBoxList() {
        // if account mode open, only display current location HostBox
        if (SDKConfig.ACCOUNT_MANAGER_MODLE) {
            // In account mode only boxes in the current location are listed; with no location
            // known at all, the list is empty.
            Location curLocation = getCurrentLocation();
            if (curLocation != null) {
                return getHostBoxList(curLocation.getLocationId());
            }
            return new ArrayList<HostBox>();
        } else {
            ArrayList<HostBox> arrayList = new ArrayList<HostBox>(hostBoxs.values());
            sort(arrayList);
            return arrayList;
        }
    }

    /**
     * Ascending ids of the boxes getHostBoxList returns, so in account mode only the current
     * location's hosts appear.
     */
    public static Set<Long> getHostIdSet() {
        TreeSet<Long> set = new TreeSet<Long>();
        for (HostBox hostBox : getHostBoxList()) {
            set.add(hostBox.getHostId());
        }
        return set;
    }

    /**
     * get locationId's hostbox list
     *
     * @return
     */
    public static Collection<HostBox> getHostBoxList(String locationId) {
        // Copies the values first, then keeps boxes whose MAC appears in the location. An unknown
        // id gives an empty list; outside account mode isInLocation accepts every box, so all of
        // them are returned.
        Location location = getLocation(locationId);
        ArrayList<HostBox> arrayList = new ArrayList<HostBox>();
        if (location != null) {
            ArrayList<HostBox> tempArrayList = new ArrayList<HostBox>(hostBoxs.values());
            for (HostBox hostBox : tempArrayList) {
                boolean isInLocation = isInLocation(location, hostBox.getMacAddr());
                if (isInLocation) {
                    arrayList.add(hostBox);
                }
            }
            sort(arrayList);
        }
        return arrayList;
    }

    public static HostBox getHostBox(long hostId) {
        return hostBoxs.get(hostId);
    }

    /**
     * Removes the box from the shared map and, with caching on, its database row; a failed row
     * delete is only logged. The host's store stays registered, but centers() in account mode no
     * longer lists it because it iterates the box map.
     */
    public static boolean removeHostBox(long hostId) {
        HostBox hostBox = hostBoxs.remove(hostId);
        if(curUser != null && hostBox != null && SDKConfig.CACHE_ALL_DATA_ENABLE){
    		DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
    		try {
        		mDbHelp.deleteHostDataEntity(hostBox);
        		Log.v("delete hostbox :%s entry success", hostBox.getMacAddr());
        	} catch (DbException e) {
        		Log.v("delete hostbox :%s entry faile", hostBox.getMacAddr(),e.getMessage());
        	}
    	}
        return hostBox == null ? false : true;
    }

    /**
     * Returns the first box marked current in map iteration order; when several are marked, which
     * one is returned is not fixed.
     */
    public static HostBox getCurrentHostBox() {
        for (HostBox hostBox : hostBoxs.values()) {
            if (hostBox.isCurrentHost()) {
                return hostBox;
            }
        }
        return null;
    }

    public static boolean isHostBoxExist(long hostId) {
        return hostBoxs.containsKey(hostId);
    }

    public static boolean isHaveHostBox() {
        return !hostBoxs.isEmpty();
    }

    /**
     * Filters getHostBoxList, so in account mode only current-location boxes in Control status are
     * returned.
     */
    public static ArrayList<HostBox> getHostBoxOnControlMode() {
        ArrayList<HostBox> arrayList = new ArrayList<HostBox>();
        for (HostBox host : getHostBoxList()) {
            HostBox.HostStatus hostState = host.getHostStatus();
            if (hostState == HostBox.HostStatus.Control) {
                arrayList.add(host);
            }
        }
        sort(arrayList);
        return arrayList;
    }

    /**
     * Removes the device and broadcasts DELETED with the removed device as data, then, with
     * caching on and a user set, deletes its database row and logs any exception from that delete.
     */
    public Device delDevice(long deviceId) {
        Device dev = devices.remove(deviceId);
        dataNotify(DOOYAID2Sdk.ACTION_DATA_DELETED, dev);
        if(curUser != null && SDKConfig.CACHE_ALL_DATA_ENABLE){
	        DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
			try {
				mDbHelp.deleteHostDataEntity(dev);
				Log.v("delete device :%s entry success", dev.getName());
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("delete device :%s entry faile, error = %s", dev.getName(),e.getMessage());
			}
        }
        return dev;
    }

    // User --> Current login user
    private Map<String, User> users = new ConcurrentHashMap<String, User>();

    /**
     * Users are keyed by name and stamped with this store's host id before the lookup. A known
     * name is merged through update and the merged user is returned; users are neither written to
     * the database nor given order info.
     */
    public User putUser(User user) {
        if (user == null) {
            throw new NullPointerException("user is null");
        }
        user.setHostId(hostId);
        User oldValue = users.get(user.getName());
        if (oldValue == null) {
            users.put(user.getName(), user);
            dataNotify(DOOYAID2Sdk.ACTION_DATA_ADDED, user);
        } else {
            user = oldValue.update(user);
            dataNotify(DOOYAID2Sdk.ACTION_DATA_UPDATED, user);
        }
        return user;
    }


    /**
     * Changes avatar and nickname in place without a broadcast; returns null when the name is
     * unknown.
     */
    public User updataUser(String userName,String nickName,String picUrl) {
        User user = users.get(userName);
        if (user != null) {
            user.setPicUri(picUrl);
            user.setNickName(nickName);
        }
        return user;
    }


    /**
     * Same insert-or-merge as putUser, but the return value is the previously stored user after
     * merging, which is null when the name was new.
     */
    public User updataCloudeUserInfo(User user) {
        if (user == null) {
            throw new NullPointerException("user is null");
        }
        user.setHostId(hostId);
        User oldValue = users.get(user.getName());
        if (oldValue == null) {
            users.put(user.getName(), user);
            dataNotify(DOOYAID2Sdk.ACTION_DATA_ADDED, user);
        } else {
            oldValue = oldValue.update(user);
            dataNotify(DOOYAID2Sdk.ACTION_DATA_UPDATED, oldValue);
        }
    	return oldValue;
    }


    /**
     * Broadcasts the outcome of a permission request with result flag, message and role extras;
     * throws if initContext was not called.
     */
    public  void notifyRequsetUserPerssion(boolean success,String msg,Constants.Role role) {
        if (appContext == null) {
            throw new IllegalStateException("You must call \tDataCenter.initContext method with your app Context object");
        }
        Intent i=new Intent(DOOYAID2Sdk.ACTION_REQUEST_USER_PERMISSION);
        i.putExtra(DOOYAID2Sdk.EXTRA_KEY_RESULT, success);
        i.putExtra(DOOYAID2Sdk.EXTRA_KEY_MSG, msg);
        i.putExtra(DOOYAID2Sdk.EXTRA_KEY_ROLE, role);
        appContext.sendBroadcast(i);
    }

    /**
     * Broadcasts a point-percent request carrying the device as the data extra; throws if
     * initContext was not called.
     */
    public  static void notifyRequsetPonintPercent(Device dev) {
        if (appContext == null) {
            throw new IllegalStateException("You must call \tDataCenter.initContext method with your app Context object");
        }
        Intent i=new Intent(DOOYAID2Sdk.ACTION_REQUEST_POINT_PRECENT);
        i.putExtra(DOOYAID2Sdk.EXTRA_KEY_DATA, dev);
        appContext.sendBroadcast(i);
    }


    public User getUser(String userName) {
        return users.get(userName);
    }

    /**
     * Returns the map's live values view rather than a copy, so it follows later puts and deletes
     * and is unsorted.
     */
    public Collection<User> getUserList() {
        return users.values();
    }
    

    /**
     * Returns the first user whose name is a suffix of key, e.g. key "7u1" matches user "u1"; with
     * several matching users the map's iteration order decides. A null key throws as soon as any
     * user exists.
     */
    public User getUserList(String key) {
    	User mUser = null;
    	for (User user : users.values()) {
			if(key.endsWith(user.getName())){
				mUser = user;
				break;
			}
		}
        return mUser;
    }
    

    /**
     * Broadcasts DELETED only when a user was removed; nothing is deleted from the database.
     */
    public User delUser(String userName) {
        User user = users.remove(userName);
        if (user != null) {
            dataNotify(DOOYAID2Sdk.ACTION_DATA_DELETED, user);
        }

        return user;
    }

    // Scene
    private Map<Long, Scene> scenes = new ConcurrentHashMap<Long, Scene>();
    public Scene putScene(Scene scene) {
    	return putScene(scene,false);
    }
    
    public Scene putScene(Scene scene,boolean isSkipDb) {
    	return putScene(scene,isSkipDb,false);
    }

    /**
     * Same flow as putRoom(Room, boolean, boolean); a database failure of any exception type is
     * caught and logged, and isClearScene deletes scenes not flagged as real after the put.
     */
    public Scene putScene(Scene scene,boolean isSkipDb,boolean isClearScene) {
        if (scene == null) {
            throw new NullPointerException("scene is null");
        }
        Scene oldValue = scenes.get(scene.getSceneId());
        boolean broadModel = false;
        Scene newScene = scene;
        if (oldValue == null) {
            scenes.put(scene.getSceneId(), scene);
            broadModel = true;
            newScene = scene;
        } else {
            newScene = oldValue.update(scene);
        }
        setOrderInfo(newScene);
        if(curUser != null  && !isSkipDb && SDKConfig.CACHE_ALL_DATA_ENABLE){
	        DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
			try {
				mDbHelp.saveOrUpdataDataEntity(newScene);
				Log.v("save scene :%s entry success", newScene.getName());
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("save scene :%s entry faile, error = %s", newScene.getName(),e.getMessage());
			}
	    }
        if(isClearScene){
        	clearSceneMap();
        }
        dataNotify(broadModel ? DOOYAID2Sdk.ACTION_DATA_ADDED : DOOYAID2Sdk.ACTION_DATA_UPDATED, newScene);
        return newScene;
    }


    public Scene getScene(long sceneId) {
        return scenes.get(sceneId);
    }

    public Collection<Scene> getSceneList() {
        ArrayList<Scene> arrayList = new ArrayList<Scene>(scenes.values());
        sort(arrayList);
        return arrayList;
    }

    /**
     * DELETED is broadcast before the database delete, with the removed scene or null as the data
     * extra.
     */
    public Scene delScene(long sceneId) {
        Scene scene = scenes.remove(sceneId);
        dataNotify(DOOYAID2Sdk.ACTION_DATA_DELETED, scene);
        if(curUser != null && SDKConfig.CACHE_ALL_DATA_ENABLE){
	        DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
			try {
				mDbHelp.deleteHostDataEntity(scene);
				Log.v("delete scene :%s entry success", scene.getName());
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("delete scene :%s entry faile, error = %s", scene.getName(),e.getMessage());
			}
        }
        return scene;
    }

    // Timer
     private Map<Long, Timer> timers = new ConcurrentHashMap<Long, Timer>();

    public Timer putTimer(Timer timer) {
    	return putTimer(timer,false);
    }
    
    public Timer putTimer(Timer timer,boolean isSkipDb){
    	return putTimer(timer, isSkipDb,false);
    }

    /**
     * Same insert-or-merge, order, write-through and clear sequence as the room and scene puts,
     * returning the merged timer for a known id.
     */
    public Timer putTimer(Timer timer,boolean isSkipDb,boolean isClearTimer) {
        if (timer == null) {
            throw new NullPointerException("timer is null");
        }
        Timer oldValue = timers.get(timer.getTimerId());
        boolean broadModel = false;
        Timer newTimer = timer;
        if (oldValue == null) {
            timers.put(timer.getTimerId(), timer);
            broadModel = true;
        } else {
            newTimer = oldValue.update(timer);
        }
        setOrderInfo(newTimer);
        if(curUser != null && !isSkipDb && SDKConfig.CACHE_ALL_DATA_ENABLE){
	        DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
			try {
				mDbHelp.saveOrUpdataDataEntity(newTimer);
				Log.v("save timer :%s entry success", newTimer.getName());
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("save timer :%s entry faile, error = %s", newTimer.getName(),e.getMessage());
			}
        }
        if(isClearTimer){
        	clearTimerMap();
        }
        dataNotify(broadModel ? DOOYAID2Sdk.ACTION_DATA_ADDED : DOOYAID2Sdk.ACTION_DATA_UPDATED, newTimer);
        return newTimer;
    }

    public Timer getTimer(long timerId) {
        return timers.get(timerId);
    }

    public Collection<Timer> getTimerList() {
        ArrayList<Timer> arrayList = new ArrayList<Timer>(timers.values());
        sort(arrayList);
        return arrayList;
    }

    /**
     * DELETED is broadcast before the database delete, with the removed timer or null as the data
     * extra.
     */
    public Timer delTimer(long timerId) {
        Timer timer = timers.remove(timerId);
        dataNotify(DOOYAID2Sdk.ACTION_DATA_DELETED, timer);
        if(curUser != null && SDKConfig.CACHE_ALL_DATA_ENABLE){
	        DbHelp mDbHelp = DbHelp.getInstance(curUser.getName());
			try {
				mDbHelp.deleteHostDataEntity(timer);
				Log.v("delete timer :%s entry success", timer.getName());
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("delete timer :%s entry faile, error = %s", timer.getName(),e.getMessage());
			}
        }
        return timer;
    }

    // Favorites
    private Map<Integer, Favorite<?>> favorites = new ConcurrentHashMap<Integer, Favorite<?>>();

    /**
     * Favorites are keyed by their hashCode rather than an id. A favorite whose key is already
     * present is left untouched, with no merge and no broadcast, and the argument is returned
     * either way. Order info is applied only on first insert.
     */
    public Favorite<?> putFavorite(Favorite<?> fav) {
        if (fav == null) {
            throw new NullPointerException("fav is null");
        }
        Favorite<?> oldValue = favorites.get(fav.hashCode());
        if (oldValue == null) {
            favorites.put(fav.hashCode(), fav);
            setOrderInfo(fav);
            dataNotify(DOOYAID2Sdk.ACTION_DATA_ADDED, fav);
        }
        return fav;
    }

    /**
     * Looks up by the argument's hashCode, so the probe must be built with the same fields as the
     * stored favorite.
     */
    public Favorite<?> getFavorite(Favorite<?> fav) {
        return favorites.get(fav.hashCode());
    }

    /**
     * Builds a probe favorite stamped with this store's host id, so its hashCode can match a
     * favorite stored for the same data and type.
     */
    public <T> Favorite<?> getFavorite(T data, Favorite.FavoriteType type) {
        Favorite<T> fav = new Favorite<T>(type, data);
        fav.setHostId(hostId);
        return favorites.get(fav.hashCode());
    }

    public <T> boolean isFavorited(T data, Favorite.FavoriteType type) {
        Favorite<T> fav = new Favorite<T>(type, data);
        fav.setHostId(hostId);
        Favorite<?> oldValue = favorites.get(fav.hashCode());
        return oldValue != null;
    }

    public Collection<Favorite<?>> getFavoriteList() {
        ArrayList<Favorite<?>> arrayList = new ArrayList<Favorite<?>>(favorites.values());
        sort(arrayList);
        return arrayList;
    }

    /**
     * Stamps this store's host id onto the caller's object before hashing, so it matches favorites
     * stored under this host. DELETED is broadcast even when nothing matched, then with a null
     * data extra.
     */
    public Favorite<?> delFavorite(Favorite<?> fav) {
        if (fav == null) {
            return null;
        }
        fav.setHostId(hostId);
        Favorite<?> ret = favorites.remove(fav.hashCode());
        dataNotify(DOOYAID2Sdk.ACTION_DATA_DELETED, ret);
        return ret;
    }

    public <T> Favorite<?> delFavorite(T data, Favorite.FavoriteType type) {
        Favorite<T> fav = new Favorite<T>(type, data);
        fav.setHostId(hostId);
        return delFavorite(fav);
    }

    //sensor触发器
    private Map<Integer, SensorTrigger> sensorTriggers = new ConcurrentHashMap<Integer, SensorTrigger>();

    /**
     * Same insert-or-merge and order steps as the other puts, but triggers are never written to
     * the database and have no clear-flag variant.
     */
    public SensorTrigger putSensorTrigger(SensorTrigger trigger) {
        if (trigger == null) {
            throw new NullPointerException("trigger is null");
        }
        SensorTrigger oldValue = sensorTriggers.get(trigger.getTriggerId());
        boolean broadModel = false;
        SensorTrigger newSensor= trigger;
        if (oldValue == null) {
            sensorTriggers.put(trigger.getTriggerId(), trigger);
            broadModel = true;
        } else {
	        newSensor = oldValue.update(trigger);
	    }
        setOrderInfo(newSensor);
        dataNotify(broadModel ? DOOYAID2Sdk.ACTION_DATA_ADDED : DOOYAID2Sdk.ACTION_DATA_UPDATED, newSensor);
        return newSensor;
    }

    public SensorTrigger getSensorTrigger(int tirggerId) {
        return sensorTriggers.get(tirggerId);
    }

    public Collection<SensorTrigger> getSensorTriggerList() {
        ArrayList<SensorTrigger> arrayList = new ArrayList<SensorTrigger>(sensorTriggers.values());
        sort(arrayList);
        return arrayList;
    }

    /**
     * Broadcasts DELETED with the removed trigger, or with null when the id was absent.
     */
    public SensorTrigger delSensorTrigger(int tirggerId) {
        SensorTrigger trigger = sensorTriggers.remove(tirggerId);
        dataNotify(DOOYAID2Sdk.ACTION_DATA_DELETED, trigger);
        return trigger;
    }

    /**
     * Saves and clears this store, then unregisters it.
     */
    public void emptyAllData() {
        emptyAllData(true);
    }

    /**
     * 释放所有对象
     */
    public void emptyAllData(boolean isFinish) {
        // save favorite data
        storeFavoriteData();
    	// store host (id) dara
    	if(SDKConfig.CACHE_HOST_ENABLE){
    		// storeHostData looks the store up through getInstance, so this must run while the
    		// store is still registered; after removal it would build and write a new, empty store
    		// instead.
    		storeHostData(hostId);
    	}
        storeDataEntityOrder();
        // Maps are cleared only after favorites, host data and order info were saved from them; a
        // store kept with isFinish false stays registered but starts empty.
        rooms.clear();
        devices.clear();
        scenes.clear();
        timers.clear();
        sensorTriggers.clear();
        favorites.clear();
        users.clear();

        // With isFinish true the next getInstance for this host rebuilds the store, restoring it
        // from the files just written.
        if(isFinish){
        	// remove DataCenter object from DataCenters
        	dataCenters.remove(hostId);
        }
    }

    /**
     * With multi-host support, rooms from all stores visible in the current location are merged by
     * room id: the stored percentage is set on the live room, then a clone is kept, and a later
     * host's room with the same id replaces an earlier one. Without it, each store's rooms are
     * appended, duplicates included. The result is sorted by order and, in merged mode, holds
     * clones, so editing them does not reach the stores.
     */
    public static Collection<Room> getRoomListOnMultiHost() {
        ArrayList<Room> result = new ArrayList<Room>();
        ConcurrentHashMap<Long, Room> temp = new ConcurrentHashMap<>();
        ArrayList<DataCenter> dataCenters = centers();
        for (DataCenter dataCenter : dataCenters) {
            if (SDKConfig.MULTI_HOST_SUPPORT) {
                Collection<Room> list = dataCenter.getRoomList();
                for (Room room : list) {
                	 Integer percent = roomThirdPercent.get(room.getRoomId());
                	 if(percent != null){
                		 room.setThirdPercent(percent, true);
                	 }
                    temp.put(room.getRoomId(), room.clone());
                }
            } else {
                result.addAll(dataCenter.getRoomList());
            }
        }
        if (SDKConfig.MULTI_HOST_SUPPORT) {
            result.addAll(temp.values());
        }
        sort(result);
        return result;
    }

    /**
     * Same as getRoomListOnMultiHost() but over the stores of the given location.
     */
    public static Collection<Room> getRoomListOnMultiHost(String locationId) {
        ArrayList<Room> result = new ArrayList<Room>();
        ConcurrentHashMap<Long, Room> temp = new ConcurrentHashMap<>();
        ArrayList<DataCenter> dataCenters = centers(locationId);
        for (DataCenter dataCenter : dataCenters) {
            if (SDKConfig.MULTI_HOST_SUPPORT) {
                Collection<Room> list = dataCenter.getRoomList();
                for (Room room : list) {
                	 Integer percent = roomThirdPercent.get(room.getRoomId());
                	 if(percent != null){
                		 room.setThirdPercent(percent, true);
                	 }
                    temp.put(room.getRoomId(), room.clone());
                }
            } else {
                result.addAll(dataCenter.getRoomList());
            }
        }
        if (SDKConfig.MULTI_HOST_SUPPORT) {
            result.addAll(temp.values());
        }
        sort(result);
        return result;
    }

    /**
     * Builds the whole merged list on each call and returns the first room with the id, which in
     * multi-host mode is a clone.
     */
    public static Room getRoomOnMultiHost(long roomId) {
        Collection<Room> rooms = getRoomListOnMultiHost();
        for (Room room : rooms) {
            if (room.getRoomId() == roomId) {
                return room;
            }
        }
        return null;
    }

    /**
     * Devices are concatenated without merging, so a device id present on two hosts appears twice.
     */
    public static Collection<Device> getDeviceListOnMultiHost() {
        ArrayList<Device> result = new ArrayList<Device>();
        ArrayList<DataCenter> dataCenters = centers();
        for (DataCenter dataCenter : dataCenters) {
            result.addAll(dataCenter.getDeviceList());
        }
        sort(result);
        return result;
    }

    public static Collection<Device> getDeviceListOnMultiHost(String locationId) {
        ArrayList<Device> result = new ArrayList<Device>();
        ArrayList<DataCenter> dataCenters = centers(locationId);
        for (DataCenter dataCenter : dataCenters) {
            result.addAll(dataCenter.getDeviceList());
        }
        sort(result);
        return result;
    }

    /**
     * Searches every registered store regardless of location, unlike the list methods, and returns
     * the live device from the first store holding the id; store iteration order is not fixed.
     */
    public static Device getDeviceOnMultiHost(long deviceId) {
        Collection<DataCenter> centers = dataCenters.values();
        for (DataCenter dataCenter : centers) {
            Device dev = dataCenter.getDevice(deviceId);
            if (dev != null) {
                return dev;
            }
        }
        return null;
    }

    /**
     * With multi-host support, scenes sharing an id are folded into one clone: the first host's
     * scene is cloned, each later host's commands are added to that clone through putSceneCmd, and
     * the command counts are summed. Without it, each store's scenes are appended as they are.
     */
    public static Collection<Scene> getSceneListOnMultiHost() {
        ArrayList<Scene> result = new ArrayList<Scene>();
        ConcurrentHashMap<Long, Scene> temp = new ConcurrentHashMap<>();
        ConcurrentHashMap<Long, Integer> sceneCmdNum = new ConcurrentHashMap<Long, Integer>();
        ArrayList<DataCenter> dataCenters = centers();
        for (DataCenter dataCenter : dataCenters) {
            if (SDKConfig.MULTI_HOST_SUPPORT) {
                Collection<Scene> list = dataCenter.getSceneList();
                for (Scene scene : list) {
                    Scene existScene = temp.get(scene.getSceneId());
                    if (existScene == null) {
                        temp.put(scene.getSceneId(), scene.clone());
                        sceneCmdNum.put(scene.getSceneId(), scene.getSceneCmdNumber());
                    } else {
                        for (Scene.SceneCmd sceneCmd : scene.getSceneCmds()) {
                            existScene.putSceneCmd(sceneCmd);
                        }
                        temp.put(existScene.getSceneId(), existScene);
                        // Adds this host's count to the clone's current count, which the loop
                        // below last set. E.g. if the clone reports 2 from the first host and this
                        // host reports 3, the stored total becomes 5.
                        Integer controlSceneCmdNum = scene.getSceneCmdNumber() + existScene.getSceneCmdNumber();
                        sceneCmdNum.put(scene.getSceneId(), controlSceneCmdNum);
                    }
                }
                // Runs after each store, writing the accumulated totals onto the clones so the
                // next store's sums start from them.
                Set<Map.Entry<Long, Integer>> entrySet = sceneCmdNum.entrySet();
                for (Map.Entry<Long, Integer> entry : entrySet) {
                    Scene existScene = temp.get(entry.getKey());
                    if (existScene != null) {
                        existScene.setSceneCmdNumber(entry.getValue());
                    }
                }
            } else {
                result.addAll(dataCenter.getSceneList());
            }
        }
        if (SDKConfig.MULTI_HOST_SUPPORT) {
            result.addAll(temp.values());
        }
        sort(result);
        return result;
    }

    /**
     * Same merging as getSceneListOnMultiHost() but over the stores of the given location.
     */
    public static Collection<Scene> getSceneListOnMultiHost(String locationId) {
        ArrayList<Scene> result = new ArrayList<Scene>();
        ConcurrentHashMap<Long, Scene> temp = new ConcurrentHashMap<>();
        ConcurrentHashMap<Long, Integer> sceneCmdNum = new ConcurrentHashMap<Long, Integer>();
        ArrayList<DataCenter> dataCenters = centers(locationId);
        for (DataCenter dataCenter : dataCenters) {
            if (SDKConfig.MULTI_HOST_SUPPORT) {
                Collection<Scene> list = dataCenter.getSceneList();
                for (Scene scene : list) {
                    Scene existScene = temp.get(scene.getSceneId());
                    if (existScene == null) {
                        temp.put(scene.getSceneId(), scene.clone());
                        sceneCmdNum.put(scene.getSceneId(), scene.getSceneCmdNumber());
                    } else {
                        for (Scene.SceneCmd sceneCmd : scene.getSceneCmds()) {
                            existScene.putSceneCmd(sceneCmd);
                        }
                        temp.put(existScene.getSceneId(), existScene);
                        Integer controlSceneCmdNum = scene.getSceneCmdNumber() + existScene.getSceneCmdNumber();
                        sceneCmdNum.put(scene.getSceneId(), controlSceneCmdNum);
                    }
                }
                Set<Map.Entry<Long, Integer>> entrySet = sceneCmdNum.entrySet();
                for (Map.Entry<Long, Integer> entry : entrySet) {
                    Scene existScene = temp.get(entry.getKey());
                    if (existScene != null) {
                        existScene.setSceneCmdNumber(entry.getValue());
                    }
                }
            } else {
                result.addAll(dataCenter.getSceneList());
            }
        }
        if (SDKConfig.MULTI_HOST_SUPPORT) {
            result.addAll(temp.values());
        }
        sort(result);
        return result;
    }

    /**
     * Returns the first merged scene with the id; in multi-host mode it is a clone, so changes to
     * it do not reach the stores.
     */
    public static Scene getSceneOnMultiHost(long sceneId) {
        Collection<Scene> rooms = getSceneListOnMultiHost();
        for (Scene room : rooms) {
            if (room.getSceneId() == sceneId) {
                return room;
            }
        }
        return null;
    }

    /**
     * With multi-host support, timers are merged by id as clones. put returns the previous clone
     * for a repeated id; when that one is SingleDevice, this host's scene commands are added to it
     * and it is put back, replacing the clone just inserted. For any other type the newest host's
     * clone replaces the older one.
     */
    public static Collection<Timer> getTimerListOnMultiHost() {
        ArrayList<Timer> result = new ArrayList<Timer>();
        ConcurrentHashMap<Long, Timer> temp = new ConcurrentHashMap<>();
        ArrayList<DataCenter> dataCenters = centers();
        for (DataCenter dataCenter : dataCenters) {
            if (SDKConfig.MULTI_HOST_SUPPORT) {
                Collection<Timer> list = dataCenter.getTimerList();
                for (Timer timer : list) {
                    Timer returnTimer = temp.put(timer.getTimerId(), timer.clone());
                    if (returnTimer != null) {
                        switch (returnTimer.getTimerCmdType()) {
                            case SingleDevice:
                                List<Scene.SceneCmd> sceneCmdList = timer.getSceneCmdList();
                                for (Scene.SceneCmd sceneCmd : sceneCmdList) {
                                    returnTimer.putSceneCmd(sceneCmd);
                                }
                                temp.put(returnTimer.getTimerId(), returnTimer);
                                break;

                            default:
                                break;
                        }
                    }
                }
            } else {
                result.addAll(dataCenter.getTimerList());
            }
        }
        if (SDKConfig.MULTI_HOST_SUPPORT) {
            result.addAll(temp.values());
        }
        sort(result);
        return result;
    }

    /**
     * Same merging as getTimerListOnMultiHost() but over the stores of the given location.
     */
    public static Collection<Timer> getTimerListOnMultiHost(String locationId) {
        ArrayList<Timer> result = new ArrayList<Timer>();
        ConcurrentHashMap<Long, Timer> temp = new ConcurrentHashMap<>();
        ArrayList<DataCenter> dataCenters = centers(locationId);
        for (DataCenter dataCenter : dataCenters) {
            if (SDKConfig.MULTI_HOST_SUPPORT) {
                Collection<Timer> list = dataCenter.getTimerList();
                for (Timer timer : list) {
                    Timer returnTimer = temp.put(timer.getTimerId(), timer.clone());
                    if (returnTimer != null) {
                        switch (returnTimer.getTimerCmdType()) {
                            case SingleDevice:
                                List<Scene.SceneCmd> sceneCmdList = timer.getSceneCmdList();
                                for (Scene.SceneCmd sceneCmd : sceneCmdList) {
                                    returnTimer.putSceneCmd(sceneCmd);
                                }
                                temp.put(returnTimer.getTimerId(), returnTimer);
                                break;

                            default:
                                break;
                        }
                    }
                }
            } else {
                result.addAll(dataCenter.getTimerList());
            }
        }
        if (SDKConfig.MULTI_HOST_SUPPORT) {
            result.addAll(temp.values());
        }
        sort(result);
        return result;
    }

    /**
     * Linear search over a freshly merged list, rebuilt on every call.
     */
    public static Timer getTimerOnMultiHost(long timerId) {
        Collection<Timer> rooms = getTimerListOnMultiHost();
        for (Timer room : rooms) {
            if (room.getTimerId() == timerId) {
                return room;
            }
        }
        return null;
    }

    /**
     * Matches on each merged timer's scene id; an id with no timer gives an empty list.
     */
    public static List<Timer> getTimerOnMultiHostBySceneId(long sceneId) {
        List<Timer> result = new ArrayList<>();
        Collection<Timer> rooms = getTimerListOnMultiHost();
        for (Timer room : rooms) {
            if (room.getSceneId() == sceneId) {
                result.add(room);
            }
        }
        return result;
    }

    /**
     * get  timer config on hostBox
     *
     * @param hostId
     * @return
     */
    public static List<Timer> getTimerByDeviceId(long hostId, long deviceId) {
        // Each timer is added at most once, at its first command addressed to the device;
        // getInstance creates the host's store if it is missing, so an unknown host gets a new
        // store rather than an error.
        List<Timer> result = new ArrayList<>();
        Collection<Timer> timers = getInstance(hostId).getTimerList();
        for (Timer timer : timers) {
            List<Scene.SceneCmd> sceneCmdList = timer.getSceneCmdList();
            for (Scene.SceneCmd sceneCmd : sceneCmdList) {
                if (sceneCmd.getDeviceId() == deviceId) {
                    result.add(timer);
                    break;
                }
            }

        }
        return result;
    }


    /**
     * get scene config on Device
     *
     * @param hostId
     * @param deviceId
     * @return
     */
    public static List<Scene> getSceneByDeviceId(long hostId, long deviceId) {
        // Same rule as getTimerByDeviceId applied to scenes, skipping null entries.
        List<Scene> result = new ArrayList<>();
        DataCenter dataCenter = getInstance(hostId);
        if (dataCenter != null) {
            Collection<Scene> sceneList = dataCenter.getSceneList();
            for (Scene scene : sceneList) {
                if (scene == null) {
                    continue;
                }
                List<Scene.SceneCmd> sceneCmds = scene.getSceneCmds();
                for (Scene.SceneCmd sceneCmd : sceneCmds) {
                    if (sceneCmd.getDeviceId() == deviceId) {
                        result.add(scene);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the registry directly rather than through getInstance, so the host's store must
     * already be registered.
     */
    public static List<Timer> getTimerOnHostBySceneId(long hostId, long sceneId) {
        List<Timer> result = new ArrayList<>();
        Collection<Timer> rooms = dataCenters.get(hostId).getTimerList();
        for (Timer room : rooms) {
            if (room.getSceneId() == sceneId) {
                result.add(room);
            }
        }
        return result;
    }

    /**
     * Empties only the host box map; stores, locations and the saved box file are untouched.
     */
    public static void clearHosts() {
        hostBoxs.clear();
    }

    /**
     * Full teardown: drops refresh flags and room percentages, saves locations, then saves, clears
     * and unregisters every store, which the concurrent map allows while it is being iterated.
     * Host boxes and locations stay in memory. The pool is shut down and nulled, and the next
     * checkxecutorService call creates a new one.
     */
    public static void clear() {
		boolean cacheAllEnable = SDKConfig.CACHE_ALL_DATA_ENABLE;
        isRefresh.clear();
        roomThirdPercent.clear();

        storeLocationsData();
        for (Map.Entry<Long, DataCenter> dataCenterInstance : dataCenters.entrySet()) {
        	dataCenterInstance.getValue().emptyAllData();
        }
        
        if(executorService != null){
    		executorService.shutdown();
    		executorService.shutdownNow();
    		executorService = null;
        }

        Log.d("call data center clear() finish");
    }
    

    /*===============================================================================*/
    // HostBox
    /**
     * store hostBox map to file
     * key: host id
     * value: hostBox object
     */
    public static void saveHostBoxList() {
        // Serializes the whole host box map to a private file named after the user plus
        // "hostBox.bin", e.g. "u1hostBox.bin", replacing any earlier file; nothing is written
        // without a context, a named user or at least one box. Errors are only logged.
        if (appContext == null || hostBoxs.isEmpty() || curUser == null || curUser.getName() == null) {
            return;
        }
        String userName = curUser.getName() + "hostBox.bin";
        ObjectOutputStream out = null;
        try {
            Log.i("start saveHostBoxList ");
            out = new ObjectOutputStream(appContext.openFileOutput(userName, Context.MODE_PRIVATE));
            out.writeObject(hostBoxs);
            out.flush();
            Log.i("finish saveHostBoxList ");
        } catch (Exception e) {
            Log.w("saveHostBoxList,%s", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * read hostBox map from file
     * key: host id
     * value: hostBox object
     */
    @SuppressWarnings("unchecked")
    public static void restoreHostBoxList(String name) {
        // Reads the file written by saveHostBoxList for the given name and merges it into the
        // current map with putAll, so boxes with the same id are replaced and others are kept.
        // Boxes added this way bypass putHostBox, so no stores are created and nothing is
        // broadcast.
        if (appContext == null) {
            return;
        }
        String userName = name + "hostBox.bin";
        boolean isHaveFile = isExistFile(userName);
        Log.i("restoreHostBoxList,cache file exist:%b", isHaveFile);
        if (!isHaveFile) {
            return;
        }
        ObjectInputStream in = null;
        try {
            Log.i("restoreHostBoxList start");
            in = new ObjectInputStream(appContext.openFileInput(userName));
            // The cast expects the concrete map type saveHostBoxList writes; other content fails
            // the cast and is only logged.
            ConcurrentHashMap<Long, HostBox> readFormFile = (ConcurrentHashMap<Long, HostBox>) in.readObject();
            if (readFormFile != null && !readFormFile.isEmpty()) {
                hostBoxs.putAll(readFormFile);
            }
            Log.i("restoreHostBoxList finish");
        } catch (Exception e) {
            Log.w("restoreHostBoxList,%s", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /*===============================================================================*/
    // order info restored from file, keyed by data key
    private Map<String, Integer> allOrderInfo = new HashMap<String, Integer>();

    /**
     * Saved order-in-room values keyed like allOrderInfo; filled by restoreDataEntityOrder and
     * read by setOrderInfo.
     */
    private Map<String, Integer> roomInOrderInfo = new HashMap<String, Integer>();

    /**
     * Applies saved order values, if any, to the entity; entities without a saved entry keep the
     * order they already carry.
     */
    private void setOrderInfo(HostDataEntity hostDataEntity) {
        if (hostDataEntity == null) {
            return;
        }
        String key = getDataKey(hostDataEntity);
        Integer orderValue = allOrderInfo.get(key);
        if (orderValue != null) {
            hostDataEntity.setOrder(orderValue);
        }

        Integer roomInOrderValue = roomInOrderInfo.get(key);
        if (roomInOrderValue != null) {
            hostDataEntity.setOrderInRoom(roomInOrderValue);
        }
    }

    /**
     * Builds the key under which order values are saved: a type prefix plus the entity's hashCode,
     * e.g. a room whose hashCode is 42 gives "room42". Saved values therefore find their entity
     * again only while its hashCode is the same. Types not listed get the empty key.
     */
    private String getDataKey(HostDataEntity hostDataEntity) {
        String key = "";
        if (hostDataEntity instanceof HostBox) {
            key = String.format(Locale.getDefault(), "%s%d", "host", hostDataEntity.hashCode());
        } else if (hostDataEntity instanceof Room) {
            key = String.format(Locale.getDefault(), "%s%d", "room", hostDataEntity.hashCode());
        } else if (hostDataEntity instanceof Device) {
            key = String.format(Locale.getDefault(), "%s%d", "device", hostDataEntity.hashCode());
        } else if (hostDataEntity instanceof Scene) {
            key = String.format(Locale.getDefault(), "%s%d", "scene", hostDataEntity.hashCode());
        } else if (hostDataEntity instanceof Timer) {
            key = String.format(Locale.getDefault(), "%s%d", "timer", hostDataEntity.hashCode());
        } else if (hostDataEntity instanceof SensorTrigger) {
            key = String.format(Locale.getDefault(), "%s%d", "sensor", hostDataEntity.hashCode());
        } else if (hostDataEntity instanceof Favorite) {
            key = String.format(Locale.getDefault(), "%s%d", "fav", hostDataEntity.hashCode());
        }
        return key;
    }

    /**
     * Checks the app's private file list for an exact name match; false for an empty name or a
     * missing context.
     */
    private static boolean isExistFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (appContext == null) {
            return false;
        }
        boolean result = false;
        String[] fileList = appContext.fileList();
        for (String fileString : fileList) {
            if (fileString.equals(fileName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Deserializes a whole store from the private file "host" plus the id, e.g. "host7" for host
     * 7, as written by storeHostData. Any failure, including a class change that breaks
     * deserialization, is logged and yields null, making getInstance build a new store.
     */
    private static DataCenter restoreHostData(long hostId) {
        if (appContext == null) {
            Log.w("restoreHostData,appCpntext is null.");
            return null;
        }
        String fileName = String.format(Locale.getDefault(), "host%d", hostId);
        boolean isHaveFile = isExistFile(fileName);
        Log.i("restoreHostData for host(hostId),cache file exist:%b", hostId, isHaveFile);
        if (!isHaveFile) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            Log.i("restore host(%d) data start", hostId);
            in = new ObjectInputStream(appContext.openFileInput(fileName));
            DataCenter dataCenter = (DataCenter) in.readObject();
            Log.i("restore host(%d) data finish", hostId);
            return dataCenter;
        } catch (Exception e) {
            Log.e("restoreHostData for host(hostId),%s", hostId, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Serializes the registered store for the host to "host" plus the id, overwriting the previous
     * file. Because it goes through getInstance, calling it for an unregistered host first creates
     * or restores a store and writes that one.
     */
    private static void storeHostData(long hostId) {
        DataCenter dataCententCopy = getInstance(hostId);
        if (dataCententCopy == null) {
            Log.w("storeHostData(%d) dataCenter not exist.", hostId);
            return;
        }
        if (appContext == null) {
            Log.w("storeHostData,appCpntext is null.");
            return;
        }
        String fileName = String.format(Locale.getDefault(), "host%d", hostId);
        ObjectOutputStream out = null;
        try {
            Log.i("store host(%d) data start", hostId);
            out = new ObjectOutputStream(appContext.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(dataCententCopy);
            out.flush();
            Log.i("store host(%d) data finish", hostId);
        } catch (Exception e) {
            Log.e("storeHostData,%s", e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Locations keyed by id, shared by all stores; the account-mode filters read them through
     * getCurrentLocation and isInLocation.
     */
    private static Map<String,Location> locations =  new ConcurrentHashMap<String,Location>();

    /**
     * Cache of permitted emails per host MAC, filled by the permission methods so
     * queryPermissionUser can answer without the database.
     */
    private static Map<String,ArrayList<String>> permissionEmail = new ConcurrentHashMap<String,ArrayList<String>>();

    /**
     * Percentage per room id shared by all hosts; applied to rooms in the multi-host room lists
     * and written to file by storeRoomThirdPercent after each change.
     */
    private static Map<Long, Integer> roomThirdPercent = new HashMap<Long, Integer>();

    /**
     * Reads a location map from the private file with the given name and merges it into the shared
     * map under its lock. Returns the live values view of all locations, or null when the context
     * or file is missing or the read fails. storeLocationsData writes under the current user's
     * name, so passing that name reads it back.
     */
    public static Collection<Location> restoreLocationsData(String sqlName) {
    	synchronized (locations) {
    		if (appContext == null) {
    			Log.w("restoreHostData,appCpntext is null.");
    			return null;
    		}

    		String fileName = String.format(Locale.getDefault(), sqlName);
    		boolean isHaveFile = isExistFile(fileName);
    		Log.i("restoreLocationsData ,cache file exist:%b", isHaveFile);
    		if (!isHaveFile) {
    			return null;
    		}

    		ObjectInputStream in = null;
    		try {
    			Log.i("restore locations data start");
    			in = new ObjectInputStream(appContext.openFileInput(fileName));

    			@SuppressWarnings("unchecked")
    			Map<String,Location> updateLocations = (Map<String,Location>)in.readObject();

    			// putAll merges, so locations missing from the file stay in memory.
    			locations.putAll(updateLocations);

    			Log.i("restore locations data finish");
    			return locations.values();
    		} catch (Exception e) {
    			Log.e("restoreLocationsData, %s", e);
    		} finally {
    			if (in != null) {
    				try {
    					in.close();
    				} catch (Exception e) {
    				}
    			}
    		}
    		return null;
    	}
    }
    

    /**
     * Writes the shared location map to a private file named exactly after the current user; an
     * empty map, a missing context or an unnamed user skips the write, leaving any earlier file as
     * it was.
     */
    public static void  storeLocationsData() {
    		if (locations.size() <= 0) {
    			return;
    		}
    		if (appContext == null) {
    			Log.w("storeHostData,appCpntext is null.");
    			return;
    		}
    		if(curUser == null || curUser.getName()==null)return;
    		String fileName = String.format(Locale.getDefault(), curUser.getName());
    		ObjectOutputStream out = null;
    		try {
    			out = new ObjectOutputStream(appContext.openFileOutput(fileName, Context.MODE_PRIVATE));
    			out.writeObject(locations);
    			out.flush();
    			Log.i("store locations data finish");
    		} catch (Exception e) {
    			Log.e("storeLocationsData,%s", e.toString());
    		} finally {
    			if (out != null) {
    				try {
    					out.close();
    				} catch (Exception e) {
    				}
    			}
    		}
    }

    /**
     * Collects order and order-in-room for every room, device, scene, timer, trigger and favorite
     * by data key and writes them to two files named host id plus user name, e.g. "7u1.all.order"
     * and "7u1.room.order" for host 7 and user u1. The user comes from the shared SDK instance
     * rather than curUser.
     */
    public void storeDataEntityOrder() {
        if (appContext == null) {
            return;
        }
        HashMap<String, Integer> hashMap = new HashMap<>();
        HashMap<String, Integer> roomInHashMap = new HashMap<>();
        Collection<Room> roomList = rooms.values();
        for (Room room : roomList) {
            String roomKey = getDataKey(room);
            Integer roomOrder = room.getOrder();
            hashMap.put(roomKey, roomOrder);

            Integer roomOrderInRoom = room.getOrderInRoom();
            roomInHashMap.put(roomKey, roomOrderInRoom);
        }
        Collection<Device> deviceList = devices.values();
        for (Device device : deviceList) {
            String key = getDataKey(device);
            Integer roomOrder = device.getOrder();
            hashMap.put(key, roomOrder);

            Integer roomOrderInRoom = device.getOrderInRoom();
            roomInHashMap.put(key, roomOrderInRoom);
        }

        Collection<Scene> sceneList = scenes.values();
        for (Scene scene : sceneList) {
            String key = getDataKey(scene);
            Integer roomOrder = scene.getOrder();
            hashMap.put(key, roomOrder);

            Integer roomOrderInRoom = scene.getOrderInRoom();
            roomInHashMap.put(key, roomOrderInRoom);
        }

        Collection<Timer> timerList = timers.values();
        for (Timer timer : timerList) {
            String key = getDataKey(timer);
            Integer roomOrder = timer.getOrder();
            hashMap.put(key, roomOrder);

            Integer roomOrderInRoom = timer.getOrderInRoom();
            roomInHashMap.put(key, roomOrderInRoom);
        }

        Collection<SensorTrigger> sensorTriggerList = sensorTriggers.values();
        for (SensorTrigger sensorTrigger : sensorTriggerList) {
            String key = getDataKey(sensorTrigger);
            Integer roomOrder = sensorTrigger.getOrder();
            hashMap.put(key, roomOrder);

            Integer roomOrderInRoom = sensorTrigger.getOrderInRoom();
            roomInHashMap.put(key, roomOrderInRoom);
        }

        Collection<Favorite<?>> favoriteList = favorites.values();
        for (Favorite<?> favorite : favoriteList) {
            String key = getDataKey(favorite);
            Integer roomOrder = favorite.getOrder();
            hashMap.put(key, roomOrder);

            Integer roomOrderInRoom = favorite.getOrderInRoom();
            roomInHashMap.put(key, roomOrderInRoom);
        }

        ObjectOutputStream out = null;
        try {
            User user = DOOYAID2Sdk.getSharedInstance().getCurrentUser();
            if (user == null) {
                Log.w("save host entity order info fail, user is null");
                return;
            }
            // The names depend on both host and user, so each user keeps a separate ordering per
            // host.
            String orderFileName = hostId + user.getName();
            boolean isHaveAllOrderInfo = !hashMap.isEmpty();
            boolean isHaveRoomOrderInfo = !roomInHashMap.isEmpty();

            Log.i("save order info start. have all order info: %s \n, room order info:%s ", isHaveAllOrderInfo, isHaveRoomOrderInfo);

            // An empty map skips its file, so an older order file for this host and user stays in
            // place.
            if (isHaveAllOrderInfo) {
                String allOrderFileName = orderFileName + ".all.order";
                out = new ObjectOutputStream(appContext.openFileOutput(allOrderFileName, Context.MODE_PRIVATE));
                out.writeObject(hashMap);
                out.flush();
                out.close();
            }

            if (isHaveRoomOrderInfo) {
                String roomOrderFileName = orderFileName + ".room.order";
                out = new ObjectOutputStream(appContext.openFileOutput(roomOrderFileName, Context.MODE_PRIVATE));
                out.writeObject(roomInHashMap);
                out.flush();
                out.close();
            }
            Log.i("save order info finished");
        } catch (Exception e) {
            Log.e("save host entity order info fail. reason:%s", e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Loads the two order files written by storeDataEntityOrder for this host and the shared SDK's
     * current user into allOrderInfo and roomInOrderInfo, merging with putAll. Without a named
     * user nothing is read. A failure on the first file also skips the second, since both reads
     * share one try block.
     */
    @SuppressWarnings("unchecked")
    private  void restoreDataEntityOrder() {
        if (appContext == null) {
            return;
        }

        User user = DOOYAID2Sdk.getSharedInstance().getCurrentUser();
        String userName = "";
        if (user != null) {
            userName = user.getName();
        }
        if (TextUtils.isEmpty(userName)) {
            Log.w("read order info fail, userName is empty");
            return;
        }

        String orderFileName = hostId + userName;
        String allOrderFileName = orderFileName + ".all.order";
        String roomOrderFileName = orderFileName + ".room.order";

        boolean isHaveAllOrderInfo = isExistFile(allOrderFileName);
        boolean isHaveRoomOrderInfo = isExistFile(roomOrderFileName);

        Log.i("read order info start. have all order info: %b , \nroom order info:%b \n", isHaveAllOrderInfo, isHaveRoomOrderInfo);

        ObjectInputStream in = null;

        try {
            if (isHaveAllOrderInfo) {
                in = new ObjectInputStream(appContext.openFileInput(allOrderFileName));
                HashMap<String, Integer> hashMap = (HashMap<String, Integer>) in.readObject();
                if (hashMap != null) {
                    allOrderInfo.putAll(hashMap);
                }
                in.close();
            }

            if (isHaveRoomOrderInfo) {
                in = new ObjectInputStream(appContext.openFileInput(roomOrderFileName));
                HashMap<String, Integer> roomorder = (HashMap<String, Integer>) in.readObject();
                if (roomorder != null) {
                    roomInOrderInfo.putAll(roomorder);
                }
                in.close();
            }
            Log.i("read order info finished");
        } catch (Exception e) {
            Log.e("read host entity order info fail. reason:%s", e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
            }
        }
    }

    
    /**
     * Serializes the favorite map to "favorite" plus host id plus ".bin", e.g. "favorite7.bin",
     * even when it is empty, so the file always mirrors the current map. Without a context the
     * open fails inside the try and is only logged.
     */
    public void storeFavoriteData(){

        ObjectOutputStream out = null;
        String userName = String.format(Locale.getDefault(), "favorite%d.bin", hostId);
		boolean isHaveFile = favorites.isEmpty();
		Log.d("storeFavoriteData(%d): fas favorite data:%b", hostId,!isHaveFile);
		try {
			Log.d("storeFavoriteData(%d) start", hostId);
			out = new ObjectOutputStream(appContext.openFileOutput(userName, Context.MODE_PRIVATE));
			out.writeObject(favorites);
			out.flush();
			out.close();
			Log.d("storeFavoriteData(%d) finish", hostId);
		} catch (Exception e) {
			Log.e("storeFavoriteData(%d) error:", hostId,e.toString());
		} finally{
			if(out != null){
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
    
    /**
     * Merges the favorites saved by storeFavoriteData into this store's map; a missing file leaves
     * the map as it was.
     */
    @SuppressWarnings("unchecked")
	private  void restoreFavoriteData(){
		ObjectInputStream in = null;
		String userName = String.format(Locale.getDefault(), "favorite%d.bin", hostId);
		boolean isHaveFile = isExistFile(userName);
		Log.d("restoreFavoriteData(%d): fas favorite file:%b", hostId, isHaveFile);
		if(!isHaveFile){
			return;
		}
		try {
			Log.d("restoreFavoriteData(%d) start", hostId);
			in = new ObjectInputStream(appContext.openFileInput(userName));
			ConcurrentHashMap<Integer, Favorite<?>> favoritesTmp =
					(ConcurrentHashMap<Integer, Favorite<?>>) in.readObject();
			favorites.putAll(favoritesTmp);
			in.close();
			Log.d("restoreFavoriteData(%d) finish", hostId);
		} catch (Exception e) {
			Log.e("restoreFavoriteData(%d) error:", hostId,e.toString());
		} finally{
			if(in!=null){
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

    /**
     * Serializes the whole registry of stores to the user's name plus "dataCenters" while holding
     * the registry's monitor. A missing context is only logged; the open then fails inside the try
     * and is logged as well.
     */
    public static void storeDataCenters() {
    	checkxecutorService();
    	synchronized (dataCenters) {
    		if (appContext == null) {
    			Log.w("storeDataCenters,appCpntext is null.");
    		}
    		if(curUser == null || curUser.getName()==null)return;
    		String fileName = String.format(Locale.getDefault(), curUser.getName() + "dataCenters");
    		ObjectOutputStream out = null;
    		try {
    			out = new ObjectOutputStream(appContext.openFileOutput(fileName, Context.MODE_PRIVATE));
    			out.writeObject(dataCenters);
    			out.flush();
    			Log.i("store dataCenters data finish");
    		} catch (Exception e) {
    			Log.e("storeDataCenters,%s", e.toString());
    		} finally {
    			if (out != null) {
    				try {
    					out.close();
    				} catch (Exception e) {
    				}
    			}
    		}
		}
    }

	/**
	 * Writes the room percentage map to the user's name plus "roomThirdPercent", e.g.
	 * "u1roomThirdPercent"; callers run it after each change so the file follows every update.
	 */
	public static void storeRoomThirdPercent() {
    	checkxecutorService();
        if (appContext == null) {
            Log.w("store roomThirdPercent,appCpntext is null.");
        }
		if(curUser == null || curUser.getName()==null)return;
        String fileName = String.format(Locale.getDefault(), curUser.getName() + "roomThirdPercent");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(appContext.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(roomThirdPercent);
            out.flush();
            Log.i("store roomThirdPercent data finish");
        } catch (Exception e) {
            Log.e("store roomThirdPercent,%s", e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }

    }

   /**
    * Merges the percentages saved under the given name into the shared map and returns that map,
    * or null for a null name or a failed read.
    */
   @SuppressWarnings("unchecked")
   public  static Map<? extends Long, ? extends Integer> restoreRoomThirdPercent(String sqlName) {

	   checkxecutorService();
       if (appContext == null) {
           Log.w("restore roomthirdPercent,appCpntext is null.");
       }
	   if(sqlName == null)return null;

       String fileName = String.format(Locale.getDefault(), sqlName + "roomThirdPercent");

       ObjectInputStream in = null;
       try {
           Log.i("restore roomThirdPercent data start");
           in = new ObjectInputStream(appContext.openFileInput(fileName));
           // Merged into the shared map, so entries already in memory that the file lacks are
           // kept.
           roomThirdPercent.putAll((Map<Long, Integer>)in.readObject());

           Log.i("restore roomThirdPercent data finish");
           return roomThirdPercent;
       } catch (Exception e) {
           Log.e("restore roomThirdPercent, %s", e);
       } finally {
           if (in != null) {
               try {
                   in.close();
               } catch (Exception e) {
               }
           }
       }
       return null;
   }


   /**
    * Two-thread pool for database and restore work; clear() shuts it down and sets it to null,
    * after which checkxecutorService creates a new pool.
    */
   private static ExecutorService executorService = ExecutorFactory.getFixedThreadExecutor(2);
    /**
     * Schedules a background reload from the named user's database and returns at once. Host boxes
     * are put first, then devices, rooms, scenes and timers, each routed to its host's store by
     * the entity's host id. Every put passes isSkipDb so rows just read are not written back, yet
     * each still broadcasts. Any exception ends the reload at that point and is only printed.
     */
    public static void restoreDataCenters(final String name) {
    	checkxecutorService();
    	// A shut-down pool cannot take tasks, and checkxecutorService only replaces a null pool,
    	// so this guard returns quietly.
    	if(executorService == null || executorService.isShutdown())return;
    	synchronized (dataCenters) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    DbHelp mDbHelp = DbHelp.getInstance(name);
                    try {
                        List<HostBox> hostBoxList = mDbHelp.getAllHostBoxInfo();
                        if (hostBoxList == null) {
                            return;
                        }

                        Log.v("restore hostbox success, size=%d", hostBoxList.size());
                        for (HostBox hostBox : hostBoxList) {
                            // Loaded first so each host's box is known, and its store registered,
                            // before its entities are put.
                            putHostBox(hostBox, true);
                        }
                        List<Room> rooms = mDbHelp.getAllRoomInfo();
                        List<Device> devices = mDbHelp.getAllDeviceInfo();
                        List<Scene> scenes = mDbHelp.getAllSceneInfo();
                        List<Timer> timers = mDbHelp.getAllTimerInfo();
                        if (devices != null) {
                            for (Device device : devices) {
                                if (device != null) {
                                    DataCenter dataCenter = getInstance(device.getHostId());
                                    if (dataCenter != null) {
                                        dataCenter.putDevice(device, true);
                                    }
                                }
                            }
                            Log.v("restore device success, size=%d", devices.size());
                        }
                        if (rooms != null) {
                            for (Room room : rooms) {
                                if (room != null) {
                                    DataCenter dataCenter = getInstance(room.getHostId());
                                    if (dataCenter != null) {
                                        dataCenter.putRoom(room, true);
                                    }
                                }
                            }
                            Log.v("restore room success, size=%d", rooms.size());
                        }

                        if (scenes != null) {
                            for (Scene scene : scenes) {
                                if (scene != null) {
                                    DataCenter dataCenter = getInstance(scene.getHostId());
                                    if (dataCenter != null) {
                                        dataCenter.putScene(scene, true);
                                    }
                                }
                            }
                            Log.v("restore scene success, size=%d", scenes.size());
                        }

                        if (timers != null) {
                            for (Timer timer : timers) {
                                if (timer != null) {
                                    DataCenter dataCenter = getInstance(timer.getHostId());
                                    if (dataCenter != null) {
                                        dataCenter.putTimer(timer, true);
                                    }
                                }
                            }
                            Log.v("restore timer success, size=%d", timers.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Stable ascending sort by order value via subtraction, e.g. orders 3, 1, 2 become 1, 2, 3;
     * Collections.sort keeps equal orders in their current relative position. Null or empty lists
     * are left as they are.
     */
    private static void sort(ArrayList<? extends HostDataEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, new Comparator<HostDataEntity>() {
            @Override
            public int compare(HostDataEntity lhs, HostDataEntity rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });
    }

    /**
     * Same as sort but by order-in-room.
     */
    private static void sortInRoom(ArrayList<? extends HostDataEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, new Comparator<HostDataEntity>() {
            @Override
            public int compare(HostDataEntity lhs, HostDataEntity rhs) {
                return lhs.getOrderInRoom() - rhs.getOrderInRoom();
            }
        });
    }


    /**
     * Inserts a new location or merges it into the stored one; the argument is returned in both
     * cases and nothing is saved to file.
     */
    public static Location putLocation(Location location) {
        if (location == null) {
            throw new NullPointerException("dev is null");
        }
        Location oldValue = locations.get(location.getLocationId());
        if (oldValue == null) {
            locations.put(location.getLocationId(), location);
        } else {
            oldValue.update(location);
        }
        return location;
    }
    
    /**
     * Replaces every location with the given list and then saves them; a list with repeated ids
     * keeps the last entry for each id.
     */
    public static void updataLocations(List<Location> locationList){
    	locations.clear();
    	for (Location location : locationList) {
    		locations.put(location.getLocationId(), location);
		}
		storeLocationsData();
    }
    
    
    /**
     * Removes every entry in the location whose mac name equals hostBoxName exactly,
     * case-sensitive unlike the MAC checks elsewhere; the change stays in memory only.
     */
    public static void removeLocationHostBox(String locationId,String hostBoxName){
    	if(hostBoxName ==null || locationId ==null)return;
    	Location location = locations.get(locationId);
    	if(location !=null){
    		List<YWYJsonMac> mboxs = location.getmBox();
    		if(mboxs !=null){
    			// iterate over a copy so removing from the list is safe
    			for(YWYJsonMac mac : new ArrayList<YWYJsonMac>(mboxs)){
    				if(hostBoxName.equals(mac.getMac_name())){
    					mboxs.remove(mac);
    				}
    			}
    			location.setmBox(mboxs);
    		}
    	}
	}
    
    /**
     * Returns a copy, so callers may change the list without touching the shared map.
     */
    public static List<Location> getLocations(){
    	List<Location> list = new ArrayList<Location>();
    	list.addAll(locations.values());
    	return list;
    }
    
    public static Location getLocation(String locationId){
    	return locations.get(locationId);
    }
    
    public static Location delLocation(String locationId) {
        Location oldValue = locations.remove(locationId);
        if (oldValue != null) {
            storeLocationsData();
        }
        return oldValue;
    }

    /**
     * True outside account mode or when no locations are known; otherwise true only when some
     * location lists the MAC, compared ignoring case.
     */
    public static boolean checkoutMacInLocation(String macAddr) {
        if (!SDKConfig.ACCOUNT_MANAGER_MODLE) {
            return true;
        }

        List<Location> list = getLocations();
        if (list.isEmpty()) {
            return true;
        }
        for (Location location : list) {
            List<YWYJsonMac> mboxs = location.getmBox();
            if (mboxs != null) {
                for (YWYJsonMac mac : mboxs) {

                    if (macAddr.equalsIgnoreCase(mac.getMac_name())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Outside account mode every box counts as being in every location, which is why the
     * account-mode filters pass everything there. In account mode a null location or MAC gives
     * false.
     */
    public static boolean isInLocation(Location location, String macAddr) {
        if (!SDKConfig.ACCOUNT_MANAGER_MODLE) {
            return true;
        }
        if (location != null && macAddr != null) {
            List<YWYJsonMac> mboxs = location.getmBox();
            if (mboxs != null) {
                for (YWYJsonMac mac : mboxs) {
                    if (macAddr.equalsIgnoreCase(mac.getMac_name())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isLocationExist(String locationId){
    	return locations.containsKey(locationId);
    }

    /**
     * Picks the first location flagged default, or flagged current when default locations are not
     * in use. If none is flagged, the first location in map iteration order is returned, which is
     * not fixed; an empty map gives null.
     */
    public static Location getCurrentLocation(){
    	Location curLocation = null;
    	for (Location location : locations.values()) {
            if (SDKConfig.USE_DEFALUT_LOCATION) {
                if (location.isDefault()) {
                    curLocation = location;
                    break;
                }
            } else {
                if (location.isCurrentLoc()) {
                    curLocation = location;
                    break;
                }

            }
		}
    	if(curLocation == null){
    		Collection<Location> eList = locations.values();
    		for (Location location : eList) {
				return location;
			}
    	}
    	return curLocation;
    }

	public static void clearLocations() {
		locations.clear();
	}

	public static void clearRoomThirdPercent() {
        roomThirdPercent.clear();
    }

	public static void clearDataCenters() {
		dataCenters.clear();
	}

    /**
     * Returns the remark of the first location entry whose mac name matches ignoring case, or the
     * empty string when none matches or the MAC is null.
     */
    public static String getHostboxNameFormYWYMac(String macAddr){
        if (macAddr == null) {
            return "";
        }
        for (Location location : locations.values()) {
            if (location == null) {
                continue;
            }
            List<YWYJsonMac> mboxs = location.getmBox();
            if (mboxs != null) {
                for (YWYJsonMac mac : mboxs) {
                    if (mac != null && macAddr.equalsIgnoreCase(mac.getMac_name())) {
                        return mac.getMac_remark();
                    }
                }
            }
        }
        return "";
    }

    public static void saveFrameHex(boolean save, String hexString) {
        ID2SdkUtils.saveFrameHex(appContext, save, hexString);
    }

    /**
     * Lists the mac names of every location's entries, with duplicates when a box appears in
     * several locations.
     */
    public static List<String> getYwyMacByLocation() {
        List<String> macList = new ArrayList<String>();
        Collection<Location> locations = DataCenter.getLocations();
        for (Location location : locations) {
            if(location.getmBox()!=null){
            for (YWYJsonMac mac : location.getmBox()) {
                macList.add(mac.getMac_name());
            }}
        }
        return macList;
    }
    
	// 获取当前用户权限
	// 根据hostId来获取hostBox Mac
	public void storeUserPermission(){
		// Builds the permission row for this host: the installer's name becomes the main email,
		// the last installer seen winning, and admin names are joined by commas, e.g. admins a and
		// b give "a,b" once the trailing comma is cut. Nothing is stored without users or a known
		// host box.
		if(users.size() <= 0)return;
    	//遍历所有用户，获取当前的installer和Admin
		if(getHostBox(hostId) == null)return;
    	String mac = getHostBox(hostId).getMacAddr();

    	String mainEmail = "";
    	String items = "";
    	for (User u : getUserList()) {
    		if(u.getUserRole() == Constants.Role.INSTALLER){
    			mainEmail = u.getName();
    		}else if(u.getUserRole() == Constants.Role.ADMIN){
    			items += u.getName()+",";
    		}
    	}
    	if(!TextUtils.isEmpty(items)){
    		items = items.substring(0, items.length()-1);
    	}
    	storeUserPermission(mac, mainEmail, items);

    }
	



	/**
	 * Runs an insert-or-update on the permission table keyed by MAC on the pool and blocks the
	 * caller until it finishes. On success the cache receives the parsed email list. Any failure,
	 * or a shut-down pool, returns false.
	 */
	public static Boolean storeUserPermission(final String mac, final String mainUser, final String childUser){
		checkxecutorService();
		if(executorService == null || executorService.isShutdown())return false;
		try {
			return executorService.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					MySQLiteHelp dbHelp = new MySQLiteHelp(appContext, "moorgen");
					String sql = null;
					boolean result = false;
					try {
						// The row count decides between insert and update, so an existing row for
						// the MAC has both email columns replaced rather than a second row added.
						if(dbHelp.getCount("select * from permission where mac = ?", mac) <= 0){
							sql = "INSERT INTO permission (mac, main_email, child_email) VALUES (?, ?, ?)";
							result = dbHelp.operateTable(sql,mac,mainUser,childUser);
						}else{
							sql ="UPDATE permission SET main_email = ?, child_email = ? WHERE mac = ?";
							result = dbHelp.operateTable(sql,mainUser,childUser,mac);
						}
						if(result){
							permissionEmail.put(mac, parseAuthUserEmails(mainUser, childUser));
						}
					} finally {
						dbHelp.closeDB();
					}
					return result;
				}
			}).get();
		} catch (Exception e) {
			Log.w(e.getMessage());
		}
		return false;
	}

	
	/**
	 * Deletes the MAC's row on the pool, blocking until done, and drops the cached list when the
	 * delete reports success; failures and a shut-down pool return false.
	 */
	public static Boolean deleteUserPermissionDB(final String mac){
		checkxecutorService();
		if(executorService == null || executorService.isShutdown())return false;
		try {
			return executorService.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					String sql = null;
					MySQLiteHelp dbHelp = new MySQLiteHelp(appContext, "moorgen");
					sql = "DELETE FROM permission WHERE mac = ?";
					boolean result;
					try {
						result = dbHelp.operateTable(sql,mac);
						if(result){
							permissionEmail.remove(mac);
						}
					} finally {
						dbHelp.closeDB();
					}
					return result;
				}
			}).get();
		} catch (Exception e) {
			Log.w(e.getMessage());
		}
		return false;
	}
	

	

	/**
	 * Answers from the cache when the MAC has an entry, otherwise queries the table on the pool
	 * and caches whatever list the rows give. Returns null when the pool is shut down, the query
	 * yields null or anything fails; exceptions from the blocking get are caught here rather than
	 * thrown to the caller.
	 */
	public static List<String> queryPermissionUser(final String mac) throws ExecutionException, InterruptedException {
		checkxecutorService();
		if(executorService == null || executorService.isShutdown())return null;
		// The cache is consulted only after the pool check, so a shut-down pool returns null even
		// for cached MACs.
		if(permissionEmail.containsKey(mac)){
			return permissionEmail.get(mac);
		}
		try {
			return executorService.submit(new Callable<List<String>>() {
				@Override
				public List<String> call() throws Exception {
					MySQLiteHelp dbHelp = new MySQLiteHelp(appContext, "moorgen");
					List<Map<String, Object>> mainList;
					try {
						mainList = dbHelp.queryReturnList("SELECT main_email,child_email FROM permission where mac = ?", mac);
					} finally {
						dbHelp.closeDB();
					}
					if(mainList != null){
						ArrayList<String> emails = parseAuthUserEmails(mainList);
						permissionEmail.put(mac, emails);
						return emails;
					}
					return null;
				}
			}).get();
			
		} catch (Exception e) {
			Log.w(e.getMessage());
		}
		return null;
	}
	
	
	/**
	 * Main email first, then the comma-separated children after trimming the whole string; spaces
	 * after commas stay in the entries, e.g. "x, y" gives "x" and " y". An empty main email is
	 * left out.
	 */
	private static ArrayList<String> parseAuthUserEmails(String mainEmail,String childEmail){
		ArrayList<String> emails = new ArrayList<String>();
		if(!TextUtils.isEmpty(mainEmail)){
			emails.add(mainEmail);
		}
		String[] childEmails = null;
		if(!TextUtils.isEmpty(childEmail)){
			childEmails = childEmail.trim().split(",");
		}
		if(childEmails != null){
			emails.addAll(Arrays.asList(childEmails));
		}
		return emails;
	}

	
	/**
	 * For each row, adds the main email, the empty string when the column is null, followed by the
	 * split child emails, so two rows give their lists back to back.
	 */
	private static ArrayList<String> parseAuthUserEmails(List<Map<String, Object>> autList){
		ArrayList<String> emails = new ArrayList<String>();
		if(autList != null){
			for (int i = 0; i < autList.size(); i++) {
				Map<String, Object> map = autList.get(i);
				Object mainObj = map.get("main_email");
				Object childObj = map.get("child_email");
				String mainEmail = "";
				String[] childEmails = null;
				if(mainObj != null){
					mainEmail = (String)mainObj;
				}
				
				if(childObj != null){
					String childEmail = (String)childObj;
					childEmails = childEmail.trim().split(",");
				}
				emails.add(mainEmail);
				if(childEmails != null){
					emails.addAll(Arrays.asList(childEmails));
				}
			}
			
		}
		return emails;
	}
	

	/**
	 * 用作提前判断executorService是否已初始化
	 */
	public static void checkxecutorService() {
		// Creates the two-thread pool only when it is null; a pool that was shut down but not
		// nulled is left as it is.
		if(executorService == null){
        	executorService = ExecutorFactory.getFixedThreadExecutor(2);
        }
	}

	/**
	 * 用作存储添加HostBox机器，成功后
	 */
	public void addPermissionSuccess() {
		// Reports to the shared data manager that permission was added for this host.
		GizDataManager.getSharedInstance().addPermissionSuccess(hostId);
	}

	/**
	 * Only true is recorded and false is ignored, so a flag once set stays until clear() empties
	 * the map.
	 */
	public static void putIsRefresh(long hostId,Boolean refresh){
    	if(refresh){
    	   isRefresh.put(hostId, refresh);
     	}
     }


       
    /**
     * Deletes through delRoom, so each deletion broadcasts and removes database rows, every room
     * not flagged as real data; the concurrent map allows removal while its values are iterated.
     */
    public  void clearRoomMap(){
    	Collection<Room> roomList = rooms.values();
		for (Room room : roomList) {
			if(room!=null && !room.isRealData()){
				delRoom(room.getRoomId());
				Log.v("clearRoomMap roomName=%s, hostId=%d",room.getName(),hostId);
			}
		}
		Log.v("clearRoomMap End, hostId=%d",hostId);
	}


    /**
     * Same sweep for devices, each deletion going through delDevice.
     */
    public  void clearDeviceMap(){
    	Collection<Device> deviceList = devices.values();
		for (Device device : deviceList) {
			if(device!=null && !device.isRealData()){
				delDevice(device.getDeviceId());
				Log.v("clearDeviceMap deviceName=%s, hostId=%d",device.getName(),hostId);
			}
		}
		Log.v("clearDeviceMap End");
	}

    
    /**
     * Same sweep for scenes, each deletion going through delScene.
     */
    public  void clearSceneMap(){
    	Collection<Scene> sceneList = scenes.values();
		for (Scene scene : sceneList) {
			if(scene!=null && !scene.isRealData()){
				delScene(scene.getSceneId());
				Log.v("clearSceneMap sceneName=%s, hostId=%d",scene.getName(),hostId);
			}
		}
		Log.v("clearSceneMap End, hostId=%d",hostId);
	}


    /**
     * Same sweep for timers, each deletion going through delTimer.
     */
    public  void clearTimerMap(){
    	Collection<Timer> timerList = timers.values();
		for (Timer timer : timerList) {
			if(timer!=null && !timer.isRealData()){
				delTimer(timer.getTimerId());
				Log.v("clearTimerMap timerName=%s, hostId=%d",timer.getName(),hostId);
			}
		}
		Log.v("clearTimerMap End, hostId=%d",hostId);
	}


    /**
     * Same sweep for users; delUser broadcasts but touches no database.
     */
    public  void clearUserMap(){
    	Collection<User> userList = users.values();
		for (User user : userList) {
			if(user!=null && !user.isRealData()){
				delUser(user.getName());
				Log.v("clearUserMap userName=%s, hostId=%d",user.getName(),hostId);
			}
		}
		Log.v("clearUserMap End, hostId=%d",hostId);
	}
    
    /**
     * 判断datacenter里对应的hostid是否在当前的location里
     * 不在则直接清空datacenter
     */
    public static void  checkLocationDataCenter(){
		// For each store centers() returns, looks the host's MAC up in all locations. A host found
		// in none has its box removed and its store saved, cleared and unregistered; a host still
		// listed but Offline has its store saved and cleared but kept registered. Stores whose box
		// is unknown are skipped.
		ArrayList<DataCenter> centers = centers();
        for (DataCenter dataCenter : centers) {
        	HostBox hostBox = hostBoxs.get(dataCenter.hostId);
        	if(hostBox != null){
        		Collection<Location> locationList = locations.values();
        		boolean isInLocation = false;
				for (Location location : locationList) {
					if(location==null)continue;
					isInLocation = isInLocation(location, hostBox.getMacAddr());
					if(isInLocation)break;
				}
				if(!isInLocation){
					Log.v("clear datacenter,hostId=%d",dataCenter.hostId);
					removeHostBox(hostBox.getHostId());
					dataCenter.emptyAllData();
				}else{
					if(hostBox.getHostStatus() ==HostBox.HostStatus.Offline){
						Log.v("clear emptyAllData,hostId=%d",dataCenter.hostId);
						dataCenter.emptyAllData(false);
					}
				}
				
			}
		}
	}

    /**
     * Skips hosts flagged by putIsRefresh. Every other store from centers() is saved, cleared and
     * unregistered; before that its box is removed when its MAC is in no location, which also
     * covers a host whose box is unknown, where the removal finds nothing.
     */
    public static void checkDataCenter(){
        ArrayList<DataCenter> centers = centers();
        for (DataCenter dataCenter : centers) {
        	
        	if(isRefresh.get(dataCenter.hostId)!=null&&isRefresh.get(dataCenter.hostId)){
				continue;
			}
        	HostBox hostBox = hostBoxs.get(dataCenter.hostId);
        	boolean isInLocation=false;
        	if(hostBox != null){
        		Collection<Location> locationList = locations.values();
        		
				for (Location location : locationList) {
					if(location!=null){
						isInLocation = isInLocation(location, hostBox.getMacAddr());
						if(isInLocation)break;
					}
				}
			}

				if(!isInLocation){
					Log.v("clear datacenter,hostId=%d",dataCenter.hostId);
					removeHostBox(dataCenter.hostId);
				} 

                    // Runs for every unflagged host, in a location or not, so the store is saved
                    // and then rebuilt from those files on the next getInstance.
                    dataCenter.emptyAllData(true);

             isRefresh.remove(dataCenter.hostId);
		}
	}
    
    /**
     * Stores the percentage and rewrites the whole percentage file straight away.
     */
    public static void putRoomThirdPercent(long roomId,int percent) {
    	if(roomThirdPercent!=null){
    		roomThirdPercent.put(roomId, percent);
    		Log.v("putRoomThirdPercent, roomId=%d, percent=%d", roomId, percent);
    		storeRoomThirdPercent();
    	}
    }
    
    /**
     * Returns null when no percentage was stored for the room.
     */
    public static Integer getRoomThirdPercent(long roomId){
    	if(roomThirdPercent!=null){
    		return roomThirdPercent.get(roomId);
    	}
    	return null;
    } 

    
    /**
     * Lowest numeric MCU version among visible boxes in Control status, or -1 when there are none.
     * A version that does not parse sets the result to 0, which later numbers cannot undercut:
     * versions "12", "x", "9" give 12, then 0, then 0.
     */
    public static int getMinHostboxVersion(){
    	int minVersion = -1;
    	for (HostBox hostBox : getHostBoxList()) {
			if(hostBox.getHostStatus() != HostBox.HostStatus.Control) continue;
			try {
				int version = Integer.valueOf(hostBox.getMcuSwVersion());
				if(minVersion == -1|| version < minVersion)
					minVersion = version;
			} catch (Exception e) {
				minVersion = 0;
			}
		}
    	return minVersion;
    }
    
    /**
     * Returns 0 for an unknown host, a box not in Control status, or a version that does not
     * parse.
     */
    public static int getHostBoxVersion(long hostId){
    	HostBox hostBox = getHostBox(hostId);
    	if(hostBox !=null){
    		if(hostBox.getHostStatus() != HostBox.HostStatus.Control) return 0;
			try {
				return Integer.valueOf(hostBox.getMcuSwVersion());
			} catch (Exception e) {
				return 0;
			}
    	}
    	return 0;
	}

}
