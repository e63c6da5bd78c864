/*
 * Splash activity that holds startup until runtime permissions are granted, then routes the user
 * after a fixed delay. onCreate goes fullscreen and calls permissionCheck, which asks for the
 * location and storage groups. A grant leads to gotoNextPage, a plain denial asks again, and a
 * permanent denial offers the system settings screen, whose return re-runs the check through
 * onActivityResult. gotoNextPage starts the SDK if needed and posts a task that opens the home or
 * sign-in screen three seconds later, then finishes this activity.
 */
package com.solmeno.id.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.solmeno.data.HostBox;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.HomeActivity;
import com.solmeno.id.app.SdkCallbackImpl;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.loginsign.SignInActivity;
import com.solmeno.id.utils.UserUtils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;
import com.solmeno.id2ui.am.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class Welcome extends Activity {
	public static final int PERMISSION_REQUEST = 100;
    /**
     * Pending navigation task posted on the decor view. It is kept in a field so that
     * onBackPressed can cancel it.
     */
    private Runnable delayTask;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		permissionCheck();
	}

	private void gotoNextPage() {
        delayTask = new Runnable() {
            @Override
            public void run() {


                // restoreLoginedUserInfo fills this array in place. Index 2 decides auto login,
                // and index 0 feeds the update-note flag.
                String[] userInfo = new String[3];
                UserUtils.restoreLoginedUserInfo(Welcome.this, userInfo);
                boolean is_exited_manually = UserUtils.restoreLoginedStatus(Welcome.this);
                isNeedShowUpdateNote(userInfo);
                // Auto login needs a stored value at index 2 and no manual exit. Otherwise,
                // including a first launch with empty fields, the sign-in screen opens.
                if (!TextUtils.isEmpty(userInfo[2]) && !is_exited_manually) {
                    Intent intent = new Intent(Welcome.this, HomeActivity.class);
                    intent.putExtra("IS_AUTO", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Welcome.this, SignInActivity.class);
                    startActivity(intent);
                }
                getWindow().getDecorView().removeCallbacks(this);
                finish();
            }
        };
        // The SDK is initialised only when it is not already started. The delayed task does not
        // wait for sdkInitResult; it runs on its own three-second timer.
        if(!DOOYAID2Sdk.getSharedInstance().isStarted()){
            DOOYAID2Sdk.init(getApplicationContext());
            DOOYAID2Sdk.getSharedInstance().setSdkCallback(new SdkCallbackImpl() {
                @Override
                public void sdkInitResult(boolean initResult) {
                    if(initResult){
                        HostBox currentHostBox = DOOYAID2Sdk.getSharedInstance().getCurrentHostBox();
                        if(currentHostBox!=null)
                            BaseActivity.currentHostId = currentHostBox.getHostId();
                    }

                }
            });
        }

        getWindow().getDecorView().postDelayed(delayTask, 3000);

    }

	private void isNeedShowUpdateNote(String[] userInfo) {
		// The default of -1 means the key was never written. The flag is therefore decided once,
		// and later launches keep that first value. For example, a stored value at index 0 writes
		// 1, and an empty one writes 0.
		if (PreferenceManager.getDefaultSharedPreferences(this).getInt("isNeedShowUpdateNote", -1) != -1) {
			return;
		}

		int value = 0;
		if (!TextUtils.isEmpty(userInfo[0])) {
			value = 1;
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("isNeedShowUpdateNote", value).apply();
	}
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the queued navigation so the next screen does not open after the user has left.
        getWindow().getDecorView().removeCallbacks(delayTask);
    }
    private void permissionCheck(){
		// Shown when the library asks for a rationale. The dialog cannot be dismissed, and its
		// button resumes the pending request through the executor.
		Rationale rationale = new Rationale() {
			@Override
			public void showRationale(Context context, Object data, final RequestExecutor executor) {
				final DialogHelper dlg = new DialogHelper(Welcome.this, DialogHelper.DialogType.ATTENTION_SIGLE, getString(R.string.no_permission), getString(R.string.get_permission_msg, getString(com.solmeno.id2sdk.R.string.app_name)));
				dlg.setButtonString(null, getString(R.string.moto_setting_allow));
				dlg.setCancelable(false);
				dlg.setOkBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						executor.execute();
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		};

		AndPermission.with(Welcome.this)
				.runtime()
				.permission(Permission.Group.LOCATION, Permission.Group.STORAGE)
				.rationale(rationale)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						gotoNextPage();
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {

						// Permanently denied permissions can only be granted in system settings.
						// The settings screen is started with PERMISSION_REQUEST so that
						// onActivityResult repeats the check on return.
						if (AndPermission.hasAlwaysDeniedPermission(Welcome.this, permissions)) {

							final DialogHelper dialogHelper = new DialogHelper(Welcome.this, DialogHelper.DialogType.ATTENTION_SIGLE, getString(R.string.no_permission), getString(R.string.set_permission_msg, getString(com.solmeno.id2sdk.R.string.app_name)));
							dialogHelper.setButtonString(null, getString(R.string.to_setting));
							dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AndPermission.with(Welcome.this).runtime().setting().start(PERMISSION_REQUEST);
								}
							});
							dialogHelper.show();
						}else{
							// An ordinary denial requests again at once, so gotoNextPage is
							// reached only after a grant.
							permissionCheck();
						}
					}
				}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PERMISSION_REQUEST){
			permissionCheck();
		}
	}
}
