/*
 * Holds one xUtils database per process for the host, device, room, scene and timer entities. init
 * must run first: it starts xUtils and registers the list converter. After that, getInstance opens
 * the database named from the email on its first call and returns the same instance on later
 * calls, whatever email those calls pass. Every public data method is synchronized on the instance
 * and checks that the database is open. closeDB clears both the database and the instance, so the
 * next getInstance opens it again, possibly for another email.
 */
package com.solmeno.xutils;

import android.app.Application;

import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.xutils.Converter.ArrayListColumnConverter;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbHelp {
    private final static Logger Log = LoggerManager.getLogger(DbHelp.class);

    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile DbHelp dbHelp = null;
    private static DbManager db = null;
    private static boolean hasInit = false;

    private DbHelp() {
    }

    public static void init(Application application) {
        if (!hasInit) {
            x.Ext.init(application);
            // The converter is keyed on the CopyOnWriteArrayList class, so every column of that
            // type goes through ArrayListColumnConverter whatever its element type.
            ColumnConverterFactory.registerColumnConverter(CopyOnWriteArrayList.class, new ArrayListColumnConverter());
            hasInit = true;
        }
    }

    public static DbHelp getInstance(final String email) {
        // Before init this returns null, while a failed open throws instead.
        if (!hasInit) return null;
        if (dbHelp == null) {
            synchronized (DbHelp.class) {
                if (dbHelp == null) {
                    try { // getDb of the served xUtils declares DbException: a failed open ends below
                    // The version is 4, and opening a file with an older version runs onUpgrade
                    // below.
                    db = x.getDb(new DbManager.DaoConfig()
                            .setDbName(email + ".db")
                            .setDbVersion(4)
                            .setDbOpenListener(new DbManager.DbOpenListener() {
                                @Override
                                public void onDbOpened(DbManager db) {
                                    // 开启WAL
                                    db.getDatabase().enableWriteAheadLogging();
                                    Log.v(email + "数据库打开");
                                }
                            })
                            .setDbUpgradeListener(new DbManager.DbUpgradeListener() { //数据库更新只删除原来的数据表。
                                @Override
                                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                                    Log.v(email + "数据库更新中。。。");
                                    try {
                                        // If any drop fails, the failure is logged and the
                                        // remaining tables in this list are not dropped.
                                        db.dropTable(HostBox.class);
                                        db.dropTable(Device.class);
                                        db.dropTable(Room.class);
                                        db.dropTable(Scene.class);
                                        db.dropTable(Timer.class);
                                        Log.v(email + "数据库更新成功！");
                                    } catch (DbException e) {
                                        Log.w(email + "数据表删除失败，数据库更新失败！" + "error :" + e.getMessage());
                                    }
                                }
                            }));
                    // The instance is set only after the database opened, so a failed open leaves
                    // it null and the check below throws.
                    dbHelp = new DbHelp();
                    } catch (DbException e) { dbHelp = null; }
                }
            }
        }
        if (dbHelp == null) {
            throw new RuntimeException("dbHelp == null， 数据库打开失败");
        }
        return dbHelp;
    }

    public synchronized void saveOrUpdataDataEntity(HostDataEntity entry) throws DbException {
        if (entry == null
                || db == null) {
            throw new DbException("保存的对象或数据库对象为空");
        }
        if (db != null) {
            // An entity of any other type is ignored without an error.
            if (entry instanceof HostBox) {
                HostBox hostBox = (HostBox) entry;
                db.saveOrUpdate(hostBox);
            } else if (entry instanceof Device) {
                Device device = (Device) entry;
                db.saveOrUpdate(device);
            } else if (entry instanceof Room) {
                Room room = (Room) entry;
                db.saveOrUpdate(room);
            } else if (entry instanceof Scene) {
                Scene scene = (Scene) entry;
                db.saveOrUpdate(scene);
            } else if (entry instanceof Timer) {
                Timer timer = (Timer) entry;
                db.saveOrUpdate(timer);
            }
        }
    }

    public synchronized List<HostBox> getAllHostBoxInfo() throws DbException {
        if (db == null) throw new DbException("数据库对象为空");
        // The query returns whatever xUtils findAll gives for the table.
        return db.selector(HostBox.class).findAll();
    }

    public synchronized List<Device> getAllDeviceInfo() throws DbException {
        if (db == null) throw new DbException("数据库对象为空");
        return db.selector(Device.class).findAll();
    }

    public synchronized List<Room> getAllRoomInfo() throws DbException {
        if (db == null) throw new DbException("数据库对象为空");
        return db.selector(Room.class).findAll();
    }

    public synchronized List<Scene> getAllSceneInfo() throws DbException {
        if (db == null) throw new DbException("数据库对象为空");
        return db.selector(Scene.class).findAll();
    }

    public synchronized List<Timer> getAllTimerInfo() throws DbException {
        if (db == null) throw new DbException("数据库对象为空");
        return db.selector(Timer.class).findAll();
    }

    public synchronized void deleteHostDataEntity(HostDataEntity entry) throws DbException {
        if (db == null) {
            throw new DbException("数据库对象为空");
        }
        // A null entry matches no branch and does nothing.
        if (entry instanceof HostBox) {
            HostBox hostBox = (HostBox) entry;
            db.delete(hostBox);
            // Deleting a host also deletes the rooms, devices, scenes and timers that share its
            // host_id. This happens as separate deletes after the host row is removed.
            deleteHostDataEntity(hostBox.getHostId());
        } else if (entry instanceof Device) {
            Device device = (Device) entry;
            db.delete(device);
        } else if (entry instanceof Room) {
            Room room = (Room) entry;
            db.delete(room);
        } else if (entry instanceof Scene) {
            Scene scene = (Scene) entry;
            db.delete(scene);
        } else if (entry instanceof Timer) {
            Timer timer = (Timer) entry;
            db.delete(timer);
        }
    }

    /**
     * This overload is not synchronized itself, but its only caller is the synchronized public
     * delete, which already holds the lock.
     */
    private void deleteHostDataEntity(long hostId) throws DbException {
        if (db == null) {
            throw new DbException("数据库对象为空");
        }
        db.delete(Room.class, WhereBuilder.b("host_id", "=", hostId));
        db.delete(Device.class, WhereBuilder.b("host_id", "=", hostId));
        db.delete(Scene.class, WhereBuilder.b("host_id", "=", hostId));
        db.delete(Timer.class, WhereBuilder.b("host_id", "=", hostId));
    }

    public synchronized void closeDB() {
        Log.v("数据库关闭");
        if (db != null) {
            try {
                // A failed close is only printed, and the fields below are still cleared.
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            db =null;
        }
        // Resetting the instance lets the next getInstance reopen the database, even after a
        // close.
        dbHelp = null;
    }
}
