/*
 * Signs a user in by email and password, pre-filling both fields from the credentials saved after
 * the last successful login. The built-in demo account switches the SDK into demo mode and opens
 * the home screen without a network call. Any other input goes to the SDK, whose asynchronous
 * didUserLogin callback either opens the home screen, saves the credentials and closes this
 * screen, or shows an error. Back clears the whole page stack.
 */
package com.solmeno.id.loginsign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmeno.data.User;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.HomeActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;

public class SignInActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etEmail;
	private EditText etPassword;
	private TextView tvSignUp;
	private TextView tvForgotPW;
	private Button btSignIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		// 设置登录状态为已经退出
		UserUtils.storeLoginedStatus(this, true);

		findView();
		init();
		addListener();
	}

	private void init() {
		if("com.solmeno.id2ui.ssade".equals(getPackageName())){
			findViewById(R.id.iv_signInTitile).setVisibility(View.GONE);
		}
		
	}

	private void addListener() {
		btSignIn.setOnClickListener(this);
		tvSignUp.setOnClickListener(this);
		tvForgotPW.setOnClickListener(this);
	}

	private void findView() {
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		btSignIn = (Button) findViewById(R.id.bt_signIn);
		tvSignUp = (TextView) findViewById(R.id.tv_signUp);
		tvForgotPW = (TextView) findViewById(R.id.tv_forgotPW);
		
		String[] info = new String[3];
		// Slots 0 and 1 hold the name and password passed to storeLoginedUserInfo; empty slots
		// leave the fields blank.
		UserUtils.restoreLoginedUserInfo(this, info);
		
		if(!TextUtils.isEmpty(info[0])){
			etEmail.setText(info[0]);
		}
		
		if(!TextUtils.isEmpty(info[1])){
			etPassword.setText(info[1]);
		}
	}

	private void doLogin() {
		String email = etEmail.getText().toString().trim().toLowerCase();
		String password = etPassword.getText().toString().trim();

		if (!UserUtils.isEmptyOrNull(email)
				&& !UserUtils.isEmptyOrNull(password)) {
			// The demo account is matched after trimming and lower-casing. It stores its own
			// credentials with an empty token and never shows the loading dialog.
			if ("demo".equals(email) && "130130".equals(password)) {
				UserUtils.storeLoginedUserInfo(this, "demo", "130130", "");
				DOOYAID2Sdk.setDemoMode(true);
				startActivity(new Intent(this,HomeActivity.class));
			}else{
				this.showLoadingDialog();
				// Demo mode is reset to false before every real login attempt.
				DOOYAID2Sdk.setDemoMode(false);
				id2SDK.userLogin(email, password);
			}
		} else {
			new DialogHelper(this,
					DialogHelper.DialogType.ERROR_SIGLE,
					R.string.title_error, R.string.isEmpty)
					.showNoResuleDialog();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.bt_signIn:
			doLogin();
			break;
		case R.id.tv_forgotPW:
			intent = new Intent(this, ForgotPWActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_signUp:
			intent = new Intent(this, SignUpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void didUserLogin(boolean logined, int status, String errorMessage) {
		super.didUserLogin(logined, status, errorMessage);
		this.closeLoadingDialog();
		Log_2.v("logined :" + logined + ",errorMessage" + errorMessage);
		if (logined) {
			User user = id2SDK.getCurrentUser();
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);

			// The home screen is started even when no current user is available; in that case
			// nothing is saved, but this screen still finishes.
			if (user != null) {
				UserUtils
						.storeLoginedUserInfo(this, user.getName(),
								user.getPassswd(), user.getToken());
				UserUtils.storeLoginedStatus(this, !logined);
			}
			finish();
		} else {
			// A failed login reuses the same isEmpty message that is shown for blank fields.
			new DialogHelper(
					this,
					DialogHelper.DialogType.ERROR_SIGLE,
					getResources().getString(R.string.title_error),
					getString(R.string.isEmpty)).showNoResuleDialog();
		}

	}

	@Override
	public void onBackPressed() {
		// Back does not return to an earlier screen; it pops every page the page manager holds.
		pageManager.popAll();
	}

	@Override
	public void timeOutConnectError() {
		
	}

}
