/*
 * Runs one screen that either adds a new hub by its MAC address or edits an existing hub: renaming
 * it, changing its Wi-Fi, setting its time, managing its users and deleting it. onCreate fills the
 * views, reads the intent extras in init, sets up the title bar and then attaches listeners, in
 * that order. Saving or deleting starts asynchronous id2SDK calls, and each did* callback starts
 * the next step. The shared errorResult and errorMsg fields carry a first failure through a
 * rollback chain, so the last callback in that chain reports the original error. needUpdate
 * decides whether hostUpdate pushes may refresh the views, and countNum limits the retries of the
 * name upload.
 */
package com.solmeno.id.hub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

import com.solmeno.data.HostBox;
import com.solmeno.data.HostBox.HostStatus;
import com.solmeno.data.Location;
import com.solmeno.data.Location.Status;
import com.solmeno.data.User;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.UserAdapter;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.DialogHelper.DialogType;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.location.AddNewLocationActivity;
import com.solmeno.id.user.AddAdminUserActivity;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.utils.ID2SdkUtils;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;
import com.mobeta.android.dslv.DragSortListView.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for row and button clicks, list item clicks and swipe-menu
 * taps.
 */
public class SetHubActivityBak extends BaseActivity implements OnClickListener, OnItemClickListener, OnMenuItemClickListener {
	private Button btDelete,btFinish,btAddUser;
	private  TitlebarHelp  help; 
	public String  hubName;
	private boolean changeWifi;
	private EditText etName;
	private   View layDelete,layEdit,userFootView;
	private HostBox  hostBox ;
	private RelativeLayout rLayName,rLayMAC,rLayLocation,rLayWifi,rLaySetUpTime,rLayFirmware,rLayoutChangeWifi;
	private TextView tvName,tvMAC,tvLocation,tvWifi,tvHubTime,tvFirmware;
	private Location  location;
	private DragSortListView lvAddUser;
	private User  curUser;
	private  String did;
	private UserAdapter userAdapter;
	private ScrollView  scrollView;
	private List<User> mUsers = new ArrayList<User>();
	private boolean delPermission;
	///是否有编辑模式true ,添加模式false
	private boolean  isEditModle,errorResult;
	private String macAdress,alias,errorMsg;
	/**
	 * Above 0.8 the speed grows with the number of users, for example 5 users gives 5 / 0.001 =
	 * 5000. At 0.8 or below it is linear, so 0.5 gives 5.
	 */
	private DragScrollProfile ssProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				return ((float) userAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		if(changeWifi==true){
			if(hostBox != null){
				hostBox = (HostBox) id2SDK.getHostBox(hostBox.getHostId()).clone();
				refreshView();
			}
			changeWifi = false;
		}
		
	}
	/**
	 * Each user row gets a single red delete item, and tapping it arrives in onMenuItemClick.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		
		@Override
		public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(R.color.red);
				deleteItem.setWidth((int) getResources().getDimension(
						R.dimen.erd_del_width));
				deleteItem.setTitle(getString(R.string.delete));
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
		}
	};
	/**
	 * While false, hostUpdate ignores pushes so a save or delete in progress is not overwritten.
	 * It is cleared when those start and set back to true on failure.
	 */
	private boolean needUpdate = true;
	/**
	 * Counts retries of a failed setHostCostomInfo. doComplete resets it, and
	 * didSetDeviceCostumInfo stops retrying at 3.
	 */
	private int countNum = 0;
	private boolean needUpLoad = false;
	
