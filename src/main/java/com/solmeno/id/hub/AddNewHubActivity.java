/*
 * Walks the user through adding a hub on one layout, reshaping the same views for each step as a
 * page counter advances. Each press of the next button goes through doEdit: page 1 asks for a
 * power check, page 2 reads the current Wi-Fi SSID and a password, page 3 asks the user to find
 * the device, and page 4 starts the SDK Wi-Fi configuration. During page 4, handler message 0
 * starts a scan animation and message 1 runs a countdown. The SDK result callback stops both and
 * moves to page 5, where the button either opens the hub naming screen or restarts this activity.
 * An incoming "DEVICE" extra of 4 skips straight to pairing in soft-AP mode, using the SSID and
 * password passed in.
 */
package com.solmeno.id.hub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.data.Location;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2.sdk.SDKConfig;
import com.solmeno.id2ui.am.R;

public class AddNewHubActivity extends BaseActivity implements View.OnClickListener{

    private TitlebarHelp help;
    private Button btNext, btNextWifi, btManualConfig, btTroubleShoot;
    private LinearLayout layEdit;
    private EditText etPW;
    private ImageView ivBG1, ivBG2, ivBG3, ivBG4;
    private RelativeLayout layAni;

    private TextView tvWifiName,tvStep;
    private TextView tvPrompting;

    /**
     * Page that the next press will show. Each setXPage except the fourth increments it after
     * drawing, so setFirstPage leaves it at 2. The result callback moves it from 4 to 5.
     */
    private int nextPage = 1;
    /**
     * Seconds shown on btNext. Set to timeOut in setFourthPage and lowered by handler message 1.
     */
    private int count;
    /**
     * Used both as the timeout passed to the SDK and as the starting value of the on-screen
     * countdown, so the two stay in step.
     */
    private int timeOut = 60;
    /**
     * Gate for didWifiConfigResult. Results are handled only while this is true, and the callback
     * clears it, so only the first result per start is acted on.
     */
    private boolean pairStarting;

    private String wifiName = null;
    private String wifiPW = null;
    private String macAdress;

    /**
     * Outcome of the last pairing. doEdit case 5 reads it to choose between naming the hub and
     * starting over.
     */
    private boolean pairResult;
    private Location location;
    private Animation animation;
    private RelativeLayout.LayoutParams lp1, lp2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.v("123", "msg.what :"+msg.what);
            // Message 0 assumes animation was already loaded. Only setFourthPage sends it, and
            // only after loading the animation.
            if(msg.what==0){
                layAni.startAnimation(animation);
            }else if(msg.what==1){
                // countdown shown on the next button while pairing
                btNext.setText(count + "");
                count--;
                // Reschedules itself every second and keeps going below zero. Only
                // removeMessages(1) ends it, in the result callback, the title bar back button,
                // onBackPressed and onDestroy.
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_hub);

        findView();
        init();
        setTitltbar();
        addListener();
        // Direct-pairing entry: the steps are skipped and configuration starts at once with the
        // SSID and password from the intent.
        if (nextPage == 4) {
            setFourthPage();
            // If either extra is missing, configuration still starts, but pairStarting stays
            // false, so its result is ignored and the page keeps waiting.
            if (wifiName != null && wifiPW !=null) {
                pairStarting = true;
            }
            id2SDK.startWifiConfig(wifiName, wifiPW,timeOut, SDKConfig.WifiConfigMode.SoftApWifiConfigMode);

        }else {
            setFirstPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeLoadingDialog();
    }

    @Override
    public void didCheckRequestStart(boolean starting) {

    }

    private void findView() {
        tvPrompting = (TextView) findViewById(R.id.tv_prompting);
        btNextWifi = (Button) findViewById(R.id.bt_next_wifi);
        btNext = (Button) findViewById(R.id.bt_next);
        btManualConfig = (Button) findViewById(R.id.bt_manual_config);
        btTroubleShoot = (Button) findViewById(R.id.bt_troubleshoot);
        tvStep = (TextView) findViewById(R.id.tv_step);
        layEdit = (LinearLayout) findViewById(R.id.lay_edit);
        tvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
        etPW =(EditText) findViewById(R.id.et_password);
        ivBG1 = (ImageView) findViewById(R.id.iv_bg1);
        ivBG2 = (ImageView) findViewById(R.id.iv_bg2);
        ivBG3 = (ImageView) findViewById(R.id.iv_bg3);
        ivBG4 = (ImageView) findViewById(R.id.iv_bg4);
        layAni = (RelativeLayout)findViewById(R.id.lay_ani);
    }

