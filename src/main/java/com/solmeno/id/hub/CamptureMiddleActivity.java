/*
 * Offers a QR code scan as an alternative way to add a device, guarding it behind the camera
 * permission. The scan button runs permissionCheck, which asks through AndPermission and opens
 * QrCodeActivity with the passed location once the permission is granted. A denial either asks
 * again at once or, if the permission is always denied, shows a dialog that opens the app's system
 * settings. Returning from settings (request 100) runs the check again. The cancel button simply
 * closes the screen.
 */
package com.solmeno.id.hub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.solmeno.data.Location;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.qrcode.QrCodeActivity;
import com.solmeno.id2ui.am.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class CamptureMiddleActivity extends BaseActivity implements View.OnClickListener {


    private Button btCacle;
    private Button btScan;
    /**
     * Taken from the intent and forwarded unchanged to QrCodeActivity.
     */
    private Location location;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campture_middle);
        location = (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
        findView();
        addListener();
    }

    private void findView() {
        btCacle = (Button) findViewById(R.id.bt_cancle);
        btScan = (Button) findViewById(R.id.bt_scan);
    }

    private void addListener() {
        btScan.setOnClickListener(this);
        btCacle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_scan:
                permissionCheck();
                break;
            case R.id.bt_cancle:
                finish();
                break;
        }
    }
    private void doQrCodeCapture(){
       Intent int2= new Intent(this, QrCodeActivity.class);
       int2.putExtra("DEVICE_LOCATION",location);
       startActivity(int2);
    }
    private void permissionCheck() {
        // Shown when the library decides an explanation is needed. The dialog cannot be cancelled,
        // and its only action resumes the pending request through executor.execute() before
        // dismissing.
        Rationale mRationale = new Rationale() {
            @Override
            public void showRationale(Context context, Object data, final RequestExecutor executor) {
                final DialogHelper dlg = new DialogHelper(CamptureMiddleActivity.this, DialogHelper.DialogType.ATTENTION_SIGLE,
                        getString(R.string.no_permission),
                        getString(R.string.get_camera_permission));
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
        // The request runs asynchronously. Exactly one of onGranted or onDenied leads to the next
        // step, and nothing else happens here until the user answers.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA)
                .rationale(mRationale)
                .onGranted(new Action<List<String>>(){
                    @Override
                    public void onAction(List<String> data) {
                        // 权限申请成功回调。
                        doQrCodeCapture();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    // A plain denial calls permissionCheck again immediately. The request
                    // therefore repeats until the user grants it or marks it as always denied.
                    @Override
                    public void onAction(List<String> data) {
                        // 权限申请失败回调。
                        if (AndPermission.hasAlwaysDeniedPermission(CamptureMiddleActivity.this, data)) {
                            // 这些权限被用户总是拒绝。
                            String text = getString(R.string.set_camera_permission);
                            DialogHelper dialogHelper = new DialogHelper(CamptureMiddleActivity.this, DialogHelper.DialogType.ATTENTION_SIGLE,getString(R.string.no_permission),text);
                            dialogHelper.setButtonString(null, getString(R.string.to_setting));
                            dialogHelper.setOkBtnOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the system permission settings with request code 100,
                                    // which onActivityResult uses to re-run the check.
                                    AndPermission.with(CamptureMiddleActivity.this)
                                            .runtime()
                                            .setting()
                                            .start(100);
                                }
                            });
                            dialogHelper.show();
                        } else {
                            permissionCheck();
                        }
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                // Rechecks after returning from settings. If access was granted, the QR screen
                // opens; if it is still always denied, the settings dialog appears again.
                permissionCheck();
                break;

        }
    }
}
