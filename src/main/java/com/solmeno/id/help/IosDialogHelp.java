/*
 * Builds and shows bottom action-sheet dialogs from a context. Each show method creates a fresh
 * IosDialog, fills it with SheetItems whose ids come back to a click listener, shows it and
 * returns it. The device and timer sheets start activities directly. The command sheet hands the
 * clicked id to the caller's AddCmdEvent, and showIosDialog takes both the items and the listener
 * from the caller. Item and cancel colors follow the app's package name so one code base serves
 * several builds, and unmatched packages keep the dialog's default colors.
 */
package com.solmeno.id.help;

import android.content.Context;
import android.content.Intent;

import com.solmeno.data.Room;
import com.solmeno.data.Timer;
import com.solmeno.id.device.AddDeviceActivity;
import com.solmeno.id.device.CreatDeviceActivity;
import com.solmeno.id.timer.EditTimerDetailActivity;
import com.solmeno.id2ui.am.R;
import com.zf.iosdialog.OnSheetMyItemClickListner;
import com.zf.iosdialog.bean.SheetItem;
import com.zf.iosdialog.widget.IosDialog;

import java.util.ArrayList;

/**
 * @category 底部弹出式dialog帮助类，别处有需要可以拿去复用
 */
public class IosDialogHelp {
    private Context context;
    private Room room;
    /**
     * Holds only the most recently shown dialog; every show method replaces it.
     */
    private IosDialog iosDialog;

    public IosDialogHelp(Context context, Room room) {
        this.context = context;
        this.room = room;
    }

    /**
     * Without a room a new Room is created, so showAddDeviceDialog still has an object to read the
     * room id from and to pass along.
     */
    public IosDialogHelp(Context context) {
        this.context = context;
        room = new Room();
    }

    /**
     * 公共方法调用，依赖外部传入要展示的集合和对应的点击
     */
    public IosDialog showIosDialog(ArrayList<SheetItem> lists, OnSheetMyItemClickListner onSheetItemClickListner) {
        // No package-based coloring is applied here, so the caller's items appear in the dialog's
        // default colors.
        iosDialog = new IosDialog(context);
        iosDialog.setSheetItems(lists, onSheetItemClickListner);
        iosDialog.show();
        return iosDialog;
    }

    /**
     * @category 展示弹窗中间的内容，点击后的跳转
     */
    public IosDialog showAddDeviceDialog() {
        iosDialog = new IosDialog(context);

        ArrayList<SheetItem> lists = new ArrayList<SheetItem>();
        // The ids 1 and 2 given here are what the listener's switch matches; any other id would
        // fall through without starting anything.
        lists.add(new SheetItem(context.getResources().getString(R.string.addDevice), 1));
        lists.add(new SheetItem(context.getResources().getString(R.string.addExistDevice), 2));
        if ("com.solmeno.id2ui.ssade".equals(context.getPackageName())) {
            iosDialog.setItemColor(IosDialog.SheetItemColor.Black);
            iosDialog.setTxt_cancelColor(IosDialog.SheetItemColor.Black);
        } else if ("com.solmeno.id2ui.blind".equals(context.getPackageName())) {
            iosDialog.setItemColor(IosDialog.SheetItemColor.Orange);
            iosDialog.setTxt_cancelColor(IosDialog.SheetItemColor.Orange);
        }
        iosDialog.setSheetItems(lists, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                case 1:
                    // 添加新设备
                    Intent it = new Intent(context, CreatDeviceActivity.class);
                    // CreatDeviceActivity receives only the room id, while AddDeviceActivity in
                    // case 2 gets the whole Room object.
                    it.putExtra("DEVICE_ROOM_ID", room.getRoomId());
                    context.startActivity(it);
                    break;
                case 2:
                    // 添加现有设备
                    Intent it1 = new Intent(context, AddDeviceActivity.class);
                    it1.putExtra("ROOM", room);
                    context.startActivity(it1);
                    break;
                }
            }
        });
        iosDialog.show();
        return iosDialog;
    }

    /**
     * @category 触发对话框，跳转不同类型定时器列表
     */
    public IosDialog showAddTimerDialog() {
        iosDialog = new IosDialog(context);
        ArrayList<SheetItem> lists = new ArrayList<SheetItem>();
        // Each item's id is a timer command type value, and the listener forwards which unchanged
        // as TIMER_TYPE. EditTimerDetailActivity therefore learns whether a device or a scene
        // timer was chosen without any mapping here.
        lists.add(new SheetItem(context.getResources().getString(R.string.addDeviceTimer),
                Timer.TimerCmdType.SingleDevice.value()));
        lists.add(
                new SheetItem(context.getResources().getString(R.string.addSceneTimer), Timer.TimerCmdType.SingleScene.value()));
        if ("com.solmeno.id2ui.ssade".equals(context.getPackageName())) {
            iosDialog.setItemColor(IosDialog.SheetItemColor.Black);
            iosDialog.setTxt_cancelColor(IosDialog.SheetItemColor.Black);
        } else if ("com.solmeno.id2ui.blind".equals(context.getPackageName())) {
            iosDialog.setItemColor(IosDialog.SheetItemColor.Orange);
            iosDialog.setTxt_cancelColor(IosDialog.SheetItemColor.Orange);
        } else if ("com.solmeno.id2ui.otto".equals(context.getPackageName())) {
            iosDialog.setItemColor(IosDialog.SheetItemColor.Otto);
            iosDialog.setTxt_cancelColor(IosDialog.SheetItemColor.Otto);
        }
        iosDialog.setSheetItems(lists, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                Intent it = new Intent(context, EditTimerDetailActivity.class);
                it.putExtra("TIMER_TYPE", which);
                context.startActivity(it);
            }
        });
        iosDialog.show();
        return iosDialog;
    }

    /**
     * @category 创建情景时候，添加命令时候，弹出的不同设备的命令
     */
    public IosDialog showAddCmdDialog(final AddCmdEvent cmdEvent) {
        iosDialog = new IosDialog(context);
        ArrayList<SheetItem> lists = new ArrayList<SheetItem>();
        // Open is id 1 and close is id 2, which are the numbers AddCmdEvent.dealCmd receives.
        lists.add(new SheetItem(context.getResources().getString(R.string.open), 1));
        lists.add(new SheetItem(context.getResources().getString(R.string.close), 2));
        if ("com.solmeno.id2ui.ssade".equals(context.getPackageName())) {
            iosDialog.setItemColor(IosDialog.SheetItemColor.Black);
            iosDialog.setTxt_cancelColor(IosDialog.SheetItemColor.Black);
        } else if ("com.solmeno.id2ui.blind".equals(context.getPackageName())) {
            iosDialog.setItemColor(IosDialog.SheetItemColor.Orange);
            iosDialog.setTxt_cancelColor(IosDialog.SheetItemColor.Orange);
        }
        iosDialog.setSheetItems(lists, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                cmdEvent.dealCmd(which);
            }
        });
        iosDialog.show();
        return iosDialog;
    }

    // 接口回调，几个地方回调的执行内容不一样
    public interface AddCmdEvent {
        /**
         * @param which 命令代表的数字， 1，2
         */
        public void dealCmd(int which);
    }
}
