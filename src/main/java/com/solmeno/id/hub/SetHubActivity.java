/*
 * Shows and edits the settings of one hub, which arrives with its location as the "DEVICE_HUB" and
 * "DEVICE_LOCATION" intent extras, and manages the hub's admin users. Renaming is a chain of
 * calls: doComplete sends the name, didSetDeviceCostumInfo retries or goes on to
 * editCloudHubRemark, and didEditCloudHubRemark ends it. Deleting checks the password, calls
 * unbindHost, and continues in didUnBindDevice and didDelCloudHub, which rebinds the hub if
 * removing the cloud record fails. The user list is refilled from getUserList whenever a cloud
 * user request, creation or deletion callback arrives, and each refill is stored with
 * storeUserPermission. The isDone and delPermission flags are shared across these callbacks:
 * isDone stops hostUpdate from redrawing while an operation is pending, and delPermission marks a
 * swipe-removal of a user as distinct from a hub deletion.
 */
package com.solmeno.id.hub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

import com.solmeno.data.HostBox;
import com.solmeno.data.Location;
import com.solmeno.data.User;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.UserAdapter;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.location.AddNewLocationActivity;
import com.solmeno.id.user.AddAdminUserActivity;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2.utils.ID2SdkUtils;
import com.solmeno.id2ui.am.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class SetHubActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DragSortListView.OnMenuItemClickListener {
	/**
	 * Rows shown by userAdapter. They never include the current user, because getUserList drops
	 * that user. doDelete refuses to delete while this list is non-empty, and new users are capped
	 * at ID2Utils.MAX_USER.
	 */
	private List<User> mUsers = new ArrayList<User>();

	private TitlebarHelp help;
	private ScrollView scrollView;
	private RelativeLayout rLayName;
	/**
	 * Name shown in tvName. setName changes it and doComplete sends it to the hub.
	 */
	public String hubName;
	private String macAdress;
	private String alias;
	/**
	 * Holds the delCloudHub failure message while the hub is rebound, so didBindDevice can show it
	 * afterwards.
	 */
	private String errorMsg;
	private RelativeLayout rLayMAC;
	private RelativeLayout rLayLocation;
	private RelativeLayout rLayWifi;
	private RelativeLayout rLaySetUpTime;
	private RelativeLayout rLayFirmware;
	private RelativeLayout rLayoutChangeWifi;
	private TextView tvName;
	private TextView tvMAC;
	private TextView tvLocation;
	private TextView tvWifi;
	private TextView tvHubTime;
	private TextView tvFirmware;
	private Location location;
	private DragSortListView lvAddUser;
	private UserAdapter userAdapter;
	private Button btAddUser;
	private Button btDelete;

	private View layDelete;
	private View userFootView;
	private User curUser;
	/**
	 * Set just before AddNewHubActivity is opened, so the next onStart reloads the hub once.
	 */
	private boolean changeWifi;
	/**
	 * True while a swipe-removal of an admin user is pending. It is cleared when a hub deletion
	 * starts and when userDeleted arrives.
	 */
	private boolean delPermission;
	/**
	 * True only when the first entry of localEmials equals the current user's name. It stays false
	 * when that list is empty or its first entry is empty.
	 */
	private boolean isInstallerPermission;
	/**
	 * Paired with errorMsg: true means the rebind was started after a failed cloud removal.
	 */
	private boolean errorResult;
	/**
	 * Permission emails stored for this hub's MAC. init treats the first entry as the installer,
	 * and doDelete removes the cloud binding of every other non-empty entry.
	 */
	private List<String> localEmials = new ArrayList<String>();
	/**
	 * Sets drag-scroll speed from w. For w above 0.8 the speed is items / 0.001, so 5 items give
	 * 5000. Otherwise it is linear: w = 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) userAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * Gives every list row one red delete item with a white title. Tapping it reaches
	 * onMenuItemClick.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(R.color.red);
			// set item width
			deleteItem.setWidth((int) getResources().getDimension(
					R.dimen.erd_del_width));
			deleteItem.setTitle(SetHubActivity.this.getString(R.string.delete));
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};
	/**
	 * The working copy of the hub. onStart and hostUpdate replace it with a clone of the SDK's
	 * object.
	 */
	private HostBox hostBox;

	/**
	 * Reloads the hub when returning from the Wi-Fi change screen. The flag is cleared so that
	 * later starts do not reload again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (changeWifi) {
			if (hostBox != null) {
				hostBox = (HostBox) id2SDK.getHostBox(hostBox.getHostId())
						.clone();
				refreshView();
			}
			changeWifi = false;
		}
	}

	private void findView() {
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		rLayName = (RelativeLayout) findViewById(R.id.rLayout_name);
		rLayMAC = (RelativeLayout) findViewById(R.id.rLayout_mac);
		rLayLocation = (RelativeLayout) findViewById(R.id.rLayout_location);
		rLayWifi = (RelativeLayout) findViewById(R.id.rLayout_wifi);
		rLaySetUpTime = (RelativeLayout) findViewById(R.id.rLayout_hub_time);
		rLayFirmware = (RelativeLayout) findViewById(R.id.rLayout_firmware);
		rLayoutChangeWifi = (RelativeLayout) findViewById(R.id.rLayout_change_wifi);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvMAC = (TextView) findViewById(R.id.tv_mac);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvWifi = (TextView) findViewById(R.id.tv_wifi);
		tvHubTime = (TextView) findViewById(R.id.tv_hub_time);
		tvFirmware = (TextView) findViewById(R.id.tv_firmare);
		btDelete = (Button) findViewById(R.id.bt_delete);
		layDelete = findViewById(R.id.lay_delete);
		lvAddUser = (DragSortListView) findViewById(R.id.lv_add_user);
		// Inflated without a parent because init attaches it to the list as the footer holding the
		// add-user button.
		userFootView = LayoutInflater.from(this).inflate(R.layout.footview,
				null);
		btAddUser = (Button) userFootView.findViewById(R.id.bt_add);
		btAddUser.setText(this.getResources().getString(R.string.addUser));

	}

	/**
	 * The order of these calls matters. init writes into the views found by findView, setTitlebar
	 * reads the hub, location and installer flag set by init, and addListener uses the title bar
	 * helper created in setTitlebar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_hub);
		findView();
		init();
		setTitlebar();
		addListener();
	}

	private void init() {
		location = (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
		curUser = id2SDK.getCurrentUser();
		hostBox = (HostBox) getIntent()
				.getSerializableExtra("DEVICE_HUB");
		// With no hub, init stops here: the labels stay empty and no adapter is set on the list.
		if (hostBox == null)
			return;
		localEmials.addAll(id2SDK.queryPermissionUser(hostBox.getMacAddr()));
		// If the list is empty, isInstallerPermission keeps its default of false.
		if (localEmials.size() >= 1) {
			if (TextUtils.isEmpty(localEmials.get(0))) {
				isInstallerPermission = false;
			} else {
				if (curUser.getName().equals(localEmials.get(0))) {
					isInstallerPermission = true;
				} else {
					isInstallerPermission = false;
				}
			}
		}
		Log.v(localEmials.toString());

		rLayWifi.setBackgroundResource(R.drawable.item_low_background);
		rLaySetUpTime.setVisibility(View.VISIBLE);
		rLayFirmware.setVisibility(View.VISIBLE);

		if (hostBox != null) {
			// The firmware label uses the cached version when there is one. Otherwise the hub info
			// is requested, and refreshView fills the label for hubs in Control status.
			id2SDK.requestHostTime(hostBox.getHostId());
			if (hostBox.getMcuSwVersion() != null) {
				tvFirmware.setText(hostBox.getMcuSwVersion());
			} else {
				id2SDK.requestHostBoxInfo(hostBox.getHostId(),
						DOOYAID2Sdk.getProtocolType());
			}
			// When this inherited flag is false, the user list is hidden and only the delete
			// button is offered.
			if (!ACCOUT_MANAGER_MODLE) {
				lvAddUser.setVisibility(View.GONE);
				btDelete.setVisibility(View.VISIBLE);
			}

			hubName = hostBox.getName();
			tvName.setText(hubName);
			tvMAC.setText(hostBox.getMacAddr());
			macAdress = hostBox.getMacAddr();
			if (location != null)
				tvLocation.setText(location.getName());
			alias = hostBox.getAlias();
			tvWifi.setText(alias);
		}
		userAdapter = new UserAdapter(this, mUsers);
		lvAddUser.addFooterView(userFootView);
		lvAddUser.setInscoller(true);
		lvAddUser.setAdapter(userAdapter);
		// The cloud user list is only fetched for hubs in Control status. didRequestClouduserInfo
		// closes this loading dialog.
		if (hostBox != null
				&& hostBox.getHostStatus() == HostBox.HostStatus.Control) {
			showLoadingDialog();
			id2SDK.requestClouduserInfo(hostBox.getHostId(), getUserNames());
		}
	}

	/**
	 * Decides what the title bar and delete section show. For a hub not in Control status, the
	 * done button and delete section are hidden, and the delete button is left visible only for
	 * the installer. Otherwise everything is shown unless the location's status is not ALL.
	 */
	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_back, 0, 0, 0);
		help.btTitlebarLeft
				.setCompoundDrawablePadding((int) (getResources()
						.getDimension(R.dimen.titlebar_bt_padding)));
		help.btTitlebarLeft.setText(getResources().getString(R.string.back));

		help.tvTitlebarLeft.setVisibility(View.GONE);
		if (hostBox != null)
			help.tvTitlebarName.setText(hostBox.getName());
		else
			help.tvTitlebarName.setText(getString(R.string.addHub));
		help.ivIco.setVisibility(View.GONE);
		help.btTitlebarRight.setText(getResources().getString(R.string.done));
		help.tvTitlebarRight.setVisibility(View.GONE);
		if (hostBox != null
				&& hostBox.getHostStatus() != HostBox.HostStatus.Control) {
			help.btTitlebarRight.setVisibility(View.GONE);
			layDelete.setVisibility(View.GONE);
			if (!isInstallerPermission) {
				btDelete.setVisibility(View.GONE);
			}
		} else {
			layDelete.setVisibility(View.VISIBLE);
			btDelete.setVisibility(View.VISIBLE);
			if (id2SDK.getLocationStatus(location.getLocationId()) != Location.Status.ALL) {
				help.btTitlebarRight.setVisibility(View.GONE);
				layDelete.setVisibility(View.GONE);
				btDelete.setVisibility(View.GONE);
			} else {
				layDelete.setVisibility(View.VISIBLE);
				btDelete.setVisibility(View.VISIBLE);
			}
		}

	}

	private void addListener() {
		// Renaming and setting the time are only wired when canBeControled holds; onClick checks
		// this again.
		if (canBeControled()) {
			rLayName.setOnClickListener(this);
			rLaySetUpTime.setOnClickListener(this);
		}
		help.btTitlebarLeft.setOnClickListener(this);
		help.btTitlebarRight.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		rLayoutChangeWifi.setOnClickListener(this);
		btAddUser.setOnClickListener(this);
		userFootView.setOnClickListener(this);
		lvAddUser.setOnItemClickListener(this);
		lvAddUser.setSwipeMenuCreator(creator);
		// Rows can be swiped to remove but not reordered; the scroll profile only matters for drag
		// scrolling.
		lvAddUser.setRemoveEnabled(true);
		lvAddUser.setDragEnabled(false);
		lvAddUser.setDragScrollProfile(ssProfile);
		lvAddUser.setOnMenuClickListner(this);

	}

	/**
	 * Only changes the local name and label. Nothing reaches the hub until the done button runs
	 * doComplete.
	 */
	private void setName() {

		final DialogHelper dialogHelper = new DialogHelper(this,
				DialogHelper.DialogType.ENTER_INFO,
				getResources().getString(R.string.title_hub_name),
				getResources().getString(R.string.content_enter_hub_name),
				getResources().getString(R.string.hint_enter_hub_name));
		dialogHelper.setEditText(hubName);
		dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String hubNameStr = dialogHelper.getEditText();
				// A null entry leaves the current name untouched.
				if (hubNameStr == null)
					return;
				hubName = hubNameStr;
				SetHubActivity.this.tvName.setText(hubName);
			}
		});
		dialogHelper.showSetInfoDialog();

	}

	/**
	 * True while a rename or a delete is in flight. hostUpdate returns early while it is set, so
	 * it cannot close the pending operation's loading dialog or overwrite the edited name.
	 */
	private boolean isDone;

	/**
	 * Skipped for a local login or when there is no hub. It sends the hub's current alias together
	 * with the edited name, and the answer arrives in didSetDeviceCostumInfo.
	 */
	private void doComplete() {
		if (isLocalLogin || hostBox == null)
			return;
		isDone = true;
		showLoadingDialog("");
		id2SDK.setHostCostomInfo(hostBox.getDid(), hostBox.getAlias(), hubName);
	}

	/**
	 * Hub deletion is refused while any admin users remain in mUsers. Otherwise the current
	 * password is asked for before unbinding.
	 */
	private void doDelete() {
		if (mUsers.size() > 0) {
			DialogHelper dialogHelper = new DialogHelper(this,
					DialogHelper.DialogType.ATTENTION_SIGLE, R.string.title_error,
					R.string.content_delete_all_user);
			dialogHelper.showNoResuleDialog();
			return;
		}

		final DialogHelper dialogHelper = new DialogHelper(this,
				DialogHelper.DialogType.ENTER_INFO, R.string.title_delete_hub,
				R.string.content_enter_pw, R.string.hint_enter_pw);
		dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pw = dialogHelper.getEditText();
				User user = id2SDK.getCurrentUser();
				if (pw != null && hostBox != null) {
					// The entry must equal the stored password of the current user. A mismatch
					// shows an error and nothing is sent.
					if (user != null && pw.equals(user.getPassswd())) {
						// Cleared so that didDelCloudHub treats every result as part of this hub
						// deletion.
						delPermission = false;
						if (hostBox.getHostStatus() != HostBox.HostStatus.Control) {
							if (isInstallerPermission) {
								// For a hub outside Control status, the installer first removes
								// the cloud binding of every other listed email. The current
								// user's own binding is removed later, in didUnBindDevice.
								for (String email : localEmials) {
									if (!TextUtils.isEmpty(email)) {
										if (!curUser.getName().equals(email)) {
											id2SDK.delCloudHub(macAdress, email,
													location.getLocationId());
										}
									}
								}
								try {
									// Pauses the click handler for 500 ms after the per-email
									// removals and before unbind is sent.
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

						isDone = true;
						id2SDK.unbindHost(user.getUid(), user.getToken(),
								hostBox.getDid());
						showLoadingDialog();
					} else {
						DialogHelper dialogHelper = new DialogHelper(
								SetHubActivity.this, DialogHelper.DialogType.ERROR_SIGLE,
								R.string.title_error,
								R.string.content_password_error);
						dialogHelper.showNoResuleDialog();
					}

				}
			}
		});
		dialogHelper.showSetInfoDialog();

	}

	/**
	 * On success the current user's cloud hub record is removed next. On failure the operation
	 * ends and the SDK's error is shown.
	 */
	@Override
	public void didUnBindDevice(boolean isSuccess, String filedDid,
			String errorMessage) {
		super.didUnBindDevice(isSuccess, filedDid, errorMessage);
		if (isSuccess) {
			id2SDK.delCloudHub(macAdress, curUser.getName(),
					location.getLocationId());
		} else {
			closeLoadingDialog();
			isDone = false;
			DialogHelper dialogHelper = new DialogHelper(this,
					DialogHelper.DialogType.ERROR_SIGLE,
					getResources().getString(R.string.title_error),
					errorMessage);
			dialogHelper.showNoResuleDialog();
		}
	}

	/**
	 * The removals made for other emails during deletion are ignored. Only the current user's
	 * success ends the deletion: it clears the local permission record and opens
	 * AddNewLocationActivity. On failure, the "empty mac" message refreshes the cloud locations
	 * and closes this screen. Any other failure for the current user rebinds the already-unbound
	 * hub and keeps the message to show later.
	 */
	@Override
	public void didDelCloudHub(boolean isSuccess, String email,
			String errorMessage) {
		super.didDelCloudHub(isSuccess, email, errorMessage);
		if (isSuccess) {
			if (!delPermission) {
				if (curUser.getName().equals(email)) {
					id2SDK.deleteUserPermissionDB(macAdress);
					closeLoadingDialog();
					isDone = false;
					finishActivity();
				}
			}
		} else {
			if (!delPermission) {
				if ("empty mac".equals(errorMessage)) {
					closeLoadingDialog();
					id2SDK.requestCloudLocation(curUser.getUid());
					isDone = false;
					finish();
					return;
				} else {
					if (curUser != null && hostBox != null) {
						if (curUser.getName().equals(email)) {
							errorResult = true;
							this.errorMsg = errorMessage;
							id2SDK.bindHost(curUser.getUid(),
									curUser.getToken(), hostBox.getMacAddr());
						}
					}

				}

			} else {
				closeLoadingDialog();
				isDone = false;
				DialogHelper dialogHelper = new DialogHelper(this,
						DialogHelper.DialogType.ERROR_SIGLE,
						getResources().getString(R.string.title_error),
						errorMessage);
				dialogHelper.showNoResuleDialog();
			}

		}

	}

	/**
	 * Ends whatever operation is pending. After a successful rebind it shows the deferred cloud
	 * error; after a failed bind it shows the bind error.
	 */
	@Override
	public void didBindDevice(boolean isSuccess, String did, String errMsg) {
		super.didBindDevice(isSuccess, did, errMsg);
		closeLoadingDialog();
		isDone = false;
		if (isSuccess) {
			if (errorResult) {
				DialogHelper dialogHelper = new DialogHelper(this,
						DialogHelper.DialogType.ERROR_SIGLE,
						getResources().getString(R.string.title_error),
						errorMsg);
				dialogHelper.showNoResuleDialog();
				errorMsg = null;
				errorResult = false;
			}
		} else {
			DialogHelper dialogHelper = new DialogHelper(this,
					DialogHelper.DialogType.ERROR_SIGLE,
					getResources().getString(R.string.title_error), errMsg);
			dialogHelper.showNoResuleDialog();
		}
	}

	/**
	 * Success carries the name into the cloud remark, but only when the location is known. Failure
	 * is retried with countNum: the counter goes from 0 to 3 over three retries, and the fourth
	 * failure shows the error and resets it to 0. That makes four attempts in all.
	 */
	@Override
	public void didSetDeviceCostumInfo(boolean isSuccess,
			String errorMessageByPhoneNumber) {
		super.didSetDeviceCostumInfo(isSuccess, errorMessageByPhoneNumber);
		if (isSuccess) {
			if (location != null)
				id2SDK.editCloudHubRemark(hostBox.getMacAddr(),
						curUser.getUid(), hubName, location.getLocationId());
		} else {
			if (countNum >= 3) {
				countNum = 0;
				closeLoadingDialog();
				isDone = false;
				DialogHelper dialogHelper = new DialogHelper(this,
						DialogHelper.DialogType.ERROR_SIGLE, getString(R.string.title_error),
						errorMessageByPhoneNumber);
				dialogHelper.showNoResuleDialog();
			} else {
				try {
					// Retries use the alias field stored in init, not hostBox.getAlias() as
					// doComplete does.
					id2SDK.setHostCostomInfo(hostBox.getDid(), alias, hubName);
				} catch (Exception e) {

				}
				countNum++;
			}
		}
	}

	/**
	 * Last step of a rename: it always ends the pending state, then either moves on or shows the
	 * error.
	 */
	@Override
	public void didEditCloudHubRemark(boolean isSuccess, String errorMsg) {
		super.didEditCloudHubRemark(isSuccess, errorMsg);
		closeLoadingDialog();
		isDone = false;
		if (isSuccess) {
			finishActivity();
		} else {
			DialogHelper dialogHelper = new DialogHelper(this,
					DialogHelper.DialogType.ERROR_SIGLE, getString(R.string.title_error),
					errorMsg);
			dialogHelper.showNoResuleDialog();
		}
	}

	/**
	 * Opens AddNewLocationActivity with DEVICE=true. This screen is not finished here.
	 */
	private void finishActivity() {
		Intent intent;
		intent = new Intent(this, AddNewLocationActivity.class);
		intent.putExtra("DEVICE", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_delete:
			doDelete();
			break;
		case R.id.bt_add:
		case R.id.footview:
			// At ID2Utils.MAX_USER users, an error is shown instead of opening the add screen.
			if (mUsers.size() >= ID2Utils.MAX_USER) {
				DialogHelper dialogHelper = new DialogHelper(this,
						DialogHelper.DialogType.ERROR_SIGLE, R.string.title_error,
						R.string.content_max_user);
				dialogHelper.showNoResuleDialog();
			} else {
				Intent intent = new Intent(this, AddAdminUserActivity.class);
				intent.putExtra("HOSTID", hostBox.getHostId());
				intent.putExtra("LOCATION_ID", location.getLocationId());
				// Request code 1 is shared with the time screen, so onActivityResult reloads users
				// after either one.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.bt_finish:
		case R.id.bt_titlebar_right:
			doComplete();
			break;
		case R.id.bt_titlebar_left:
			// Result code 19 is returned to the caller on back.
			setResult(19);
			finish();
			break;
		case R.id.rLayout_change_wifi:
			changeWifi = true;
			Intent intent = new Intent(this, AddNewHubActivity.class);
			intent.putExtra("DEVICE_LOCATION", location);
			startActivity(intent);
			break;
		case R.id.rLayout_name:
			if (canBeControled()) {
				setName();
			}
			break;
		// Setting the time needs a controllable hub, a known location and a location status of
		// ALL. Any failed check ends the click silently.
		case R.id.rLayout_hub_time:
			if (!canBeControled())
				break;
			if (location == null) {
				break;
			}
			if (hostBox == null) {
				break;
			}
			if (id2SDK.getLocationStatus(location.getLocationId()) != Location.Status.ALL) {
				break;
			}
			final DialogHelper dialogHelper = new DialogHelper(this,
					DialogHelper.DialogType.ATTENTION_YES_OR_NO, R.string.title_setup_time,
					R.string.content_setup_time);

			dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SetHubActivity.this,
							SetHubTimeActivity.class);
					intent.putExtra("DEVICE_HUB", hostBox);
					SetHubActivity.this.startActivityForResult(intent, 1);
				}
			});
			dialogHelper.showYesOrNoDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * position indexes mUsers directly; the footer comes after the rows. The answer arrives in
	 * userDeleted, which clears delPermission and the dialog.
	 */
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		User user = mUsers.get(position);
		showLoadingDialog();
		delPermission = true;
		id2SDK.delUserAdminPermission(hostBox.getHostId(),
				location.getLocationId(), user.getName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Name, MAC and alias are always redrawn. Hub time and firmware are redrawn only for hubs in
	 * Control status.
	 */
	private void refreshView() {
		if (hostBox != null) {
			hubName = hostBox.getName();
			tvName.setText(hubName);
			tvMAC.setText(hostBox.getMacAddr());
			tvWifi.setText(hostBox.getAlias());
			if (hostBox.getHostStatus() == HostBox.HostStatus.Control) {
				tvHubTime.setText(ID2Utils.convertByteToString(hostBox
						.getHostTime()));
				tvFirmware.setText(hostBox.getMcuSwVersion());
			}
		}

	}

	/**
	 * Returns the SDK's users for this hub without the current user, or an empty list when the hub
	 * or the current user is unknown. The break right after remove stops iteration over the
	 * modified list, which a standard list iterator would reject with
	 * ConcurrentModificationException. It also means only the first matching entry is removed.
	 */
	private List<User> getUserList() {
		List<User> useNames = new ArrayList<User>();
		if (hostBox != null && curUser != null) {
			useNames = id2SDK.getUserList(hostBox.getHostId());
		}
		for (User user : useNames) {
			if (curUser == null) {
				break;
			}
			if (curUser.getName().equals(user.getName())) {
				useNames.remove(user);
				break;
			}
		}
		return useNames;
	}

	/**
	 * Names of the users other than the current one, sent along with requestClouduserInfo.
	 */
	private List<String> getUserNames() {
		List<String> useNames = new ArrayList<String>();
		for (User user : getUserList()) {
			useNames.add(user.getName());
		}
		return useNames;
	}

	/**
	 * Updates for other hubs, and all updates while isDone is set, are ignored. A match closes the
	 * loading dialog and redraws from a clone.
	 */
	@Override
	public void hostUpdate(HostBox host) {
		super.hostUpdate(host);
		if (isDone)
			return;
		if ((hostBox != null) && (host.getHostId() == hostBox.getHostId())) {
			closeLoadingDialog();
			hostBox = (HostBox) host.clone();
			refreshView();
		}

	}

	/**
	 * Only events for this hub reload the list and store the new permissions for its MAC.
	 */
	@Override
	public void userCreated(long hostId, User user) {
		super.userCreated(hostId, user);
		if (hostId == hostBox.getHostId()) {
			mUsers.clear();
			mUsers.addAll(getUserList());
			userAdapter.notifyDataSetChanged();
			id2SDK.storeUserPermission(hostBox.getMacAddr(), curUser, mUsers);
		}
	}

	/**
	 * Ends a swipe-removal: clears the flag and dialog, then reloads and stores the list as
	 * userCreated does.
	 */
	@Override
	public void userDeleted(long hostId, User user) {
		super.userDeleted(hostId, user);
		if (hostId == hostBox.getHostId()) {
			delPermission = false;
			closeLoadingDialog();
			mUsers.clear();
			mUsers.addAll(getUserList());
			userAdapter.notifyDataSetChanged();
			id2SDK.storeUserPermission(hostBox.getMacAddr(), curUser, mUsers);
		}
	}

	/**
	 * The dialog is closed in both cases. Only success reloads and stores the list.
	 */
	@Override
	public void didRequestClouduserInfo(boolean isSuccess, String errorMessage) {
		super.didRequestClouduserInfo(isSuccess, errorMessage);
		if (isSuccess) {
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
		// Result 18 triggers the same reload as RESULT_OK.
		if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == 18)) {
			if (hostBox == null) {
				return;
			}
			showLoadingDialog();
			id2SDK.requestClouduserInfo(hostBox.getHostId(), getUserNames());
		}

	}

	/**
	 * True only when both hub and location are known, the location's status is ALL, and the hub is
	 * in Control status.
	 */
	private boolean canBeControled() {
		if (hostBox == null || location == null) {
			return false;
		}
		if (id2SDK.getLocationStatus(location.getLocationId()) != Location.Status.ALL) {
			return false;
		}

		if (hostBox.getHostStatus() != HostBox.HostStatus.Control) {
			return false;
		}
		return true;
	}

	/**
	 * Counts rename retries in didSetDeviceCostumInfo and is reset to 0 once the error is shown.
	 */
	private int countNum;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the device status for this hub's MAC to the debug record when the screen is
		// destroyed.
		ID2SdkUtils.saveDebugHex(getApplicationContext(), "complete, deviceStatus:"
				+ id2SDK.getGizDeviceStatus(macAdress).toString());
	}

	@Override
	public void timeOutConnectError() {
		super.timeOutConnectError();
		// Writes a timeout marker to the same debug record.
		ID2SdkUtils.saveDebugHex(getApplicationContext(), "tiem out");
	}

}