    private void init() {
        // Defaults to page 1 when no "DEVICE" extra is given. location is forwarded unchanged to
        // every activity started from here.
        nextPage = getIntent().getIntExtra("DEVICE", 1);
        location = (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
        wifiName = getIntent().getStringExtra("WIFI_SSID");
        wifiPW = getIntent().getStringExtra("WIFI_PASSWORD");
        lp1 = (RelativeLayout.LayoutParams) ivBG1.getLayoutParams();
        lp2 = (RelativeLayout.LayoutParams) ivBG2.getLayoutParams();
    }

    private void setTitltbar() {
        help = new TitlebarHelp(getWindow().getDecorView());
        help.btTitlebarLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
        help.btTitlebarLeft.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.titlebar_bt_padding));
        help.btTitlebarLeft.setText(getResources().getString(R.string.back));
        help.tvTitlebarLeft.setVisibility(View.GONE);
        help.ivIco.setVisibility(View.GONE);
        help.tvTitlebarName.setText(getResources().getString(R.string.addHub));
        help.btTitlebarRight.setVisibility(View.GONE);
        help.tvTitlebarRight.setVisibility(View.GONE);
    }

    private void addListener() {
        help.btTitlebarLeft.setOnClickListener(this);
        btNextWifi.setOnClickListener(this);
        btNext.setOnClickListener(this);
        btManualConfig.setOnClickListener(this);
        btTroubleShoot.setOnClickListener(this);
    }

    private void setFirstPage() {

        // Only the first page labels the back button "exit"; setSecondPage sets it back to "back".
        help.btTitlebarLeft.setText(R.string.exit);
        ivBG1.setImageResource(R.drawable.check_power_1);
        tvPrompting.setGravity(Gravity.LEFT);
        tvPrompting.setText(getResources().getString(R.string.pleaseMakeSureDevice));
        tvStep.setText(getResources().getString(R.string.step1_4));
        btNext.setText(R.string.ready);
        nextPage++;
    }

    private void setSecondPage() {
        help.btTitlebarLeft.setText(R.string.back);
        help.setTitleName(getString(R.string.enter_password));
        tvPrompting.setGravity(Gravity.CENTER);
        // btNext is hidden on this page, so from here only btNextWifi reaches doEdit.
        layEdit.setVisibility(View.VISIBLE);
        tvPrompting.setVisibility(View.GONE);
        btNext.setVisibility(View.GONE);
        ivBG1.setVisibility(View.GONE);
        ivBG2.setVisibility(View.GONE);
        // The SSID comes from the SDK rather than user input. An empty value is rejected later in
        // doEdit with a "WIFI is Disconnected" toast.
        tvWifiName.setText(id2SDK.getCurentWifiSSID());
        tvPrompting.setText(getResources().getString(R.string.pleaseEnter));
        tvStep.setText(getResources().getString(R.string.step2_4));
        nextPage++;
    }

    private void setThirdPage() {
        help.setTitleName(getString(R.string.addHub));
        layEdit.setVisibility(View.GONE);
        tvPrompting.setVisibility(View.VISIBLE);
        btNext.setVisibility(View.VISIBLE);
        btNext.setText(R.string.next);
        ivBG1.setVisibility(View.VISIBLE);
        ivBG1.setImageResource(R.drawable.find_press_set_1);
        tvPrompting.setText(getResources().getString(R.string.pleaseFindDevice));
        tvStep.setText(getResources().getString(R.string.step3_4));
        nextPage++;
    }

    private void setFourthPage() {
        // Unlike the other page setters, this does not advance nextPage. Only the result callback
        // moves on to page 5.
        help.setTitleName(getString(R.string.connecing));
        layEdit.setVisibility(View.GONE);
        ivBG1.setVisibility(View.GONE);
        btNext.setBackgroundResource(R.drawable.ic_hub_pairing);
        // Disabled so no press can reach doEdit while pairing runs. didWifiConfigResult turns it
        // back on.
        btNext.setEnabled(false);
        ivBG3.setImageResource(R.drawable.ic_scan_background);
        ivBG4.setVisibility(View.VISIBLE);
        ivBG4.setImageResource(R.drawable.ic_scan);
        animation = AnimationUtils.loadAnimation(this, R.anim.seach_hub);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // The animation starts 200 ms later through message 0, while the countdown on the next
        // line begins immediately.
        handler.sendEmptyMessageDelayed(0, 200);
        tvPrompting.setText(getResources().getString(R.string.pleaseWaitForMatch));
        tvStep.setText(getResources().getString(R.string.step4_4));
        count = timeOut;
        handler.sendEmptyMessage(1);
    }

    private void doEdit(){
        switch (nextPage) {
            case 2:
                setSecondPage();
                break;
            case 3:
                // Stored in fields so the manual-config button can reuse them later. Only an empty
                // SSID blocks progress; an empty password is accepted.
                wifiName = tvWifiName.getText().toString();
                wifiPW = etPW.getText().toString();
                if ("".equals(wifiName)){
                    Toast.makeText(this, "WIFI is Disconnected", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (wifiPW != null)
                    setThirdPage();
                break;
            case 4:
                // Read from the views again rather than from the fields stored at page 3.
                String tempName = tvWifiName.getText().toString();
                String tempPW = etPW.getText().toString();
                if ("".equals(tempName)){
                    Toast.makeText(this, "WIFI is Disconnected", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tempPW != null) {
                    // Set before the SDK call so that any result delivered after the start is
                    // accepted.
                    pairStarting = true;
                    id2SDK.startWifiConfig(tempName, tempPW,timeOut);
                    setFourthPage();
                }
                break;
            case 5:
                if (pairResult) {
                    // On success, the MAC from the callback goes to the naming screen. Request
                    // code 1 is matched in onActivityResult.
                    Intent intent = new Intent(this, AddHubNameActivity.class);
                    intent.putExtra("HUB_MAC", macAdress);
                    intent.putExtra("DEVICE_LOCATION", location);
                    startActivityForResult(intent,1);
                }else{
                    // On failure, starts a fresh copy without a "DEVICE" extra, so it begins again
                    // at page 1, and closes this one.
                    Intent intent = new Intent(this, AddNewHubActivity.class);
                    intent.putExtra("DEVICE_LOCATION", location);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The countdown is stopped before finishing, so message 1 does not keep rescheduling
            // after the user leaves.
            case R.id.bt_titlebar_left:
                if (handler.obtainMessage(1) != null)
                    handler.removeMessages(1);
                finish();
                break;
            case R.id.bt_next:
            case R.id.bt_next_wifi:
                doEdit();
                break;
            case R.id.bt_manual_config:
                // Fields already filled from the intent or from page 3 take priority; the visible
                // views fill only the ones still null. This activity stays open underneath.
                if (wifiName == null)
                    wifiName = tvWifiName.getText().toString();
                if (wifiPW == null)
                    wifiPW = etPW.getText().toString();
                Intent intent = new Intent(this, SoftapResetWifiActivity.class);
                intent.putExtra("DEVICE_LOCATION", location);
                intent.putExtra("WIFI_SSID", wifiName);
                intent.putExtra("WIFI_PASSWORD", wifiPW);
                startActivity(intent);

                break;
            case R.id.bt_troubleshoot:
                // Reachable once the failure branch of the result callback has made the
                // troubleshoot button visible.
                Intent intt2= new Intent(this, CamptureMiddleActivity.class);
                intt2.putExtra("DEVICE_LOCATION",location);
                startActivity(intt2);
        }

    }

    @Override
    public void didWifiConfigResult(boolean result,String mac, String statu) {
        super.didWifiConfigResult(result,mac,statu);
        // Results arriving when no pairing was started here, or after one was already handled,
        // change nothing.
        if (!pairStarting)
            return;
        btNext.setEnabled(true);
        ivBG4.setVisibility(View.GONE);
        // Stops the scan animation and countdown on both outcomes, so the button no longer shows a
        // number once the result text is set.
        layAni.clearAnimation();
        handler.removeMessages(1);
        pairResult = result;
        if (result) {
            help.setTitleName(getString(R.string.connected));
            // Moves from 4 to 5 so the next press runs doEdit case 5, which branches on
            // pairResult.
            nextPage++;
            ivBG3.setImageResource(R.drawable.ic_scan_success);
            btNext.setText(getResources().getString(R.string.OK));
            btNext.setBackgroundResource(R.drawable.bt_add_hub_selector);
            tvPrompting.setText(getResources().getString(R.string.youCanSetHub));
            macAdress = mac;
        }else{
            help.setTitleName(getString(R.string.connection_failed));
            nextPage++;
            ivBG3.setImageResource(R.drawable.ic_scan_fail);
            btNext.setText(getResources().getString(R.string.auto_config));
            btNext.setBackgroundResource(R.drawable.bt_add_hub_selector);
            // Both fallback buttons appear only after a failure.
            btManualConfig.setVisibility(View.VISIBLE);
            btTroubleShoot.setVisibility(View.VISIBLE);
            tvPrompting.setText(getResources().getString(R.string.pleaseCheck));
            // Two status strings mean a configuration was already running. Both show the same
            // error dialog; any other failure status shows only the page text.
            if ("GIZ_SDK_DEVICE_CONFIG_IS_RUNNING".equals(statu)){
                DialogHelper dh = new DialogHelper(this, DialogHelper.DialogType.ERROR_SIGLE, getResources().getString(R.string.title_error), getString(R.string.device_config_is_running));
                dh.showNoResuleDialog();
            }else if("DEVICE CONFIG IS RUNNING".equals(statu)){
                DialogHelper dh = new DialogHelper(this, DialogHelper.DialogType.ERROR_SIGLE, getResources().getString(R.string.title_error), getString(R.string.device_config_is_running));
                dh.showNoResuleDialog();
            }
        }
        // Cleared last so any later callback returns at the top.
        pairStarting = false;
    }

    @Override
    public void onBackPressed() {
        if (handler.obtainMessage(1) != null)
            handler.removeMessages(1);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Both message types reschedule or touch views, so they are removed before the activity
        // goes away.
        handler.removeMessages(0);
        handler.removeMessages(1);
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                // A RESULT_OK from the naming screen closes this flow too. Any other result leaves
                // the success page showing, and OK opens the naming screen again.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

}
