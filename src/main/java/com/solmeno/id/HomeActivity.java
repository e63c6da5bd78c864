/*
 * Main screen activity that hosts four tab fragments (home, favorites, scenes, timers), a left
 * drawer with the user's picture, location list and settings rows, and a drop-down popup for
 * switching the current location or host box. onCreate reads the launch extras, optionally logs in
 * automatically, builds fragments, views, title bar and popup in that order, then asks the cloud
 * for the latest app version. SDK callbacks from the base activity (rooms, devices, favorites,
 * scenes, timers, login, cloud sync) close the loading dialog and tell the affected fragment to
 * reload through updateViewFromWeb. The ACCOUT_MANAGER_MODLE flag decides throughout whether
 * locations or host boxes are listed.
 */
package com.solmeno.id;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.Location;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.id.adapter.AppBaseAdapter;
import com.solmeno.id.adapter.HomeAdapter;
import com.solmeno.id.adapter.SwitchAdapter;
import com.solmeno.id.fragment.BaseFragment;
import com.solmeno.id.fragment.FavoritesFragment;
import com.solmeno.id.fragment.HomeFragment;
import com.solmeno.id.fragment.SceneFragment;
import com.solmeno.id.fragment.TimerFragment;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.location.AddNewLocationActivity;
import com.solmeno.id.loginsign.SignInActivity;
import com.solmeno.id.scene.EditSceneActivity;
import com.solmeno.id.setting.PerSonalSetting;
import com.solmeno.id.timer.EditTimerActivity;
import com.solmeno.id.utils.CloudVersionManager;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id.utils.ImageTask;
import com.solmeno.id.utils.IntentUtils;
import com.solmeno.id.utils.LruImageCache;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id.view.ID2Button;
import com.solmeno.id2ui.am.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统主页
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, DrawerLayout.DrawerListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private ImageView ivUserIco;
	private Button btBackSl;
	private RadioGroup rgBottom;
	private DrawerLayout layDrawer;
	private View layContent, laySliding, layoutLocationSetting, layPersonalSetting, layHelp, layVersion;
	private TextView tvVersion;
	private float homeDrawleftWidth;
	private TitlebarHelp help;
	private PopupWindow window;
	private View titlebar;
	private View popView;
	private ListView lvHostbox;
	private ImageView ivTrans;
	private ListView lvLocation;
	private LocationAdapter locationAdapter;
	// 图片懒加载图片
	private ImageLoader loader;
	private RequestQueue requestQueue;
	/**
	 * Backs the drawer's location list; updataLocation refills it in place, and onItemClick
	 * indexes it by list position, so it must stay in the same order as the adapter shows.
	 */
	private List<Location> mLocations = new ArrayList<Location>();
	private View footView;
	private ID2Button btAdd;
	/**
	 * Items of the host-switch popup: Location objects in account-manager mode, HostBox objects
	 * otherwise; the casts in onItemClick depend on this rule.
	 */
	private List<Object> mList = new ArrayList<Object>();
	private SwitchAdapter adapter;

	/**
	 * Fixed order: index 0 home, 1 favorites, 2 scenes, 3 timers; the SDK callbacks and
	 * onCheckedChanged address fragments directly by these indexes.
	 */
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	private BaseFragment curFragment;
	/**
	 * Favorites delete mode; toggled by the title edit text and forced back to false each time the
	 * favorites tab is selected.
	 */
	private boolean deleteMode;
	/**
	 * Tracks the selected tab so doEdit knows which edit action the title text triggers.
	 */
	private HomeAdapter.Type type = HomeAdapter.Type.Home;
	private boolean isAuto = false;
	/**
	 * Cleared only on the failed-login path, just before the SDK is stopped and the sign-in screen
	 * opened.
	 */
	private boolean isOnDestroyStopId2Service = true;
	/**
	 * Gates whether a successful cloud sync reloads locations and all fragments; reset to true on
	 * every activity result.
	 */
	private boolean notifiAdater = true;
	
	/**
	 * Relaunches this activity with the DEVICE extra; when that intent reaches onNewIntent the
	 * user is sent to sign-in and this screen finishes.
	 */
	public static void startThenLogout(Activity activity){
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.putExtra("DEVICE", true);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Must run before the isAuto check below, since it is what reads the IS_AUTO extra.
		initData();
		if (isAuto) {
			autoLogin();
		}
		// Order matters: findView must precede init and initPopwindow (they use the views), and
		// setTitlebar must precede addListener, which registers listeners on the title bar
		// helper's views.
		addFragment();
		findView();
		init();
		setTitlebar();
		initPopwindow();
		addListener();
		// The loading dialog opened here is closed by didUserLogin once the automatic login
		// answers.
		if (isAuto) {
			showLoadingDialog();
		}
		
		requestAppLatestVersion();
		
	}

	private void autoLogin() {
		// restoreLoginedUserInfo fills this array; its first two entries are passed to userLogin
		// as name and password.
		String[] auto = new String[3];
		UserUtils.restoreLoginedUserInfo(HomeActivity.this, auto);
		id2SDK.userLogin(auto[0], auto[1]);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Static flag; when set, a full refresh including every fragment runs and the flag is
		// reset so later starts only refresh the user and locations.
		if (IntentUtils.result_ok) {
			refreshAll();
			IntentUtils.result_ok = false;
		} else {
			updataUser();
			updataLocation();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean isDevice = intent.getBooleanExtra("DEVICE", false);
		if(isDevice){
			Intent intentSignIn = new Intent(this, SignInActivity.class);
			startActivity(intentSignIn);
			finish();
		}
	}

	private void initData() {
		Intent intent = this.getIntent();
		// Keeps the current false value when the extra is absent.
		isAuto = intent.getBooleanExtra("IS_AUTO", isAuto);
	}

	private void findView() {
		ivUserIco = (ImageView) findViewById(R.id.iv_userIco);
		btBackSl = (Button) findViewById(R.id.bt_back_sl);
		rgBottom = (RadioGroup) findViewById(R.id.rg_bottom);
		layDrawer = (DrawerLayout) findViewById(R.id.lay_drawer);
		layContent = findViewById(R.id.lay_content);
		laySliding = findViewById(R.id.lay_sliding);
		layoutLocationSetting = findViewById(R.id.rLayout_location_setting);
		tvVersion = (TextView) findViewById(R.id.iv_vertion_tv);
		layPersonalSetting = findViewById(R.id.rLayout_person_setting);
		layHelp = findViewById(R.id.rLayout_help);
		layVersion = findViewById(R.id.rLayout_version);
		titlebar = findViewById(com.solmeno.id2sdk.R.id.top);
		// Inflated without a parent because it becomes the PopupWindow content in initPopwindow.
		popView = LayoutInflater.from(this).inflate(R.layout.hostbox_popwindow, null);
		lvHostbox = (ListView) popView.findViewById(R.id.lv_hostbox);
		ivTrans = (ImageView) findViewById(R.id.iv_trans);
		lvLocation = (ListView) findViewById(R.id.lv_location);
		// Footer row holding the add-location button, attached to the location list in init.
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		footView.setBackgroundResource(R.drawable.bg_sliding_bottom_item_selector);
		btAdd = (ID2Button) footView.findViewById(R.id.bt_add);
		btAdd.setText(getResources().getString(R.string.addLocation));
		btAdd.setTextColor(Color.WHITE);
		btAdd.setBold(true);
	}

	private void init() {
		homeDrawleftWidth = getResources().getDimension(R.dimen.home_drawleft_width);
		// A fully transparent scrim keeps the content from being dimmed while the drawer is open.
		layDrawer.setScrimColor(0x00000000);
		btBackSl.setText(R.string.back);
		btBackSl.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
		btBackSl.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.titlebar_bt_padding));
		tvVersion.setText(UserUtils.getAppVersionName(this));
		// Initial snapshot of locations, taken before the adapter is created on the same list.
		mLocations.addAll(id2SDK.getLocationList());

		
		locationAdapter = new LocationAdapter(this, mLocations);
		lvLocation.addFooterView(footView);
		lvLocation.setAdapter(locationAdapter);
		// Account-manager mode shows the location list and hides the location-settings row; other
		// modes hide the list instead.
		if (ACCOUT_MANAGER_MODLE) {
			layoutLocationSetting.setVisibility(View.GONE);
			updataUser();
		} else {
			lvLocation.setVisibility(View.GONE);

		}
	}

	private void setTitlebar() {
		help = new TitlebarHelp(getWindow().getDecorView());
		help.tvTitlebarLeft.setVisibility(View.GONE);
		help.btTitlebarLeft.setVisibility(View.GONE);
		help.ivTitlebarLeft.setVisibility(View.VISIBLE);
		help.ivTitlebarLeft.setImageResource(R.drawable.ic_home_list);
		help.tvTitlebarName.setVisibility(View.GONE);
		help.tvTitlebarRight.setText(getResources().getString(R.string.edit));
		help.tvTitlebarRight.setVisibility(View.GONE);
		help.btTitlebarRight.setVisibility(View.GONE);
		help.ivTitlebarRight.setVisibility(View.VISIBLE);
		// With multi-host support outside account-manager mode the right icon (popup toggle) is
		// hidden; onCheckedChanged applies the same rule when returning to the home tab.
		if(MULTI_HOST_SUPPORT && ACCOUT_MANAGER_MODLE == false){
			help.ivTitlebarRight.setVisibility(View.GONE);
		}
		
		// Two specific package builds hide the title bar icon.
		if("com.solmeno.id2ui.ssade".equals(this.getPackageName())){
			help.ivIco.setVisibility(View.GONE);
		}else if("com.solmeno.id2ui.blind".equals(this.getPackageName())) {
			help.ivIco.setVisibility(View.GONE);
		} 
		
		help.ivTitlebarRight.setImageResource(R.drawable.ic_location);
	}

	private void addFragment() {
		mFragments.add(new HomeFragment());
		mFragments.add(new FavoritesFragment());
		mFragments.add(new SceneFragment());
		mFragments.add(new TimerFragment());
		// All four fragments are added in one transaction with three hidden and home added last;
		// tab switches then only hide and show, so no fragment is recreated.
		getSupportFragmentManager().beginTransaction().add(R.id.page_content, mFragments.get(1)).hide(mFragments.get(1)).add(R.id.page_content, mFragments.get(2)).hide(mFragments.get(2)).add(R.id.page_content, mFragments.get(3)).hide(mFragments.get(3)).add(R.id.page_content, mFragments.get(0)).commit();
		curFragment = mFragments.get(0);
	}

	private void addListener() {
		btBackSl.setOnClickListener(this);
		help.ivTitlebarLeft.setOnClickListener(this);
		help.ivTitlebarRight.setOnClickListener(this);
		help.tvTitlebarLeft.setOnClickListener(this);
		help.tvTitlebarRight.setOnClickListener(this);
		layDrawer.setDrawerListener(this);
		rgBottom.setOnCheckedChangeListener(this);
		btAdd.setOnClickListener(this);
		layoutLocationSetting.setOnClickListener(this);
		layPersonalSetting.setOnClickListener(this);
		layHelp.setOnClickListener(this);
		layVersion.setOnClickListener(this);
		lvHostbox.setOnItemClickListener(this);
		ivTrans.setOnClickListener(this);
		lvLocation.setOnItemClickListener(this);
		footView.setOnClickListener(this);
		btAdd.setOnClickListener(this);
	}

	private void doEdit() {
		// Home and any other type do nothing; the edit text is hidden on the home tab anyway.
		switch (type) {
			case Favorites:
				doFavoritesEdit();
				break;
			case Scene:
				doSceneEdit();
				break;
			case Timer:
				doTimerEdit();
				break;
			default:
				break;
		}
	}

	private void initPopwindow() {
		adapter = new SwitchAdapter(this, mList);
		lvHostbox.setAdapter(adapter);
		// Not focusable (last argument false); it is shown below the title bar by onBtnPopwindow.
		window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		window.setTouchable(true);
	}

	/**
	 * Toggles the popup; each opening rebuilds the list from the SDK and shows the ivTrans
	 * overlay, and closing hides the overlay again.
	 */
	private void onBtnPopwindow() {
		if (window == null) {
			return;
		}
		if (!window.isShowing()) {
			window.showAsDropDown(titlebar);
			ivTrans.setVisibility(View.VISIBLE);
			mList.clear();
			if (ACCOUT_MANAGER_MODLE) {
				mList.addAll(id2SDK.getLocationList());
			} else {
				mList.addAll(id2SDK.getHostList());
			}
			adapter.notifyDataSetChanged();
		} else {
			window.dismiss();
			ivTrans.setVisibility(View.GONE);
		}
	}

	private void doFavoritesEdit() {
		// Flips delete mode and mirrors it in the title text; the cast relies on curFragment being
		// the favorites fragment, which holds because type and curFragment are set together in
		// onCheckedChanged.
		deleteMode = !deleteMode;
		if (deleteMode) {
			help.tvTitlebarRight.setText(getResources().getString(R.string.done));
		} else {
			help.tvTitlebarRight.setText(getResources().getString(R.string.edit));
		}
		((FavoritesFragment) curFragment).enterDeleltMode(deleteMode);
	}

	private void doSceneEdit() {
		Intent intent = new Intent(this, EditSceneActivity.class);
		startActivity(intent);
	}

	private void doTimerEdit() {
		Intent intent = new Intent(this, EditTimerActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_back_sl:
				layDrawer.closeDrawer(Gravity.START);
				break;
			case R.id.iv_titlebar_left:
				// Opening the drawer also closes the popup and its overlay so they don't stay over
				// the content.
				layDrawer.openDrawer(laySliding);
				window.dismiss();
				ivTrans.setVisibility(View.GONE);
				break;
			case R.id.iv_titlebar_right:
				doRightButton();
				break;
			case R.id.tv_titlebar_right:
				doEdit();
				break;
			case R.id.rLayout_location_setting:
				Intent intent = new Intent(this, AddNewLocationActivity.class);
				startActivity(intent);
				break;

			case R.id.bt_add:
			case R.id.footview:
				// Both the footer row and its button land here; once the location count reaches
				// ID2Utils.MAX_LOCATION an error dialog shows instead of the create screen.
				if (mLocations.size() >= ID2Utils.MAX_LOCATION) {
					DialogHelper help = new DialogHelper(this, DialogHelper.DialogType.ERROR_SIGLE, R.string.title_error, R.string.content_max_location);
					help.showNoResuleDialog();
				} else {
					Intent intent1 = new Intent(this, AddNewLocationActivity.class);
					intent1.putExtra("CREAT_MODLE", true);
					startActivity(intent1);
				}
				break;
			case R.id.rLayout_person_setting:
				Intent intent2 = new Intent(this, PerSonalSetting.class);
				// Request code 1 is the one onActivityResult checks for results from personal
				// settings.
				startActivityForResult(intent2, 1);
				break;
			case R.id.rLayout_help:

				Uri uri=Uri.parse(getString(R.string.help_url));
				Intent helpIntent=new Intent(Intent.ACTION_VIEW, uri);
				startActivity(helpIntent);
				
				break;
			default:
				break;
		}
	}

	private void doRightButton() {
		// The right icon only acts on the home tab; on other tabs it is hidden.
		if (curFragment instanceof HomeFragment) {
			onBtnPopwindow();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Defaults to home so an unrecognised id still leaves a valid fragment to show.
		BaseFragment fragmentNew = mFragments.get(0);
		Location currentLocation = id2SDK.getCurrentLocation();
		Location.Status status;
		switch (checkedId) {
			case R.id.rb_home:
				fragmentNew = mFragments.get(0);
				type = HomeAdapter.Type.Home;
				//首页文案显示
				if(MULTI_HOST_SUPPORT == false || ACCOUT_MANAGER_MODLE == true){
					help.ivTitlebarRight.setVisibility(View.VISIBLE);
				}
				if("com.solmeno.id2ui.ssade".equals(this.getPackageName())){
					help.ivIco.setVisibility(View.GONE);
				}else if("com.solmeno.id2ui.blind".equals(this.getPackageName())) {
					help.ivIco.setVisibility(View.GONE);
				} 
				help.tvTitlebarRight.setVisibility(View.GONE);
				break;
			case R.id.rb_favorites:
				fragmentNew = mFragments.get(1);
				type = HomeAdapter.Type.Favorites;
				if (deleteMode) {
					help.tvTitlebarRight.setText(getResources().getString(R.string.done));
				} else {
					help.tvTitlebarRight.setText(getResources().getString(R.string.edit));
				}
				help.ivIco.setVisibility(View.VISIBLE);
				help.ivTitlebarRight.setVisibility(View.GONE);
				help.tvTitlebarRight.setVisibility(View.VISIBLE);
				// Reloads favorites, then forces delete mode off so each visit starts in normal
				// mode with the edit label.
				mFragments.get(1).updateViewFromWeb();

				if(mFragments.get(1) instanceof FavoritesFragment){
					FavoritesFragment fragment = ((FavoritesFragment) mFragments.get(1));
					help.tvTitlebarRight.setText(getResources().getString(R.string.edit));
					deleteMode = false;
					fragment.enterDeleltMode(deleteMode);

				}
				
				if("com.solmeno.id2ui.blind".equals(this.getPackageName())) {
					help.ivIco.setImageResource(R.drawable.ic_ico);
				} 

				break;
			case R.id.rb_scene:
				fragmentNew = mFragments.get(2);
				type = HomeAdapter.Type.Scene;
				help.tvTitlebarRight.setText(getResources().getString(R.string.edit));
				help.tvTitlebarRight.setVisibility(View.VISIBLE);
				help.ivTitlebarRight.setVisibility(View.GONE);
				help.ivIco.setVisibility(View.VISIBLE);
				if(mFragments.get(2) instanceof SceneFragment){
					SceneFragment sceneFragment = ((SceneFragment) mFragments.get(2));
					// Editing is offered only when the current location's status is ALL; with no
					// current location the edit text stays visible and the fragment's control flag
					// is left unchanged.
					if(currentLocation != null){
						status = id2SDK.getLocationStatus(currentLocation.getLocationId());
						if (status != Location.Status.ALL){
							help.tvTitlebarRight.setVisibility(View.GONE);
							sceneFragment.isAllowControl(false);
						}else{
							help.tvTitlebarRight.setVisibility(View.VISIBLE);
							sceneFragment.isAllowControl(true);
						}
					}
				
					
					if("com.solmeno.id2ui.blind".equals(this.getPackageName())) {
						help.ivIco.setImageResource(R.drawable.ic_ico);
					} 
				}

				break;
			case R.id.rb_timer:
				fragmentNew = mFragments.get(3);
				type = HomeAdapter.Type.Timer;
				help.tvTitlebarRight.setText(getResources().getString(R.string.edit));
				help.tvTitlebarRight.setVisibility(View.VISIBLE);
				help.ivTitlebarRight.setVisibility(View.GONE);
				help.ivIco.setVisibility(View.VISIBLE);
				
				if(mFragments.get(3) instanceof TimerFragment){
					TimerFragment timeFragment = ((TimerFragment) mFragments.get(3));
					if(currentLocation != null){
						// Same rule as the scene tab: timer editing and control only with status
						// ALL.
						status = id2SDK.getLocationStatus(currentLocation.getLocationId());
						if (status != Location.Status.ALL){
							help.tvTitlebarRight.setVisibility(View.GONE);
							timeFragment.isAllowControl(false);
						}else{
							help.tvTitlebarRight.setVisibility(View.VISIBLE);
							timeFragment.isAllowControl(true);
						}
					}
					if("com.solmeno.id2ui.blind".equals(this.getPackageName())) {
						help.ivIco.setImageResource(R.drawable.ic_ico);
					} 
				}
				break;

			default:
				break;
		}
		// Hides the previous fragment before showing the new one, then records it so the next
		// switch hides the right one.
		getSupportFragmentManager().beginTransaction().hide(curFragment).show(fragmentNew).commit();
		curFragment = fragmentNew;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Popup choice: the current location or host box is changed only when a different one was
		// picked, then every fragment reloads and onBtnPopwindow closes the still-open popup.
		if (parent.getId() == R.id.lv_hostbox) {
			if (ACCOUT_MANAGER_MODLE) {
				if (!mList.get(position).equals(id2SDK.getCurrentLocation())) {
					id2SDK.setCurrentLocation(((Location) mList.get(position)).getLocationId());
				}

			} else {
				if (!mList.get(position).equals(id2SDK.getCurrentHostBox())) {
					id2SDK.setCurrentHostBox(((HostBox) mList.get(position)).getHostId());
				}
			}
			for (BaseFragment fragment : mFragments) {
				fragment.updateViewFromWeb();
			}
			onBtnPopwindow();
		} else if (parent.getId() == R.id.lv_location) {
			Intent intent = new Intent(this, AddNewLocationActivity.class);
			// Opens the location screen with the tapped location for editing, using the same
			// position as mLocations.
			intent.putExtra("DEVICE_LOCATION", mLocations.get(position));
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset on every result so only the personal-settings OK path can turn refreshing off,
		// through its DEFALUT_NOTIFI extra.
		notifiAdater = true;
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && !isLocalLogin) {
				if (id2SDK.getCurrentUser() != null) {
					if (data != null) {
						notifiAdater = data.getBooleanExtra("DEFALUT_NOTIFI", true);
					}
					updataUser();
				}
			} else if (resultCode == 20 && !isLocalLogin) {
				updataLocation();
			}
		}
	}

	@Override
	public void timeOutConnectError() {
	}

	@Override
	public void didRequestCloudAll(boolean result, String message) {
		super.didRequestCloudAll(result, message);
		if (result) {
			// Locations and fragments reload only when notifiAdater allows it; the user picture is
			// refreshed after every successful sync.
			if (notifiAdater) {
				updataLocation();
				refreshAll();
			}
			updataUser();
		}
	}

	public void refreshAll() {
		updataUser();
		updataLocation();
		for (BaseFragment fragment : mFragments) {
			fragment.updateViewFromWeb();
		}
	}

	public void updataLocation() {

		// Only account-manager mode keeps a location list; other modes leave it untouched.
		if (ACCOUT_MANAGER_MODLE) {
			mLocations.clear();
			List<Location> temp = id2SDK.getLocationList();
			for(int i = 0; i < temp.size(); i++){
				Location location = temp.get(i);
				List<HostBox> list = id2SDK.getHostList(location.getLocationId());
				if (list.size() > 0) {
					break;
				}
			}
			// Cleared and refilled in place so the adapter keeps the same list instance; both
			// adapters are notified.
			mLocations.addAll(temp);
			locationAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}

	public void updataUser() {
		User user = id2SDK.getCurrentUser();
		if (user == null) {
			return;
		}

		// The picture path is appended to the SDK's front URL; a cache hit is shown at once,
		// otherwise an ImageTask loads it at user_icon_size square with app_icon as fallback.
		String picUri = user.getPicUri();
		if (picUri != null) {
			String url = id2SDK.getFrontUrl() + picUri;
			Bitmap bitmap = LruImageCache.instance().getBitmap(url);
			if (bitmap != null) {
				ivUserIco.setImageBitmap(bitmap);
			} else {
				int size = (int) getResources().getDimension(R.dimen.user_icon_size);
				ImageTask task = new ImageTask(ivUserIco, size, size, R.drawable.app_icon);
				task.execute(url);
			}
		} else {
			ivUserIco.setImageResource(R.drawable.app_icon);
		}
	}

	@Override
	public void hostFound(HostBox mHost) {
		super.hostFound(mHost);
		// Discovered hosts join the popup list only in host-box mode and only once, judged by the
		// list's contains check.
		if (mList != null && !mList.contains(mHost) && !ACCOUT_MANAGER_MODLE) {
			mList.add(mHost);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void roomCreated(long result, Room room) {
		super.roomCreated(result, room);
		updateRoom();
	}

	@Override
	public void roomUpdated(long result, Room room) {
		super.roomUpdated(result, room);
		updateRoom();
	}

	@Override
	public void roomdDeleted(long result, Room room) {
		super.roomdDeleted(result, room);
		updateRoom();
	}

	@Override
	public void deviceCreated(long result, Device device) {
		super.deviceCreated(result, device);
		updateRoom();
	}

	@Override
	public void deviceUpdated(long resultOid, Device device) {
		super.deviceUpdated(resultOid, device);
		updateRoom();
	}

	@Override
	public void deviceDeleted(long result, Device device) {
		super.deviceDeleted(result, device);
		updateRoom();
	}

	/**
	 * Every room and device callback funnels here: close the loading dialog and reload the home
	 * tab.
	 */
	private void updateRoom() {
		closeLoadingDialog();
		if (mFragments.get(0) instanceof HomeFragment) {
			mFragments.get(0).updateViewFromWeb();
		}
	}

	@Override
	public void favoriteCreated(long newFavoriteId, Favorite<?> favorite) {
		// Favorite changes reload both the favorites and the scene tabs.
		super.favoriteCreated(newFavoriteId, favorite);
		closeLoadingDialog();
		if (mFragments.get(1) instanceof FavoritesFragment) {
			mFragments.get(1).updateViewFromWeb();
		}
		if (mFragments.get(2) instanceof SceneFragment) {
			mFragments.get(2).updateViewFromWeb();
		}
	}

	@Override
	public void favoriteDeleted(long result, Favorite<?> favorite) {
		super.favoriteDeleted(result, favorite);
		closeLoadingDialog();
		if (mFragments.get(1) instanceof FavoritesFragment) {
			mFragments.get(1).updateViewFromWeb();

		}
		if (mFragments.get(2) instanceof SceneFragment) {
			mFragments.get(2).updateViewFromWeb();
		}
	}

	@Override
	public void sceneCreated(long result, Scene scene) {
		super.sceneCreated(result, scene);
		closeLoadingDialog();
		if (mFragments.get(2) instanceof SceneFragment) {
			mFragments.get(2).updateViewFromWeb();
		}
	}

	@Override
	public void sceneDeleted(long result, Scene scene) {
		super.sceneDeleted(result, scene);
		closeLoadingDialog();
		if (mFragments.get(2) instanceof SceneFragment) {
			mFragments.get(2).updateViewFromWeb();
		}
	}

	@Override
	public void sceneUpdated(long result, Scene scene) {
		super.sceneUpdated(result, scene);
		closeLoadingDialog();
		if (mFragments.get(2) instanceof SceneFragment) {
			mFragments.get(2).updateViewFromWeb();
		}
	}

	@Override
	public void timerCreated(long result, Timer timer) {
		super.timerCreated(result, timer);
		closeLoadingDialog();
		if (mFragments.get(3) instanceof TimerFragment) {
			mFragments.get(3).updateViewFromWeb();
		}
	}

	@Override
	public void timerDeleted(long result, Timer timer) {
		super.timerDeleted(result, timer);
		closeLoadingDialog();
		if (mFragments.get(3) instanceof TimerFragment) {
			mFragments.get(3).updateViewFromWeb();
		}
	}

	@Override
	public void timerUpdated(long result, Timer timer) {
		super.timerUpdated(result, timer);
		closeLoadingDialog();
		if (mFragments.get(3) instanceof TimerFragment) {
			mFragments.get(3).updateViewFromWeb();
		}
	}

	@Override
	public void didUserLogin(boolean result, int errorCode, String message) {
		super.didUserLogin(result, errorCode, message);
		closeLoadingDialog();
		// On failure the OK button clears the stop flag, stops the SDK, opens sign-in and finishes
		// this screen.
		if (!result) {
			final DialogHelper dialogHelper = new DialogHelper(this, DialogHelper.DialogType.ERROR_SIGLE, getResources().getString(R.string.title_error), getString(R.string.isEmpty));
			dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogHelper.dismiss();
					isOnDestroyStopId2Service = false;
					id2SDK.stop();
					Intent intent = new Intent(HomeActivity.this, SignInActivity.class);
					startActivity(intent);
					finish();
				}
			});
			dialogHelper.show();
		} else {
			// Credentials are stored only for a non-local login; autoLogin reads them back on a
			// later launch.
			if (!isLocalLogin) {
				User user = id2SDK.getCurrentUser();
				if (user != null) {
					UserUtils.storeLoginedUserInfo(HomeActivity.this, user.getName(), user.getPassswd(), user.getToken());
				}
			}
		}
	}

	@Override
	public void didRegistCloudUser(boolean result, String message) {
		super.didRegistCloudUser(result, message);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		boolean isOnDestroyStopId2Service = this.isOnDestroyStopId2Service;
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	@Override
	public void onBackPressed() {
		final DialogHelper help = new DialogHelper(this, DialogHelper.DialogType.ATTENTION_YES_OR_NO, R.string.title_attention, R.string.quit_app_tip);
		help.show();
		// Confirming pops every tracked page, then kills the process.
		help.setOkBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help.dismiss();
				pageManager.popAll();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

		});
		help.setCancleBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help.dismiss();
			}
		});
	}
	
	/**
	 * Drawer list adapter drawing each location's picture and name.
	 */
	private class LocationAdapter extends AppBaseAdapter<Location> {
		private boolean isShowIcon = true;

		/**
		 * This constructor also creates the Volley queue and image loader stored in the activity's
		 * fields; onDestroy stops that queue.
		 */
		protected LocationAdapter(Context context, List<Location> locations) {
			super(context, locations);
			requestQueue = Volley.newRequestQueue(context);
			loader = new ImageLoader(requestQueue, LruImageCache.instance());
		}

		/**
		 * This constructor sets only the icon flag and creates no queue or loader.
		 */
		protected LocationAdapter(Context context, List<Location> locations, boolean isShown) {
			super(context, locations);
			isShowIcon = isShown;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.item_location, parent, false);
				convertView.setBackgroundResource(R.drawable.bg_sliding_item_selector);
				ViewHolder holder = new ViewHolder();
				holder.ivIcon = (NetworkImageView) convertView.findViewById(R.id.iv_ico);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Location location = mList.get(position);
			String picuri = location.getPic();
			String name = location.getName();
			// With icons on, the NetworkImageView loads front URL plus picture path, showing
			// house_1 while loading and on error; with icons off the image view is hidden.
			if (isShowIcon) {
				holder.ivIcon.setDefaultImageResId(R.drawable.house_1);
				holder.ivIcon.setErrorImageResId(R.drawable.house_1);
				holder.ivIcon.setImageUrl(id2Sdk.getFrontUrl() + picuri, loader);
			} else {
				holder.ivIcon.setVisibility(View.GONE);
			}
			if (null != name) {
				holder.tvName.setText(name);
			}
			return convertView;
		}

		private class ViewHolder {
			public NetworkImageView ivIcon;
			public TextView tvName;
		}
	}

	@Override
	public void didRequestAppLatestVersion(boolean isSuccess, String versionName, String versionDesc, final String version, String downloadUrl, String fileName) 
	{
		super.didRequestAppLatestVersion(isSuccess, versionName, versionDesc, version, downloadUrl, fileName);
		
		// Only a successful reply with a non-empty description can lead to the update note.
		if(isSuccess && !TextUtils.isEmpty(versionDesc))
		{
			final String desc = versionDesc;
			// versionDesc is reused to hold the installed version code as a string; the
			// description is kept in desc for the dialog.
			versionDesc = "" + ID2Utils.getVersionCode(this);
			
			//如果是老版本，则不提示更新
			if(!versionDesc.equals(version))
			{
				return;
			}
			
			//如果关闭了更新提示，则不提示
			int isNeedShowUpdateNote = PreferenceManager.getDefaultSharedPreferences(this).getInt("isNeedShowUpdateNote", 0);
			
			if(isNeedShowUpdateNote == 0)
			{
				return;
			}
			
			// The dialog's layout is set in its own onCreate, which runs on first show; its OK
			// button just dismisses it.
			Dialog dialog = new Dialog(this){

				@Override
				protected void onCreate(Bundle savedInstanceState)
				{
					super.onCreate(savedInstanceState);
					setContentView(R.layout.layout_new_version);
					TextView tvDes = (TextView) findViewById(R.id.tv_des);
					tvDes.setText(desc);
					
					findViewById(R.id.bt_OK).setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) 
						{
							dismiss();
						}
					});
					
				}
				
			};
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			if(dialog.getWindow() != null)
			{
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			}
			
			dialog.setCanceledOnTouchOutside(false);
			
			// The stored "version" is the last code the note was shown for: none stored shows and
			// records it, a different code shows and records the current code, an equal code shows
			// nothing, so the note appears once per installed version.
			String userVersion = PreferenceManager.getDefaultSharedPreferences(this).getString("version", null);
			
			if(userVersion == null)
			{				
				dialog.show();
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("version", versionDesc).apply();
				return;
			}
			
			if(!userVersion.equals(versionDesc))
			{
				dialog.show();
				
				int versionCode = ID2Utils.getVersionCode(this);
				
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("version", "" + versionCode).apply();
			}
		}
	}
	
	private void requestAppLatestVersion() 
	{
		try
		{
			// ownerCode and productLineCode come from the app's bundle; if either is empty no
			// request is sent.
			Bundle bundle = ID2Utils.getAppBundle(this);
			
			String ownerCode = bundle.getString("ownerCode");
			//产品线编码
			String productLineCode = bundle.getString("productLineCode");
			String appVersion = "1";
			
			if(TextUtils.isEmpty(ownerCode) || TextUtils.isEmpty(productLineCode) || TextUtils.isEmpty(appVersion))
			{
				return;
			}
			
			// Registering this activity as listener is what routes the reply to
			// didRequestAppLatestVersion.
			CloudVersionManager manager = CloudVersionManager.getInstance(this, new Handler());
			
			manager.setSolmenoIt2SdkListner(this);
			
			manager.requestAppLatestVersion(ownerCode, productLineCode, appVersion);
		}
		catch(Exception e)
		{
			// Any exception while reading the bundle or sending the request is only logged as a
			// warning; no version note follows.
			Log_2.w(e.toString());
		}
	}
}
