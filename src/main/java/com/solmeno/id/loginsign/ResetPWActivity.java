/*
 * Lets a signed-in user change their password. The Done button checks the three fields against
 * each other and against the password saved at sign-in. Only when all checks pass does it send the
 * change to the SDK with the current user's token. The SDK's callback then either logs the user
 * out or toasts the server's message.
 */
package com.solmeno.id.loginsign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solmeno.data.User;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.HomeActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id2ui.am.R;

public class ResetPWActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etOldPW;
	private EditText etNewPW;
	private EditText etConfirmPW;
	private Button btDone;

	private User curUser;
	private TitlebarHelp help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pw);
		findView();
		init();
		setTitltebar();
		addListener();
	}

	private void findView() {
		etOldPW = (EditText) findViewById(R.id.et_old_pw);
		etNewPW = (EditText) findViewById(R.id.et_new_pw);
		etConfirmPW = (EditText) findViewById(R.id.et_confirm_pw);
		btDone = (Button) findViewById(R.id.bt_done);
	}

	private void init() {
		// With no signed-in user this stays null, and changePW returns without any feedback.
		curUser = id2SDK.getCurrentUser();
	}

	private void setTitltebar() {
		help = new TitlebarHelp(this);
		help.setBackTvname(R.string.resetPassword);
	}

	private void addListener() {
		help.btTitlebarLeft.setOnClickListener(this);
		btDone.setOnClickListener(this);
	}

	private void changePW() {

		// Unlike on the sign-in screen, these values are not trimmed, so leading or trailing
		// spaces count as part of the password.
		String oldPW = etOldPW.getText().toString();
		String newPW = etNewPW.getText().toString();
		String confirmPW = etConfirmPW.getText().toString();
		if (curUser == null) {
			return;
		}
		if (!UserUtils.isEmptyOrNull(oldPW)
				&& !UserUtils.isEmptyOrNull(newPW)) {
			// 判断旧密码是否正确
			String[] userInfo = new String[3];
			// Slot 1 holds the password saved by storeLoginedUserInfo at sign-in, so a wrong old
			// password is rejected locally and never reaches the SDK.
			UserUtils.restoreLoginedUserInfo(this, userInfo);
			if (!oldPW.equals(userInfo[1])) {
				// 旧密码错误
				new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,
						R.string.title_error_reset_pw, R.string.error_password)
						.showNoResuleDialog();
				return;
			}
			// An empty confirmation with a non-empty new password lands here and is reported as a
			// mismatch, not as an empty field.
			if (!newPW.equals(confirmPW)) {
				// 两次密码不一致
				new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,
						R.string.title_error_reset_pw,
						R.string.content_pw_is_not_same).showNoResuleDialog();
				return;
			}
			showLoadingDialog();
			id2SDK.changeUserPassword(curUser.getToken(), oldPW, newPW);

		} else {
			// 密码为空
			new DialogHelper(this, DialogHelper.DialogType.ATTENTION_SIGLE,
					R.string.title_error_reset_pw, R.string.content_pw_is_empty)
					.showNoResuleDialog();
		}
	}

	@Override
	public void didChangeUserPassword(boolean success, int status,
			String message) {
		super.didChangeUserPassword(success, status, message);
		this.closeLoadingDialog();
		if (success) {
			// A successful change ends the session: the SDK is stopped and the home screen is
			// started in logout mode before this screen closes.
			doLogout();
		} else {
			Toast.makeText(ResetPWActivity.this, message, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void doLogout() {
		id2SDK.stop();
		HomeActivity.startThenLogout(this);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_titlebar_left:
			finish();
			break;
		case R.id.bt_done:
			changePW();
			break;
		default:
			break;
		}
	}
}
