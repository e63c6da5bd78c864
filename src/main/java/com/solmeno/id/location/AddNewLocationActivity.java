/*
 * Screen for creating a location or editing an existing one: its name and icon, the hubs listed
 * under it, and deleting it. onCreate reads the intent extras to pick create or edit mode and
 * loads the current name and icon; the name comes from a text dialog, and the icon from a sheet
 * offering the gallery, the camera (opened only after a permission check) or the default drawable.
 * Gallery and camera results pass through a crop intent that writes to cropPicPath, and the
 * decoded crop becomes the preview. Done sends an add or change request through id2SDK, each
 * success re-requests the location list, and didRequestLocation, with iDoing set, sets
 * IntentUtils.result_ok and finishes. The hub list in mBoxs is rebuilt on onStart, hostFound,
 * hostUpdate and any location refresh this screen did not start.
 */
package com.solmeno.id.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.data.HostBox;
import com.solmeno.data.Location;
import com.solmeno.data.User;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.adapter.HubAdapter;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.hub.AddNewHubActivity;
import com.solmeno.id.hub.SetHubActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Config;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id.utils.ImageTask;
import com.solmeno.id.utils.IntentUtils;
import com.solmeno.id.utils.LruImageCache;
import com.solmeno.id2ui.am.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;
import com.zf.iosdialog.OnSheetMyItemClickListner;
import com.zf.iosdialog.bean.SheetItem;
import com.zf.iosdialog.widget.IosDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建房间，和其它类型的房间信息
 */
