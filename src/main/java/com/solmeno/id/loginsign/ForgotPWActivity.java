/*
 * Lets a user request a password reset by email. The Next button checks the typed address and asks
 * the SDK to reset it. The SDK's asynchronous password-change callback closes the loading dialog
 * and reports the outcome. The member button just closes the screen.
 */
package com.solmeno.id.loginsign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id2.utils.ToastTools;
import com.solmeno.id2ui.am.R;

public class ForgotPWActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etEmail;
	private Button btIsMember;
	private Button btNext;
	private TextView tvRemind;
	private ImageView ivIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pw);
		findView();
		init();
		addListener();
	}

	private void findView() {
		etEmail = (EditText) findViewById(R.id.et_email);
		btIsMember = (Button) findViewById(R.id.bt_isMember);
		btNext = (Button) findViewById(R.id.bt_next);
		tvRemind = (TextView) findViewById(R.id.tv_remind);
		ivIcon = (ImageView) findViewById(R.id.iv_signInTitile);
	}

	private void init() {
	}

	private void addListener() {
		btIsMember.setOnClickListener(this);
		btNext.setOnClickListener(this);
		// For the one package name checked here, the icon and reminder text are hidden; every
		// other build keeps them.
		if ("com.solmeno.id2ui.ssade".equals(getPackageName())) {
			ivIcon.setVisibility(View.GONE);
			tvRemind.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_isMember:
			finish();
			break;
		case R.id.bt_next:
			String account = etEmail.getText().toString().trim().toLowerCase();
			if (account != null && UserUtils.isEmail(account)) {
				// The loading dialog opened here is closed in didChangeUserPassword, which is
				// where the reset result arrives.
				this.showLoadingDialog();
				id2SDK.resetUserPasswordByEmail(account, "000000");
			} else {
				ToastTools.short_Toast(this,
						getString(R.string.content_address_error));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void didChangeUserPassword(boolean success, int status,
			String message) {
		super.didChangeUserPassword(success, status, message);
		this.closeLoadingDialog();
		// Success tells the user to check their email, and status 9005 is reported as an unknown
		// account; any other failure shows no dialog.
		if (success) {
			new DialogHelper(
					ForgotPWActivity.this,
					DialogHelper.DialogType.ATTENTION_SIGLE,
					getResources().getString(R.string.title_attention),
					getResources().getString(R.string.content_check_email))
					.showNoResuleDialog();
		} else if (status == 9005) {
			new DialogHelper(ForgotPWActivity.this,
					DialogHelper.DialogType.ATTENTION_SIGLE,
					getResources().getString(R.string.title_attention), ""
							+ getString(R.string.account_not_exist))
					.showNoResuleDialog();
		}
	}
}
