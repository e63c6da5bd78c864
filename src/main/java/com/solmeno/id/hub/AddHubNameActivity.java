/*
 * Lets the user name a hub, then chains asynchronous id2SDK calls whose results arrive in the
 * overridden did* callbacks. Tapping finish binds the host by MAC. A successful bind writes the
 * custom info and adds the hub to the location from the intent. A successful add grants main
 * permission and requests locations, and that reply opens AddNewLocationActivity. If the add
 * fails, the hub is unbound and the saved message is shown once unbinding succeeds. init must run
 * before any callback, since they read location, curUser and macAdress.
 */
package com.solmeno.id.hub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solmeno.data.Location;
import com.solmeno.data.User;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.location.AddNewLocationActivity;
import com.solmeno.id2ui.am.R;

/**
 * 给Hub命名页面
 */
public class AddHubNameActivity extends BaseActivity {
	private TitlebarHelp help;
	private EditText etName;
	private Button btFinish;
	private String macAdress;
	private User curUser;
	private String did;
	private String alias;// wifi名称
	private String hubName;
	/**
	 * Retries already made for the custom-info write; reset to 0 after giving up.
	 */
	private int setDeviceInfoCount;
	/**
	 * Set when adding to the location fails, so that a successful unbind shows errorMsg.
	 */
	private boolean errorResult;
	private String errorMsg;
	/**
	 * True from the bind request until the location reply or a timeout, so only a request started
	 * here navigates onward.
	 */
	private boolean isAdd;
	private Location location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_hub_name);
		init();
		initView();
	}
	private void init() {
		location= (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
		macAdress=getIntent().getStringExtra("HUB_MAC");
		curUser=id2SDK.getCurrentUser();
		alias=id2SDK.getCurentWifiSSID();
	}
      private void initView() {
    	  // titlebar样式设置
  		setTitlebar();
  		etName = (EditText) findViewById(R.id.et_name);
    	btFinish = (Button) findViewById(R.id.bt_finish);
    	btFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doAddHub();
			}
		});
	
	}
    private void setTitlebar() {
 		help = new TitlebarHelp(getWindow().getDecorView());
 		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
 		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.titlebar_bt_padding));
 		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
 		help.tvTitlebarLeft.setVisibility(View.GONE);
 		help.tvTitlebarName.setText(getString(R.string.addHub));
 		help.ivIco.setVisibility(View.GONE);
 		help.btTitlebarRight.setVisibility(View.GONE);
 		help.tvTitlebarRight.setVisibility(View.GONE);
 	}
     private void doAddHub(){
    	 hubName = etName.getText().toString().trim();
 		// An empty or blank name does nothing; trim turns spaces-only input into an empty string.
 		if (TextUtils.isEmpty(hubName)) {
 			return;
 		}
 		// With no user or no MAC, no bind is sent and no loading dialog appears.
 		if (curUser != null && macAdress != null) {
 			showLoadingDialog();
 			isAdd = true;
 			id2SDK.bindHost(curUser.getUid(), curUser.getToken(), macAdress);
 		}
     }
    	@Override
        public void didBindDevice(boolean bSuc, String did, String reason) {
            super.didBindDevice(bSuc, did, reason);
            if (bSuc) {
                // 给设备写自定义信息，并把Hub添加到位置
            	this.did=did;
        		id2SDK.setHostCostomInfo(did, alias,hubName);
        		 id2SDK.addCloudHubToLocationWithAppIdAndProductKey(location.getLocationId(), macAdress, did, curUser.getName(), curUser.getUid(),hubName);
       
            } else {
            	closeLoadingDialog();
    			new DialogHelper(this, DialogHelper.DialogType.ERROR_SIGLE, getString(R.string.title_error), reason)
    					.showNoResuleDialog();
            }
        }

        @Override
        public void didUnBindDevice(boolean bSuc, String did, String reason) {
            super.didUnBindDevice(bSuc, did, reason);
            if(bSuc){
            	// A successful unbind outside the rollback path shows nothing; only the rollback
            	// reports the earlier location error.
            	if(errorResult){
            		closeLoadingDialog();
            		new DialogHelper(this, DialogHelper.DialogType.ERROR_SIGLE, getString(R.string.title_error), errorMsg)
					.showNoResuleDialog();
            	}
            }else{
        		closeLoadingDialog();
    			new DialogHelper(this, DialogHelper.DialogType.ERROR_SIGLE, getString(R.string.title_error), reason)
    					.showNoResuleDialog();
            }
        }
        @Override
        public void didAddCloudHubToLocation(boolean success,String msg){
        	super.didAddCloudHubToLocation(success, msg);
        	if(success){
        		id2SDK.addUserMainPermission(did, curUser.getName(), curUser.getPassswd());
        		id2SDK.requestCloudLocation(curUser.getUid());
        	}else{
        		errorResult=true;
        		errorMsg=msg;
        		// Undoes the bind after the failed add; the result arrives in didUnBindDevice.
        		id2SDK.unbindHost(curUser.getUid(), curUser.getToken(), did);
        	}
        }
    	/**
    	 * @category 设置自定义名字返回
    	 */
    	   @Override
    	    public void didSetDeviceCostumInfo(boolean isSuc, String msg) {
    	        super.didSetDeviceCostumInfo(isSuc, msg);
    	        if (!isSuc) {
    	        	// Failures at counts 0, 1 and 2 each retry and increment, so three retries are
    	        	// made; the fourth failure closes the loading dialog and resets the count.
    	        	if(setDeviceInfoCount>=3){
    	        		closeLoadingDialog();
    	        		setDeviceInfoCount=0;
    	        	} else {
    	        	     id2SDK.setHostCostomInfo(did, alias, hubName);
    	                 setDeviceInfoCount++;
    	        	}
    	        }
    	    }
    	/**
    	 * @category 获取从服务器请求数据返回
    	 *
    	 */
    	   @Override
    	    public void didRequestLocation(boolean bSuc, String errorMessage) {
    	        super.didRequestLocation(bSuc, errorMessage);
    	        // Without this flag, location replies from elsewhere would also close the dialog
    	        // and open AddNewLocationActivity.
    	        if(isAdd){
    	        	isAdd=false;
    	        	closeLoadingDialog();
    	        	Intent intent=new Intent(this,AddNewLocationActivity.class);
    	        	intent.putExtra("DEVICE", true);
    	        	startActivity(intent);
    	        }
    	       
    	    }
    	   @Override
    	    public void didCheckRequestStart(boolean bSuc) {
    	        
    	    }

    	   @Override
    	    public void timeOutConnectError() {
    	        super.timeOutConnectError();
    	        // Clears the flag so that a later location reply does not navigate.
    	        if(isAdd){
    	        	isAdd=false;
    	        }
    	    }
}