public class AddNewLocationActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Marks that the user acted on this screen: set at the end of every onClick, when add-hub
	 * opens, and when a Control hub is opened. If it is set, the back button sets
	 * IntentUtils.result_ok, and in edit mode Done finishes without a request while it is false.
	 * onNewIntent overwrites it from the DEVICE extra, and a 0X101 result of 19 clears it.
	 */
	private boolean isHaveCmdAction;
	/**
	 * Records whether the latest icon choice was the camera; takePhoto sets it and the gallery and
	 * default choices clear it.
	 */
	private boolean isTakephoto;
	
	private TitlebarHelp help;

	private RelativeLayout rLayoutName;
	private RelativeLayout rLayoutPic;

	private View layOther;
	/**
	 * Footer inflated from R.layout.footview that holds the add button. It is attached under the
	 * hub list only in edit mode, and removed again when the location is read-only.
	 */
	private View locationFootView;

	private Button btAddLocation;
	private Button btDelete;

	private ListView lvAddHub;

	private TextView tvName;

	private ImageView ivIco;

	/**
	 * Stays null in create mode; in edit mode it guards the hub-list queries, editing and
	 * deletion.
	 */
	private Location location;// 标记客户操作是修改 还是添加房间
	private boolean isCreatModle;// 创建模式 （true：创建房间 false：修改房间信息）
	private String locationName;

	/**
	 * In edit mode it is prefixed with id2SDK.getFrontUrl() and then used as both the image cache
	 * key and the download URL.
	 */
	private String shortPic;//小图片路径地址
	private int locationId = -1;
	private long hostId = -1;
	private HubAdapter hubAdapter;
	/**
	 * Backing list shared with hubAdapter. It is cleared and refilled in place, never replaced, so
	 * the adapter keeps reading the same list; its size also gates the hub limit and deletion.
	 */
	private List<HostBox> mBoxs = new ArrayList<HostBox>();

	/**
	 * Request codes matched in onActivityResult: camera capture and gallery pick both feed into
	 * the crop request.
	 */
	private final int REQUEST_CODE_CAPTURE_BIG_PIC = 1;
	private final int REQUEST_CODE_SELECT_BIG_PIC = 2;
	private final int REQUEST_CODE_CORP_BIG_PIC = 3;

	/**
	 * Starts as the crop directory. initFile creates that directory and then appends /icon.jpeg,
	 * so from then on this is the file the crop writes and the path sent to the SDK. initFile must
	 * run only once or the suffix is appended twice.
	 */
	private String cropPicPath = ID2Config.BASE_DIRECTORY + "/solmeno/temp_pic";
	private File sdcardTempFile;// 压缩临时文件
	/**
	 * Directory for camera originals; takePhoto and saveImage each create a new timestamp-named
	 * file in it.
	 */
	private String srcPicPath = ID2Config.BASE_DIRECTORY + "/solmeno/src_pic";
	private File sdcardSrcFile;// 原始文件

	/**
	 * When true, Done sends the drawable id R.drawable.house_1 instead of a file path, whatever
	 * changeIcon holds.
	 */
	private boolean defaultIcon;// 是否是默认房间图片
	/**
	 * Both size and crop equal the icon_size dimension in pixels: crop is the requested crop
	 * output width and height, and size bounds the decode of the cropped file.
	 */
	private int size;
	private int crop;

	/**
	 * Set only after a crop result decodes into a bitmap; while it is false, Done passes an empty
	 * path.
	 */
	private boolean changeIcon;// 是否更改了房间图片
	/**
	 * Set by doComplet so the next didRequestLocation closes the screen instead of only refreshing
	 * the hub list. It is cleared again only when addCloudLocation throws.
	 */
	private boolean iDoing;
	/**
	 * Output URI handed to the camera; reused as the crop source when the camera returns no data
	 * intent.
	 */
	private Uri photoURI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_location);
		// Order matters: init, setTitlebar and addListener all use the views found here,
		// setTitlebar needs isCreatModle and location from init, and addListener needs help from
		// setTitlebar.
		findView();
		init();
		setTitlebar();
		addListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the flag is refreshed; getIntent, which init reads, still returns the intent that
		// started the activity.
		isHaveCmdAction = intent.getBooleanExtra("DEVICE", false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 刷新hubList
		mBoxs.clear();
		// In create mode location is null, so the list stays empty. Under account-manager mode
		// only this location's hubs are listed, otherwise all hubs.
		if (null != location) {
			if (ACCOUT_MANAGER_MODLE) {
				mBoxs.addAll(id2SDK.getHostList(location.getLocationId()));
			} else {
				mBoxs.addAll(id2SDK.getHostList());
			}
		}
		// The adapter is created on the first start; later starts only notify it that the refilled
		// list changed.
		if (null == hubAdapter) {
			hubAdapter = new HubAdapter(this, mBoxs);
			lvAddHub.setAdapter(hubAdapter);
		} else {
			hubAdapter.notifyDataSetChanged();
		}
	}

	private void findView() {
		rLayoutName = (RelativeLayout) findViewById(R.id.rLayout_name);
		rLayoutPic = (RelativeLayout) findViewById(R.id.rLayout_ico);

		layOther = (View) findViewById(R.id.lay_other);

		// Inflated with no parent so it can be given to addFooterView later; its button is looked
		// up inside the footer, not in the activity layout.
		locationFootView = LayoutInflater.from(this).inflate(R.layout.footview,
				null);
		btAddLocation = (Button) locationFootView.findViewById(R.id.bt_add);
		lvAddHub = (ListView) findViewById(R.id.lv_add_hub);

		tvName = (TextView) findViewById(R.id.tv_name);

		ivIco = (ImageView) findViewById(R.id.iv_ico);

		btDelete = (Button) findViewById(R.id.bt_delete);

	}

	private void init() {
		// A missing CREAT_MODLE extra means edit mode.
		isCreatModle = getIntent().getBooleanExtra("CREAT_MODLE", false);
		if (!isCreatModle) {// 修改
			location = (Location) getIntent().getSerializableExtra(
					"DEVICE_LOCATION");// 携带房间信息
			if (location != null) {
				locationName = location.getName();
				shortPic = location.getPic();
				if (locationName != null)
					tvName.setText(locationName);
				// A cached bitmap is shown at once; otherwise house_1 is shown while ImageTask
				// loads the URL at icon_size by icon_size.
				if (!TextUtils.isEmpty(shortPic)) {
					shortPic = id2SDK.getFrontUrl() + shortPic;
					Bitmap bitmap = LruImageCache.instance().getBitmap(shortPic);
					if(bitmap!=null){
						ivIco.setImageBitmap(bitmap);
					}else{
						int size =  (int) getResources().getDimension(R.dimen.icon_size);
						new ImageTask(ivIco, size, size, R.drawable.house_1)
						.execute(shortPic);
						ivIco.setImageResource(R.drawable.house_1);
					}
				}else{
					ivIco.setImageResource(R.drawable.house_1);
				}
			}
		}

		// Create mode hides layOther. Edit mode relabels the footer button as add hub and attaches
		// the footer to the list.
		if (isCreatModle) {
			layOther.setVisibility(View.GONE);
		} else {// 房间设置 改成“add hub”动态加载
			btAddLocation.setText(getResources().getString(R.string.addHub));
			lvAddHub.addFooterView(locationFootView);
		}

		initFile();
	}

	/**
	 * 初始化 存放文件目录 图片压缩尺寸大小
	 */
	private void initFile() {
		size = getResources().getDimensionPixelSize(R.dimen.icon_size);
		crop = getResources().getDimensionPixelSize(R.dimen.icon_size);
		sdcardTempFile = new File(cropPicPath);
		if (!sdcardTempFile.exists()) {
			sdcardTempFile.mkdirs();
		}
		// After this, cropPicPath names a file, for example
		// BASE_DIRECTORY/solmeno/temp_pic/icon.jpeg, while the directory was created above.
		cropPicPath = cropPicPath + "/icon.jpeg";

		sdcardSrcFile = new File(srcPicPath);
		if (!sdcardSrcFile.exists()) {
			sdcardSrcFile.mkdirs();
		}
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.setBackTvNameTvRight(isCreatModle ? R.string.addLocation_1
				: R.string.locationSetting, R.string.done);
		// In edit mode under account-manager mode, a location whose status is not ALL gets a
		// read-only screen with no delete button, no Done and no add-hub footer. locationCanbeEdit
		// applies the same status test to the name and icon rows.
		if (!isCreatModle && ACCOUT_MANAGER_MODLE && null != location
				&& id2SDK.getLocationStatus(location.getLocationId()) != Location.Status.ALL) {
			btDelete.setVisibility(View.GONE);
			help.tvTitlebarRight.setVisibility(View.GONE);
			lvAddHub.removeFooterView(locationFootView);

		}
	}

	private void addListener() {
		rLayoutName.setOnClickListener(this);
		rLayoutPic.setOnClickListener(this);
		help.btTitlebarLeft.setOnClickListener(this);
		help.tvTitlebarRight.setOnClickListener(this);
		lvAddHub.setOnItemClickListener(this);
		// Both the footer button and the footer view itself start the add-hub flow.
		btAddLocation.setOnClickListener(addHubListener);
		locationFootView.setOnClickListener(addHubListener);
		btDelete.setOnClickListener(this);
	}

	private OnClickListener addHubListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Adding is refused once the listed hubs reach ID2Utils.MAX_HUB; otherwise the flag is
			// set so the back button reports a change.
			if (mBoxs.size() >= ID2Utils.MAX_HUB) {
				new DialogHelper(AddNewLocationActivity.this,
						DialogHelper.DialogType.ERROR_SIGLE,
						R.string.title_error, R.string.content_max_hub).showNoResuleDialog();
			} else {
				isHaveCmdAction = true;
				Intent intent = new Intent(AddNewLocationActivity.this,
						AddNewHubActivity.class);
				// In create mode this extra is null.
				intent.putExtra("DEVICE_LOCATION", location);
				startActivity(intent);
			}
		}
	};

	/**
	 * 设置房间名称信息
	 */
	private void setName() {
		if (!locationCanbeEdit()) {
			return;
		}
		final DialogHelper dialogHelper = new DialogHelper(
				AddNewLocationActivity.this, DialogHelper.DialogType.ENTER_INFO,
				getResources().getString(R.string.title_location_name),
				getResources().getString(R.string.content_enter_location_name),
				getResources().getString(R.string.hint_enter_device_name));
		// Pre-fills the current name only in edit mode.
		if (null != location) {
			dialogHelper.setEditText(locationName);
		}
		dialogHelper.setOkBtnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String data = dialogHelper.getEditText();
				// A null entry leaves the name unchanged; the new name is held locally until Done
				// sends it.
				if (data != null) {
					locationName = data;
					tvName.setText(locationName);
				}
			}
		});

		dialogHelper.showSetInfoDialog();
	}

	/**
	 * 设置房间logo
	 */
	private void setIco() {
		if (!locationCanbeEdit()) {
			return;
		}
		IosDialog builder = new IosDialog(this);

		// Sheet positions 0, 1 and 2 map to gallery, camera and default icon, in the order the
		// items are added.
		List<SheetItem> items = new ArrayList<SheetItem>();
		items.add(new SheetItem(getString(R.string.select_photo), 0));
		items.add(new SheetItem(getString(R.string.take_photo), 1));
		items.add(new SheetItem(getString(R.string.default_profile), 2));
		builder.setSheetItems(items, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				switch (position) {
				// 从相册
				case 0:
					// The inherited isStartExternalActivity flag is set before leaving for another
					// app; a successful crop result clears it.
					isStartExternalActivity = true;
					defaultIcon = false;
					isTakephoto = false;
					sdcardTempFile = new File(cropPicPath);
					Intent picIntent = new Intent(Intent.ACTION_PICK, null);
					picIntent.setType("image/*");
					startActivityForResult(picIntent,
							REQUEST_CODE_SELECT_BIG_PIC);
					break;
				case 1:
					// The camera is opened only from the permission grant callback.
					permissionCheck();
					break;
				// 默认头像
				case 2:
					// Only the preview and the flag change here; Done then sends the default
					// drawable id.
					defaultIcon = true;
					isTakephoto = false;
					ivIco.setImageResource(R.drawable.house_1);
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}

	private void takePhoto(){
		isStartExternalActivity = true;
		defaultIcon = false;
		isTakephoto = true;
		// 第一步，创建原始文件
		sdcardSrcFile = new File(srcPicPath, System.currentTimeMillis() + ".jpg");
		// Above API 23 a content URI from the FileProvider with authority packageName +
		// ".provider" is used; older releases get a plain file URI.
		if(Build.VERSION.SDK_INT > 23){
			photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
					sdcardSrcFile);
		}else{
			photoURI = Uri.fromFile(sdcardSrcFile);
		}
		// 第二步，启动camera
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_BIG_PIC);
	}
	
	@Override
	public void onClick(View v) {
		// Every click, the back button included, sets isHaveCmdAction at the end; the back case
		// tests the flag first, so the test reflects earlier actions.
		switch (v.getId()) {
		case R.id.rLayout_name:
			setName();
			break;
		case R.id.rLayout_ico:
			setIco();
			break;
		case R.id.bt_titlebar_left:
			if (isHaveCmdAction) {
				IntentUtils.result_ok = true;
			}
			finish();
			break;
		case R.id.tv_titlebar_right:
			doComplet();
			break;
		case R.id.bt_delete:
			delLocation();
			break;
		}
		isHaveCmdAction = true;
	}

	/**
	 * 客户端点击<完成>按钮后，执行添加房间、修改房间信息操作
	 */
	private void doComplet() {
		// iDoing is set before any request so the didRequestLocation that follows closes the
		// screen.
		iDoing = true;
		User user = id2SDK.getCurrentUser();
		if (isCreatModle) { // 建模式
			// In create mode with no name entered, no request is sent and no message is shown.
			if (locationName != null && user != null) {
				// 添加房间
				showLoadingDialog();
				try {
					// Only the add call is wrapped: an exception closes the loading dialog, clears
					// iDoing and shows its message. Success continues in didAddLocation.
					if (defaultIcon) {
						id2SDK.addCloudLocation(user.getUid(), locationName,
								R.drawable.house_1);
					} else {
						id2SDK.addCloudLocation(user.getUid(), locationName,
								changeIcon ? cropPicPath : "");
					}
				} catch (Exception e) {
					closeLoadingDialog();
					iDoing = false;
					new DialogHelper(AddNewLocationActivity.this,
							DialogHelper.DialogType.ERROR_SIGLE,
							getString(R.string.title_error), e.getMessage()).showNoResuleDialog();
				}
			}
		} else {// 客户端已执行“添加新hub” 或者 “修改hub” 操作 或 房间已被删除
			// In edit mode with no recorded action, Done just closes the screen without a request.
			if (!isHaveCmdAction) {
				finish();
			} else if (user != null) {
				showLoadingDialog();
				// Success continues in didChangeLocationInfo, which re-requests the location list.
				if (defaultIcon) {
					id2SDK.changeCloudLocationInfo(user.getUid(),
							location.getLocationId(), locationName,
							R.drawable.house_1);
				} else {
					id2SDK.changeCloudLocationInfo(user.getUid(),
							location.getLocationId(), locationName,
							changeIcon?cropPicPath:"");
				}
			}
		}
	}

	// 客户端已执行“删除房间”操作
	private void delLocation() {
		// A location that still lists hubs is not deleted; the user is shown a dialog instead.
		if (mBoxs.size() > 0) {
			new DialogHelper(AddNewLocationActivity.this,
					DialogHelper.DialogType.ATTENTION_SIGLE, R.string.title_error,
					R.string.content_the_location_has_device,
					R.string.hint_enter_pw).showNoResuleDialog();
		} else {
			// 输入密码弹出框
			final DialogHelper dialogHelper = new DialogHelper(
					AddNewLocationActivity.this, DialogHelper.DialogType.ENTER_INFO,
					R.string.title_delete_location, R.string.content_enter_pw,
					R.string.hint_enter_pw);
			dialogHelper.setOkBtnOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String data = dialogHelper.getEditText();
					User user = id2SDK.getCurrentUser();
					// The entered text is compared with the current user's stored password. Only a
					// match sends delCloudLocation, whose result arrives in didDelLocation; a null
					// entry does nothing.
					if (null != data && null != location) {
						if (null != user && data.equals(user.getPassswd())) {
							// 确认删除该房间
							if (null != user) {
								showLoadingDialog();
								id2SDK.delCloudLocation(user.getUid(),
										location.getLocationId());
							}
						} else {
							// 弹出密码错误
							new DialogHelper(AddNewLocationActivity.this,
									DialogHelper.DialogType.ATTENTION_SIGLE,
									R.string.title_error, R.string.title_password_error).showNoResuleDialog();
						}
					}
				}
			});
			dialogHelper.showSetInfoDialog();
		}
	}

	@Override
	public void didDelLocation(boolean b, String errMsg) {
		super.didDelLocation(b, errMsg);
		closeLoadingDialog();
		// On success it sets IntentUtils.result_ok before finishing; on failure it shows errMsg
		// and stays open.
		if (b) {
			IntentUtils.result_ok = true;
			finish();
		} else {
			new DialogHelper(AddNewLocationActivity.this,
					DialogHelper.DialogType.ERROR_SIGLE,
					getString(R.string.title_error), errMsg).showNoResuleDialog();
		}
	}

	@Override
	public void didAddLocation(boolean b, String errMsg, String locationID) {
		super.didAddLocation(b, errMsg, locationID);
		// A successful add does not finish yet: it re-requests the location list, and
		// didRequestLocation closes the loading dialog and the screen because iDoing is set.
		if (b) {// 添加房间成功
			User user = id2SDK.getCurrentUser();
			if (null != user) {
				id2SDK.requestCloudLocation(user.getUid());
			}
		} else {
			closeLoadingDialog();
			new DialogHelper(AddNewLocationActivity.this,
					DialogHelper.DialogType.ERROR_SIGLE,
					getString(R.string.title_error), errMsg).showNoResuleDialog();
		}
	}

	/**
	 * 刷新房间信息
	 */
	@Override
	public void didRequestLocation(boolean b, String errMsg) {
		super.didRequestLocation(b, errMsg);
		// With iDoing set, the refresh answers this screen's own add or change; otherwise only the
		// hub list is rebuilt, as in onStart.
		if (iDoing) {
			closeLoadingDialog();
			if (b) {
				IntentUtils.result_ok = true;
				finish();
			} else {
				new DialogHelper(AddNewLocationActivity.this,
						DialogHelper.DialogType.ERROR_SIGLE,
						getString(R.string.title_error), errMsg).showNoResuleDialog();
			}
		} else {
			mBoxs.clear();
			if (null != location) {
				if (ACCOUT_MANAGER_MODLE) {
					mBoxs.addAll(id2SDK.getHostList(location.getLocationId()));
				} else {
					mBoxs.addAll(id2SDK.getHostList());
				}
			}
			if (null == hubAdapter) {
				hubAdapter = new HubAdapter(this, mBoxs);
				lvAddHub.setAdapter(hubAdapter);
			} else {
				hubAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void didChangeLocationInfo(boolean b, String errMsg) {
		super.didChangeLocationInfo(b, errMsg);
		// Mirrors didAddLocation: success chains into a location refresh, and failure closes the
		// loading dialog and shows errMsg.
		if (b) {// 修改房间信息成功
			User user = id2SDK.getCurrentUser();
			if (null != user) {
				id2SDK.requestCloudLocation(user.getUid());
			}
		} else {
			closeLoadingDialog();
			new DialogHelper(AddNewLocationActivity.this,
					DialogHelper.DialogType.ERROR_SIGLE,
					getString(R.string.title_error), errMsg).showNoResuleDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是直接从相册获取
		case REQUEST_CODE_SELECT_BIG_PIC:
			// A gallery pick goes straight to crop with the picked URI.
			if (resultCode == Activity.RESULT_OK && null != data)
				crop(data.getData());
			break;
		case REQUEST_CODE_CAPTURE_BIG_PIC:
			// Three cases: a data intent with a URI is cropped directly; one with only a thumbnail
			// under the "data" extra is saved to a new file, turned into a content URI and
			// cropped; with no data intent, the photo at photoURI is cropped.
			if (resultCode == Activity.RESULT_OK) {
				if(null != data){
					Uri uri = data.getData();
					if(uri!=null){
						crop(uri);
						return;
					}
					
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = (Bitmap) extras.get("data");
						saveImage(bitmap);
						Uri imageUri = ID2Utils.getImageContentUri(this, sdcardSrcFile);
						if(null != imageUri){
							crop(imageUri);
						}
					}else {
						// Neither a URI nor extras: a toast is shown and nothing is cropped.
						Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
						return;
					}
				}else{
					crop(photoURI);
				}
			}
			break;
		case REQUEST_CODE_CORP_BIG_PIC:
			// The cropped file is decoded within size by size; only a non-null bitmap updates the
			// preview and sets changeIcon, so a failed decode keeps the earlier icon state.
			if (resultCode == Activity.RESULT_OK) {
				isStartExternalActivity = false;
				Bitmap bitmap = BitmapUtils.getBitmapFile(cropPicPath, size, size);
				if(null != bitmap){
					ivIco.setImageBitmap(bitmap);
					changeIcon = true;
				}
			}
			break;
		// Request code 0X64 equals the 100 that permissionCheck passes to the settings screen, so
		// returning from settings checks the camera permission again.
		case 0X64:
			permissionCheck();
			break;
		case 0X101:// 编辑hub返回
			// A result code of 19 from SetHubActivity clears isHaveCmdAction.
			if (resultCode == 19) {
				isHaveCmdAction = false;
			}
			break;
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 into a new timestamped file and points
	 * sdcardSrcFile at it; onActivityResult then turns that file into a content URI. Write errors
	 * are only printed.
	 */
	public void saveImage(Bitmap bitmap) {
		sdcardSrcFile = new File(srcPicPath, System.currentTimeMillis() + ".jpeg");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(sdcardSrcFile, false));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 裁剪拍照后的图片
	 */
	public void startPhotoZoom(Uri uri){

		sdcardTempFile = new File(cropPicPath);

		// Same square crop into cropPicPath at crop by crop pixels as crop(), but without the URI
		// grant flags, the rotation step, or the format and return-data extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);

		intent.putExtra("output", Uri.fromFile(sdcardTempFile));

		startActivityForResult(intent,
				REQUEST_CODE_CORP_BIG_PIC);
	}
	
	private void crop(Uri uri) {
		ID2Utils.amendRotatePhoto(cropPicPath,this);

		sdcardTempFile = new File(cropPicPath);
		Uri outputUri = Uri.fromFile(sdcardTempFile);

		Intent intent = new Intent("com.android.camera.action.CROP");
		// Above API 23 the crop app gets read and write grants for the URI in this intent.
		if(Build.VERSION.SDK_INT > 23){
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.setDataAndType(uri , "image/*");
		// These extras request a 1:1 crop of crop by crop pixels, saved as JPEG to cropPicPath;
		// onActivityResult reads that file, not returned data.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		
		intent.putExtra("output", outputUri);
		startActivityForResult(intent, REQUEST_CODE_CORP_BIG_PIC);
	}

	@Override
	public void hostUpdate(HostBox hostBox) {
		super.hostUpdate(hostBox);
		// A fresh list is built and then copied into mBoxs, so the adapter's list is refilled in
		// place. Unlike onStart, outside account-manager mode all hubs are listed even with no
		// location. hubAdapter must already exist, as onStart creates it.
		List<HostBox> list = new ArrayList<>();
		if (ACCOUT_MANAGER_MODLE) {
			if (null != location) {
				list.addAll(id2SDK.getHostList(location.getLocationId()));
			}
		} else {
			list.addAll(id2SDK.getHostList());
		}
		mBoxs.clear();
		mBoxs.addAll(list);
		hubAdapter.notifyDataSetChanged();
	}

	@Override
	public void hostFound(HostBox hostBox) {
		super.hostFound(hostBox);
		// Same refresh as hostUpdate.
		List<HostBox> list = new ArrayList<>();
		if (ACCOUT_MANAGER_MODLE) {
			if (null != location) {
				list.addAll(id2SDK.getHostList(location.getLocationId()));
			}
		} else {
			list.addAll(id2SDK.getHostList());
		}
		mBoxs.clear();
		mBoxs.addAll(list);
		hubAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_add_hub:
			// Opening a hub in Control status records a change. Every hub opens SetHubActivity in
			// edit mode with request code 0X101, handled in onActivityResult.
			if (mBoxs.get(position).getHostStatus() == HostBox.HostStatus.Control) {
				isHaveCmdAction = true;
			}
			Intent intent = new Intent(AddNewLocationActivity.this,
					SetHubActivity.class);
			intent.putExtra("EDIT_HUB", true);
			intent.putExtra("DEVICE_LOCATION", location);
			intent.putExtra("DEVICE_HUB", mBoxs.get(position));
			startActivityForResult(intent, 0X101);
			break;
		}
	}

	/**
	 * Create mode is always editable. Edit mode needs a location whose status is ALL, and
	 * otherwise shows an attention dialog; unlike setTitlebar, this test ignores
	 * ACCOUT_MANAGER_MODLE.
	 */
	private boolean locationCanbeEdit() {
		if (isCreatModle) {// 添加
			return true;
		} else {
			if (null == location) {
				return false;
			} else {
				if (id2SDK.getLocationStatus(location.getLocationId()) != Location.Status.ALL) {
					new DialogHelper(AddNewLocationActivity.this,
							DialogHelper.DialogType.ATTENTION_SIGLE,
							getResources().getString(R.string.title_attention),
							getResources().getString(
									R.string.content_edit_location_failed))
							.showNoResuleDialog();
					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * 相机权限检查
	 */
	private void permissionCheck() {
		// The rationale dialog resumes the request through executor.execute when the user taps
		// allow; back and outside taps cannot cancel it.
		Rationale permissionRelase = new Rationale() {
			@Override
			public void showRationale(Context context, Object data, final RequestExecutor
					executor) {
				final DialogHelper dlg = new DialogHelper(AddNewLocationActivity.this,
						DialogHelper.DialogType.ATTENTION_SIGLE,
						getString(R.string.no_permission),
						getString(R.string.get_camera_permission));
				dlg.setButtonString(null,getString(R.string.moto_setting_allow));
				dlg.setCancelable(false);
				dlg.setOkBtnOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						executor.execute();
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		};
		
		AndPermission.with(this)
		.runtime()
		.permission(Permission.Group.CAMERA)
		.rationale(permissionRelase)
		.onGranted(new Action<List<String>>(){
			@Override
			public void onAction(List<String> data) {
				takePhoto();
			}
			})
		.onDenied(new Action<List<String>>(){
			@Override
			public void onAction(List<String> data) {
				// A permanent denial sends the user to app settings with request code 100; any
				// other denial asks again by calling permissionCheck recursively.
				if (AndPermission.hasAlwaysDeniedPermission(AddNewLocationActivity.this, data)) {
					
					DialogHelper helper = new DialogHelper(AddNewLocationActivity.this,
							DialogHelper.DialogType.ATTENTION_SIGLE,
							getString(R.string.no_permission),
							getString(R.string.set_camera_permission));
					helper.setButtonString(null, getString(R.string.to_setting));
					helper.setOkBtnOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AndPermission.with(AddNewLocationActivity.this).runtime().setting().start(100);
						}
					});
					helper.show();
					
				}else{
					permissionCheck();
				}
			} 
			}).start();
	}

}
