/*
 * Grants admin permission on a host to another account identified by email. The host id and
 * location id come from the launching intent. On done the email is checked locally for emptiness
 * and format, then against the host's existing user list, then asynchronously against the cloud
 * while a loading dialog is shown. A positive checkCloudUserResult requests the permission, and
 * didAddUserPermission then sets the result and closes the screen. A negative result closes the
 * dialog and shows an error.
 */
package com.solmeno.id.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id2ui.am.R;

/**
 * 添加可管理的账户
 *
 */
public class AddAdminUserActivity extends BaseActivity implements View.OnClickListener{
	private EditText etEmail;
	private Button btDone;
	private TitlebarHelp help;
	private long hostId;
	private String email;
	private String lid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_admin_user);
		findView();
		init();
		setTitle();
		addListener();
	}
	private void findView(){
		etEmail=(EditText)findViewById(R.id.et_email);
		btDone=(Button)findViewById(R.id.bt_done);
	}
	private void init(){
		// -2 is the fallback when the caller passed no host id.
		hostId=getIntent().getLongExtra("HOSTID", -2);
		lid=getIntent().getStringExtra("LOCATION_ID");
	}
	private void setTitle(){
		help=new TitlebarHelp(this);
		help.setBackTvname(R.string.addUser);
	}
	private void addListener(){
		help.btTitlebarLeft.setOnClickListener(this);
		btDone.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_done:
			email=etEmail.getText().toString().trim().toLowerCase();
			// email非空校验
			if(UserUtils.isEmptyOrNull(email)){
				Toast.makeText(this, getResources().getString(R.string.isEmpty), Toast.LENGTH_SHORT).show();
				return;
			}
			if(UserUtils.isEmail(email)){
				// 再次判断，当前账户是否已经是可管理账户
				if(id2SDK.getUserList(hostId, email)==null){
					// email合法性校验
					showLoadingDialog();
					id2SDK.checkCloudUser(email);
				}else{
					// A non-null user list for this host and email means the account is already
					// managed, so a repeat error dialog is shown instead of the cloud check.
					new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,getString(R.string.title_error), getString(R.string.content_add_repeated)).showNoResuleDialog();
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.error_format), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void checkCloudUserResult(boolean status, String id) {
		super.checkCloudUserResult(status, id);
		// The loading dialog opened before checkCloudUser is closed here only on failure. On
		// success it stays up while the permission request runs.
		if(status){
			// email合法性校验成功
			id2SDK.addUserAdminPermissionWithAppIdAndProductKey(hostId,lid, email, null,"");
		}else{
			// email合法性校验失败
			closeLoadingDialog();
			new DialogHelper(this, DialogHelper.DialogType.ERROR_SIGLE, getString(R.string.title_error), getString(R.string.hub_shared_user_nonexist)).showNoResuleDialog();
		}
	}
	
	@Override
	public void didAddUserPermission(boolean status, Object obj) {
		super.didAddUserPermission(status, obj);
		// Result code 18 is set and the screen closes whatever status reports, so the caller
		// cannot tell success from failure by the code alone.
		setResult(18);
		finish();
	}
}
