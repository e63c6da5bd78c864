/*
 * Registers a new account by email and password. doRegister validates the email and the password
 * pair locally and only then calls the SDK. The asynchronous didRegisterUser callback closes the
 * loading dialog, then either confirms the registration and closes the screen or explains the
 * failure. The member button returns to the previous screen.
 */
package com.solmeno.id.loginsign;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id2ui.am.R;

public class SignUpActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etEmail;
	private EditText etPassword;
	private EditText etConfirmPW;
	private Button btSignUp;
	private Button btIsMember;

	private Resources mResources;
	private TextView tvRemind;
	private ImageView ivSignInTitile;

	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		findView();
		init();
		addListener();
	}

	private void findView() {
		ivSignInTitile = (ImageView) findViewById(R.id.iv_signInTitile);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		etConfirmPW = (EditText) findViewById(R.id.et_confirm_pw);
		btSignUp = (Button) findViewById(R.id.bt_signUp);
		btIsMember = (Button) findViewById(R.id.bt_isMember);
		tvRemind = (TextView) findViewById(R.id.tv_remind);
	}

	private void init() {
		mResources = getResources();
		// For the one package name checked here, the title image and reminder text are hidden.
		if ("com.solmeno.id2ui.ssade".equals(getPackageName())) {
			ivSignInTitile.setVisibility(View.GONE);
			tvRemind.setVisibility(View.GONE);
		}
	}

	private void addListener() {
		btSignUp.setOnClickListener(this);
		btIsMember.setOnClickListener(this);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	/**
	 * 检目输入项是否合法
	 */
	private void doRegister() {
		// The email is trimmed and lower-cased and both passwords are trimmed, so surrounding
		// spaces are never part of what is checked or registered.
		String email = etEmail.getText().toString().trim().toLowerCase();
		String password = etPassword.getText().toString().trim();
		String confirm = etConfirmPW.getText().toString().trim();
		// Any failed check, whether email or password, shows the same generic re-enter dialog, so
		// the user is not told which field is wrong.
		if (UserUtils.checkEmail(email)
				&& UserUtils.checkPassword(password, confirm)) {
			this.showLoadingDialog();
			id2SDK.registerUserByEmail(email, password);
		} else {
			showErrorDialog();
		}
	}

	@Override
	public void didRegisterUser(boolean logined, String uid, String errorMessage) {
		super.didRegisterUser(logined, uid, errorMessage);
		this.closeLoadingDialog();
		if (logined) {
			// The uid returned on success is kept on the activity, and the screen then closes
			// through showAttentionDialog.
			this.uid = uid;
			showAttentionDialog();
		} else {
			// Only these two exact server messages map to the email-unavailable dialog; any other
			// message is toasted as received.
			if ("EMAIL UNAVALIABLE".equals(errorMessage)
					|| "USERNAME UNAVALIABLE".equals(errorMessage)) {
				new DialogHelper(this,
						DialogHelper.DialogType.ATTENTION_SIGLE,
						getResources().getString(R.string.title_attention), ""
								+ getString(R.string.email_unavailable))
						.showNoResuleDialog();
			} else {
				Toast.makeText(SignUpActivity.this, errorMessage,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showAttentionDialog() {
		new DialogHelper(SignUpActivity.this,
				DialogHelper.DialogType.ATTENTION_SIGLE,
				mResources.getString(R.string.title_attention),
				mResources.getString(R.string.content_attention))
				.showNoResuleDialog();
		// The screen closes as soon as the confirmation dialog is shown.
		finish();
	}

	private void showErrorDialog() {
		new DialogHelper(SignUpActivity.this,
				DialogHelper.DialogType.ERROR_SIGLE,
				mResources.getString(R.string.title_error),
				mResources.getString(R.string.content_re_enter))
				.showNoResuleDialog();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_isMember:
			finish();
			break;
		case R.id.bt_signUp:
			doRegister();
			break;
		case R.id.bt_titlebar_left:
			finish();
		default:
			break;
		}
	}
}