	private void findView(){
		layEdit = findViewById(R.id.lay_edit);
		etName = (EditText) findViewById(R.id.et_name);
		btFinish = (Button) findViewById(R.id.bt_finish);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// rLayout
		rLayName = (RelativeLayout) findViewById(R.id.rLayout_name);
		rLayMAC = (RelativeLayout) findViewById(R.id.rLayout_mac);
		rLayLocation = (RelativeLayout) findViewById(R.id.rLayout_location);
		rLayWifi = (RelativeLayout) findViewById(R.id.rLayout_wifi);
		rLaySetUpTime = (RelativeLayout) findViewById(R.id.rLayout_hub_time);
		rLayFirmware = (RelativeLayout) findViewById(R.id.rLayout_firmware);
		rLayoutChangeWifi = (RelativeLayout) findViewById(R.id.rLayout_change_wifi);
		// textView
		tvName = (TextView) findViewById(R.id.tv_name);
		tvMAC = (TextView) findViewById(R.id.tv_mac);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvWifi = (TextView) findViewById(R.id.tv_wifi);
		tvHubTime = (TextView) findViewById(R.id.tv_hub_time);
		tvFirmware = (TextView) findViewById(R.id.tv_firmare);
		btDelete = (Button) findViewById(R.id.bt_delete);
		layDelete = findViewById(R.id.lay_delete);
		lvAddUser = (DragSortListView) findViewById(R.id.lv_add_user);
		// The footer is inflated without a parent, and init attaches it only when
		// ACCOUT_MANAGER_MODLE is set.
		userFootView = LayoutInflater.from(this).inflate(R.layout.footview,null);
		btAddUser = (Button)userFootView.findViewById(R.id.bt_add);
		btAddUser.setText(getResources().getString(R.string.addUser));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_hub);
		findView();
		init();
		setTitlebar();
		addListener();
	}

	
	/**
	 * The EDIT_HUB extra chooses the mode. Add mode shows the edit layout, derives the default
	 * name from the MAC and labels the Wi-Fi row with the current SSID. Edit mode loads the hub
	 * from DEVICE_HUB and returns early when that is null, which skips the adapter setup below.
	 */
	private void init(){
		location = (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
		isEditModle = getIntent().getBooleanExtra("EDIT_HUB", false);
		curUser = id2SDK.getCurrentUser();
		if(!isEditModle){
			alias = id2SDK.getCurentWifiSSID();
			macAdress = getIntent().getStringExtra("HUB_MAC");
			layEdit.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			if(macAdress!=null){
				tvMAC.setText(macAdress);
				hubName = ID2Utils.subStringHubMac(macAdress);
				tvName.setText(hubName);
				tvWifi.setText(alias);
				if(location!=null){
					tvLocation.setText(location.getName());
				}
			}
		}else{
			hostBox = (HostBox) getIntent().getSerializableExtra("DEVICE_HUB");
			if(hostBox==null) return;
			// Only the first stored name decides installer rights: it grants them when it equals
			// the current user's name. An empty first entry or another name denies them, and an
			// empty list leaves the default false.
			localEmials.addAll(id2SDK.queryPermissionUser(hostBox.getMacAddr()));
			if(localEmials.size()>=1){
				if(TextUtils.isEmpty(localEmials.get(0))){
					isInstallerPermission = false;
				}else{
					if(curUser.getName().equals(localEmials.get(0))){
						isInstallerPermission = true;
					}else{
						isInstallerPermission = false;
					}
				}
			}
			
			Log_2.v(localEmials.toString());
			rLayWifi.setBackgroundResource(R.drawable.item_low_background);
			rLaySetUpTime.setVisibility(View.VISIBLE);
			rLayFirmware.setVisibility(View.VISIBLE);
			if(hostBox!=null){
				// The time is always requested, and the firmware only when it is not cached. Both
				// answers come back through hostUpdate, which calls refreshView.
				id2SDK.requestHostTime(hostBox.getHostId());
				if(hostBox.getMcuSwVersion()!=null){
					tvFirmware.setText(hostBox.getMcuSwVersion());
				}else{
					id2SDK.requestHostBoxInfo(hostBox.getHostId(), DOOYAID2Sdk.getProtocolType());
				}
				if(!ACCOUT_MANAGER_MODLE){
					lvAddUser.setVisibility(View.GONE);
					btDelete.setVisibility(View.VISIBLE);
				}
				hubName = hostBox.getName();
				tvName.setText(hubName);
				tvMAC.setText(hostBox.getMacAddr());
				macAdress = hostBox.getMacAddr();
				if(location!=null){
					tvLocation.setText(location.getName());
				}
				alias = hostBox.getAlias();
				tvWifi.setText(alias);
			}
		}
		userAdapter = new UserAdapter(this, mUsers);
		// The footer is added before setAdapter, which older ListView versions require.
		if(ACCOUT_MANAGER_MODLE){
			lvAddUser.addFooterView(userFootView);
		}
		lvAddUser.setInscoller(true);
		lvAddUser.setAdapter(userAdapter);
		// The cloud user list is fetched only for a hub in Control status, and
		// didRequestClouduserInfo closes this dialog.
		if(hostBox != null && hostBox.getHostStatus()==HostStatus.Control){
			showLoadingDialog();
			id2SDK.requestClouduserInfo(hostBox.getHostId(), getUserNames());
		}
		
	}
	
	private void setTitlebar(){
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft.setCompoundDrawablePadding((int) getResources()
				.getDimension(R.dimen.titlebar_bt_padding));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));
		help.tvTitlebarLeft.setVisibility(View.GONE);
		if(hostBox != null){
			help.tvTitlebarName.setText(hostBox.getName());
		}else{
			help.tvTitlebarName.setText(getString(R.string.addHub));
		}
		
		help.ivIco.setVisibility(View.GONE);
		help.btTitlebarRight.setText(getResources().getString(R.string.done));
		// Add mode hides the title bar's done button and saves through btFinish instead.
		if(!isEditModle){
			help.btTitlebarRight.setVisibility(View.GONE);
		}
		help.tvTitlebarRight.setVisibility(View.GONE);
		// For a hub that is not in Control status, done and the delete layout are hidden and the
		// delete button is kept only for the installer. The return skips the admin block below.
		if (hostBox != null &&  hostBox.getHostStatus() != HostStatus.Control) {
			help.btTitlebarRight.setVisibility(View.GONE);
			layDelete.setVisibility(View.GONE);
			if(!isInstallerPermission){
				btDelete.setVisibility(View.GONE);
			}
			return;
		}
		///编辑模式进来，且是admin
		if(isEditModle&&ACCOUT_MANAGER_MODLE){
			layDelete.setVisibility(View.VISIBLE);
			btDelete.setVisibility(View.VISIBLE);
			if (id2SDK.getLocationStatus(location.getLocationId()) != Status.ALL) {
				help.btTitlebarRight.setVisibility(View.GONE);
				layDelete.setVisibility(View.GONE);
				btDelete.setVisibility(View.GONE);
			}else{
				layDelete.setVisibility(View.VISIBLE);
				btDelete.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	
	
	private void addListener(){
		// The name and time rows get listeners only when the hub can be controlled, and onClick
		// checks again.
		if(canBeControled()){
			rLayName.setOnClickListener(this);
			rLaySetUpTime.setOnClickListener(this);
		}
		btFinish.setOnClickListener(this);
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		rLayoutChangeWifi.setOnClickListener(this);
		btAddUser.setOnClickListener(this);
		userFootView.setOnClickListener(this);
		lvAddUser.setOnItemClickListener(this);
		lvAddUser.setSwipeMenuCreator(creator);
		// Removal by swipe menu is on and reordering by drag is off.
		lvAddUser.setRemoveEnabled(true);
		lvAddUser.setDragEnabled(false);
        lvAddUser.setDragScrollProfile(ssProfile);
        lvAddUser.setOnMenuClickListner(this);
	}
	
	/**
	 * OK changes only the local name and label, and the SDK gets nothing until doComplete runs. A
	 * null result keeps the old name, while an empty string is accepted.
	 */
	private void setName() {
		final DialogHelper dialogHelper = new DialogHelper(this,
				DialogType.ENTER_INFO, 
				getResources().getString(R.string.title_hub_name),
				getResources().getString(R.string.content_enter_hub_name), 
				getResources().getString(R.string.hint_enter_hub_name));
		dialogHelper.setEditText(hubName);
		dialogHelper.setOkBtnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newName = dialogHelper.getEditText();
				if(newName != null ){
					hubName = newName;
					tvName.setText(hubName);
				}
			}
		});
		dialogHelper.showSetInfoDialog();
	}
	
	/**
	 * Does nothing for a local login. Edit mode sends the name with the existing did and alias,
	 * and the answer arrives in didSetDeviceCostumInfo. Add mode binds by MAC, and the answer
	 * arrives in didBindDevice. In add mode nothing is sent when the user or the MAC is null.
	 */
	private void doComplete(){
		if (isLocalLogin) {
			return;
		}
		countNum = 0;
		needUpdate = false;
		needUpLoad = true;
		if (isEditModle) {
			showLoadingDialog("");
			id2SDK.setHostCostomInfo(hostBox.getDid(), hostBox.getAlias(), hubName);
		} else {
			if(curUser!=null&& macAdress !=null){
				showLoadingDialog("");
				id2SDK.bindHost(curUser.getUid(), curUser.getToken(), macAdress);
			}
		}
	}
	
	
	private void doDelete(){
		// The hub cannot be deleted while any other user is still listed.
		if(mUsers.size()>0){
			new DialogHelper(this, DialogType.ATTENTION_SIGLE, R.string.title_error, R.string.content_delete_all_user).showNoResuleDialog();
			return;
		}
		final DialogHelper dialogHelper = new DialogHelper(this,
				DialogType.ENTER_INFO, R.string.title_delete_hub, R.string.content_enter_pw, R.string.hint_enter_pw);
		dialogHelper.setOkBtnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = dialogHelper.getEditText();
				User user = id2SDK.getCurrentUser();
				needUpdate = false;
				if (password != null && hostBox != null ) {
					// The password is checked against the password stored for the current user,
					// without a server call.
					if(user!=null && password.equals(user.getPassswd())){
						needUpdate = false;
						needUpLoad = true;
						delPermission = false;
						// For an installer on a hub not in Control status, the hub is first
						// removed from every other non-empty account in localEmials, then the code
						// waits 500 ms before unbinding. The unbind result arrives in
						// didUnBindDevice.
						if(hostBox.getHostStatus()!=HostStatus.Control&&isInstallerPermission){
							for(String string:localEmials){
								if(!TextUtils.isEmpty(string)){
									if(!curUser.getName().equals(string)){
										id2SDK.delCloudHub(macAdress, string, location.getLocationId());
									}
								}
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						id2SDK.unbindHost(user.getUid(), user.getToken(), hostBox.getDid());
						showLoadingDialog();
						
					}else{
						new DialogHelper(SetHubActivityBak.this, DialogType.ERROR_SIGLE, R.string.title_error, R.string.content_password_error)
						.showNoResuleDialog();
					
					}
				}
				
			}
		});
		dialogHelper.showSetInfoDialog();
		
		
	}
	
	/**
	 * Account names read from the permission store by MAC. init treats the first one as the
	 * installer.
	 */
	private List<String> localEmials = new ArrayList<String>();
	
	 
	
	  @Override
	    public void didUnBindDevice(boolean result, String did,
	    		String errorMsg) {
	    	super.didUnBindDevice(result, did, errorMsg);
	    	if (result) {
	    		if (errorResult) {
	    			closeLoadingDialog();
					new DialogHelper(this, DialogType.ERROR_SIGLE, getString(R.string.title_error), this.errorMsg).showNoResuleDialog();
					errorResult = false;
					this.errorMsg = null;
				} else {
					if (ACCOUT_MANAGER_MODLE) {
						id2SDK.delCloudHub(macAdress, curUser.getName(), location.getLocationId());
					} else {
						HostBox hostBox = id2SDK.getCurrentHostBox();
						if (hostBox != null) {
							hostBox.setCurrentHost(false);
						}
						closeLoadingDialog();
						finish();
					}
					
				}
			} else {
				needUpdate = true;
				closeLoadingDialog();
				new DialogHelper(this, DialogType.ERROR_SIGLE, getResources().getString(R.string.title_error), errorMsg).showNoResuleDialog();
			}
	    }
	  
	  @Override
	    public void didDelCloudHub(boolean result, String name, String errorMsg) {
	    	super.didDelCloudHub(result, name, errorMsg);
	    	if (result) {
	    		if (errorResult) {
	    			closeLoadingDialog();
					new DialogHelper(this, DialogType.ERROR_SIGLE, getString(R.string.title_error), this.errorMsg).showNoResuleDialog();
					errorResult = false;
					this.errorMsg = null;
				} else if(!delPermission&&curUser.getName().equals(name)){
					id2SDK.deleteUserPermissionDB(macAdress);
					closeLoadingDialog();
					finishActivity();
				}
			} else {
				needUpdate = true;
				if(!delPermission&&isEditModle&&!errorResult){
					if (curUser != null && hostBox != null &&curUser.getName().equals(name)) {
						errorResult = true;
						this.errorMsg = errorMsg;
						id2SDK.bindHost(curUser.getUid(), curUser.getToken(), hostBox.getMacAddr());
					}
				}else{
					errorResult = false;
					closeLoadingDialog();
					new DialogHelper(this, DialogType.ERROR_SIGLE, getResources().getString(R.string.title_error), errorMsg).showNoResuleDialog();
				}
				
			}
	    }
	  
	  @Override
	    public void didBindDevice(boolean result, String did, String errorMsg) {
	    	super.didBindDevice(result, did, errorMsg);
	    	Log_2.v("did :"+did);
			if (result) {
				if(errorResult){
					closeLoadingDialog();
					new DialogHelper(this, DialogType.ERROR_SIGLE, getResources().getString(R.string.title_error), this.errorMsg).showNoResuleDialog();
					this.errorMsg  = null;
					errorResult = false;
				}else{
					this.did = did;
					if(ACCOUT_MANAGER_MODLE){
						ID2SdkUtils.saveDebugHex(getApplicationContext(),"setHostCostomInfo : did"+did+" alias " +alias +" hubName" + hubName);
						String inputName = etName.getText().toString().trim();
						if (!TextUtils.isEmpty(inputName)) {
							hubName = inputName;
						}
						try {
							id2SDK.setHostCostomInfo(did, alias, hubName);
						} catch (Exception e) {
						}
						if(!isEditModle){
							id2SDK.addCloudHubToLocationWithAppIdAndProductKey(location.getLocationId(), macAdress, did, curUser.getName(), curUser.getUid(),hubName);
						}
					}else{
						id2SDK.setHostCostomInfo(did, alias, hubName);
						// ID2Utils.getCurtentTime fills the supplied 6-byte buffer that is sent as
						// the hub time.
						id2SDK.setHostTime(did, ID2Utils.getCurtentTime(new byte[6]));
					}
				}
			} else {
				errorResult = true;
				this.errorMsg = errorMsg;
				needUpdate = true;
				id2SDK.delCloudHub(macAdress, curUser.getName(), location.getLocationId());
			}
	    }

	    @Override
	    public void didAddCloudHubToLocation(boolean result, String errorMsg) {
	    	super.didAddCloudHubToLocation(result, errorMsg);
	    	if (result) {
				id2SDK.addUserMainPermission(did, curUser.getName(), curUser.getPassswd());
				id2SDK.requestCloudLocation(curUser.getUid());
			} else {
				errorResult = true;
				this.errorMsg = errorMsg;
				needUpdate = true;
				if (curUser != null) {
					id2SDK.unbindHost(curUser.getUid(), curUser.getToken(), this.did);
				}
			}
	    }
	    
	    @Override
	    public void didRequestLocation(boolean result, String errorMsg) {
	    	super.didRequestLocation(result, errorMsg);
	    	// Leaves the screen whatever the result is.
	    	finishActivity();
	    }
	    
	    @Override
	    public void didSetDeviceCostumInfo(boolean result, String errorMsg) {
	    	super.didSetDeviceCostumInfo(result, errorMsg);
	    	if (result) {
	    		if (ACCOUT_MANAGER_MODLE) {
	    			if (isEditModle) {
						if (location != null) {
							id2SDK.editCloudHubRemark(hostBox.getMacAddr(), curUser.getUid(), hubName, location.getLocationId());
						}
					} 
				} else {
					closeLoadingDialog();
					setResult(RESULT_OK);
					finish();
				}
			} else {
				if (countNum >= 3) {
					needUpdate = true;
					closeLoadingDialog();
					new DialogHelper(this, DialogType.ERROR_SIGLE, getString(R.string.title_error), errorMsg).showNoResuleDialog();
				} else {
					try {
						id2SDK.setHostCostomInfo(isEditModle ? hostBox.getDid() : did, alias, hubName);
					} catch (Exception e) {
					}
					countNum++;
				}
			}
	    }
	    
	    @Override
	    public void didEditCloudHubRemark(boolean result, String errorMsg) {
	    	super.didEditCloudHubRemark(result, errorMsg);
	    	 closeLoadingDialog();
				if (result) {
					finishActivity();
				} else {
					needUpdate = true;
					new DialogHelper(this, DialogType.ERROR_SIGLE, getString(R.string.title_error), errorMsg).showNoResuleDialog();
				}
				
	    }
	    
	    
	    /**
	     * Starts AddNewLocationActivity without calling finish, so this screen stays on the back
	     * stack.
	     */
	    private void finishActivity() {
			Intent intent = new Intent(this, AddNewLocationActivity.class);
			intent.putExtra("DEVICE", true);
			startActivity(intent);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebar_left:
			// Result code 19 tells the caller that the user went back without saving.
			setResult(19);
			finish();
			break;
		case R.id.bt_finish:
		case R.id.bt_titlebar_right:
			doComplete();
			break;
			
		case R.id.bt_delete:
			doDelete();
			
			break;
		case R.id.rLayout_name:
			if (canBeControled()) {
				setName();
			}
			break;
			
		case R.id.rLayout_change_wifi:
			changeWifi = true;
			Intent intent = new Intent(this,AddNewHubActivity.class);
			intent.putExtra("DEVICE_LOCATION", location);
			startActivity(intent);
			break;
			
		case R.id.rLayout_hub_time:
			// The time can be changed only for a controllable hub whose location status is ALL,
			// after a confirmation. The time screen uses request code 1, which onActivityResult
			// handles.
			if (canBeControled() && location != null && hostBox != null
					&& id2SDK.getLocationStatus(location.getLocationId()) == Status.ALL) {
				DialogHelper helper = new DialogHelper(this, DialogType.ATTENTION_YES_OR_NO,
						R.string.title_setup_time, R.string.content_setup_time);
				helper.setOkBtnOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SetHubActivityBak.this, SetHubTimeActivity.class);
						intent.putExtra("DEVICE_HUB", hostBox);
						startActivityForResult(intent, 1);
					}
				});
				helper.showYesOrNoDialog();
			}
			break;
		
		case R.id.bt_add:
		case R.id.footview:
			// The break leaves the switch, so no user is added once MAX_USER is reached. The code
			// below needs non-null hostBox and location.
			if(mUsers.size()>=ID2Utils.MAX_USER){
				new DialogHelper(this, DialogType.ERROR_SIGLE, R.string.title_error, R.string.content_max_user).showNoResuleDialog();
				break;
			}
			intent = new Intent(this,AddAdminUserActivity.class);
			intent.putExtra("HOSTID", hostBox.getHostId());
			intent.putExtra("LOCATION_ID", location.getLocationId());
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
				
	}
	
	
	 @Override
	    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
	 			User user = mUsers.get(position);
	 			showLoadingDialog();
	 			delPermission = true;
	 			id2SDK.delUserAdminPermission(hostBox.getHostId(), location.getLocationId(), user.getName());
	 }

	 
	 
	 /**
	  * The time and firmware labels are updated only while the hub is in Control status, so other
	  * states keep the old text.
	  */
	 private void refreshView(){
		 
			if (hostBox != null) {
				hubName = hostBox.getName();
				tvName.setText(hubName);
				tvMAC.setText(hostBox.getMacAddr());
				tvWifi.setText(hostBox.getAlias());
				
				if (hostBox.getHostStatus() == HostStatus.Control) {
					tvHubTime.setText(ID2Utils.convertByteToString(hostBox.getHostTime()));
					tvFirmware.setText(hostBox.getMcuSwVersion());
				}
			}
	 }
	 
		/**
		 * Returns the SDK's users for this hub without the current account, matched by name. The
		 * list is empty when the hub or the user is null. The break after remove ends the for-each
		 * loop right away, which avoids a ConcurrentModificationException, so at most one entry is
		 * removed.
		 */
		private List<User> getUserList(){
			List<User> list = new ArrayList<User>();
			if(hostBox != null && curUser!=null){
				list =id2SDK.getUserList(hostBox.getHostId());
			}
			for (User user: list) {
				if (curUser != null) {
					if (curUser.getName().equals(user.getName())) {
						list.remove(user);
						break;
					}
				}
			}
			return list;
		}
	 
		private List<String> getUserNames(){
			List<String> listNames = new ArrayList<String>();
			List<User> list = getUserList();
			for (User user : list) {
				listNames.add(user.getName());
			}
			return listNames;
		}

		@Override
		public void hostUpdate(HostBox hostBox) {
			super.hostUpdate(hostBox);
			 if (needUpdate&&this.hostBox!=null&&hostBox.getHostId()==this.hostBox.getHostId()) {
				 closeLoadingDialog();
				this.hostBox = (HostBox) hostBox.clone();
				refreshView();
			}
		}
		
		@Override
		public void userCreated(long hostId, User user) {
			super.userCreated(hostId, user);
			if (isEditModle && hostId == hostBox.getHostId()) {
				mUsers.clear();
				mUsers.addAll(getUserList());
				userAdapter.notifyDataSetChanged();
				id2SDK.storeUserPermission(hostBox.getMacAddr(), curUser, mUsers);
			}
		}
		
		@Override
		public void userDeleted(long hostId, User user) {
			super.userDeleted(hostId, user);
			// Clearing delPermission ends the user removal that onMenuItemClick started.
			if (isEditModle && hostId == hostBox.getHostId()) {
				delPermission = false;
				closeLoadingDialog();
				mUsers.clear();
				mUsers.addAll(getUserList());
				userAdapter.notifyDataSetChanged();
				id2SDK.storeUserPermission(hostBox.getMacAddr(), curUser, mUsers);
			}
		}
		
	 @Override
		public void didRequestClouduserInfo(boolean result, String errorMsg) {
			super.didRequestClouduserInfo(result, errorMsg);
			if (result) {
				closeLoadingDialog();
				mUsers.clear();
				mUsers.addAll(getUserList());
				userAdapter.notifyDataSetChanged();
				id2SDK.storeUserPermission(hostBox.getMacAddr(), curUser, mUsers);
			} else {
				closeLoadingDialog();
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1) {
				switch (resultCode) {
				case RESULT_OK:
				case 18:
					if (isEditModle&&MULTI_HOST_SUPPORT && hostBox != null) {
						showLoadingDialog();
						id2SDK.requestClouduserInfo(hostBox.getHostId(), getUserNames());
					}
					break;
				case 17:
					needUpdate = true;
					showLoadingDialog();
					break;
				default:
					break;
				}
			}
			
		
	}
		/**
		 * Add mode is always controllable. Edit mode needs a hub and a location, with location
		 * status ALL and the hub in Control status.
		 */
		private boolean canBeControled(){
			if (isEditModle) {
				if (hostBox == null || location == null) {
					return false;
				}
				if (id2SDK.getLocationStatus(location.getLocationId()) == Status.ALL
						&& hostBox.getHostStatus() == HostStatus.Control) {
					return true;
				} else {
					return false;
				}
			}else{
				return true;
			}
		}
		
		/**
		 * Set in init from localEmials, and read by setTitlebar and doDelete.
		 */
		private boolean isInstallerPermission;
		
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Logs the device status for the current MAC when the screen is destroyed.
			ID2SdkUtils.saveDebugHex(getApplicationContext(), "complete, deviceStatus:" + id2SDK.getGizDeviceStatus(macAdress).toString());
		}
		@Override
		public void timeOutConnectError() {
			super.timeOutConnectError();
			ID2SdkUtils.saveDebugHex(getApplicationContext(), "tiem out");
			// Also sets needUpLoad, as doComplete and a confirmed delete do.
			needUpLoad = true;
		}
		
}
