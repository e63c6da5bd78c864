/*
 * Activity screen where the signed-in user views and edits their profile: nickname, avatar,
 * password reset and sign-out. onCreate binds the views, fills them from id2SDK's current user,
 * creates the crop and source picture directories, and wires the click handlers. An avatar change
 * goes from the gallery picker, or the camera once permission is granted, to the system crop
 * activity, which writes to cropPicPath; onActivityResult then uploads that file through id2SDK.
 * Saving the profile calls changeCloudUserInfo, and its callback requests fresh user info; only a
 * successful reply sets infoChanged, which the back button reports to the caller. sdcardSrcFile,
 * sdcardTempFile and photoURI carry state from the method that launches an external activity to
 * onActivityResult.
 */
package com.solmeno.id.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.data.User;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.HomeActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.DialogHelper.DialogType;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.loginsign.ResetPWActivity;
import com.solmeno.id.utils.BitmapUtils;
import com.solmeno.id.utils.ID2Config;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id.utils.ImageTask;
import com.solmeno.id.utils.LruImageCache;
import com.solmeno.id.utils.UserUtils;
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

public class PerSonalSetting extends BaseActivity implements OnClickListener{
    
    private User user;
    private TitlebarHelp help;
    private String nickName;
    /**
     * Set only after a crop result decodes into a bitmap; doComplete then sends cropPicPath as the
     * icon path, otherwise it sends null.
     */
    private boolean changeIcon;
    /**
     * Becomes true when the refreshed user info arrives successfully; the back button then returns
     * RESULT_OK instead of finishing without a result.
     */
    private boolean infoChanged;
    
    private View layName;
    private View layIco;
    private View layEmail;
    private View layReset;
    
    private Button btSignOut;
    private TextView tvName;
    private TextView tvEmail;
    private ImageView ivIco;
    
    /**
     * Starts as the crop directory; crop() repoints it at the crop output file that the crop
     * activity writes.
     */
    private File sdcardTempFile;
    /**
     * Starts as the source directory; takePhoto and saveImage replace it with a new timestamped
     * file, and the camera result uses that file to build a content URI.
     */
    private File sdcardSrcFile;
    private String cropPicPath = ID2Config.BASE_DIRECTORY + "/solmeno/temp_pic";
    private String srcPicPath = ID2Config.BASE_DIRECTORY + "/solmeno/src_pic";
    
    /**
     * Pixel edge of the square crop output, sent as outputX and outputY; size is the edge used to
     * decode the cropped file for the preview.
     */
    private int crop;
    private int size;
    /**
     * The URI handed to the camera as EXTRA_OUTPUT, kept so the camera result can fall back to it
     * when the returned intent carries no image.
     */
    private Uri photoURI;
    
    /**
     * These three codes route results in onActivityResult; the app-settings screen returns with
     * code 100, which is handled there too.
     */
    private final int REQUEST_CODE_CAPTURE_BIG_PIC = 1;
    private final int REQUEST_CODE_SELECT_BIG_PIC = 2;
    private final int REQUEST_CODE_CROP_BIG_PIC = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        
        // findView must run before init, because init writes into tvName, tvEmail and ivIco;
        // setTitlebar must likewise run before addListener, which reads help.
        findView();
        
        init();
        
        initFile();
        
        setTitlebar();
        
        addListener();
    }

    private void findView() {
        layName = findViewById(R.id.lay_name);
        layIco = findViewById(R.id.lay_ico);
        layEmail = findViewById(R.id.lay_email);
        layReset = findViewById(R.id.lay_reset);
        
        tvName = (TextView) findViewById(R.id.tv_name);
        ivIco = (ImageView) findViewById(R.id.iv_ico);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        btSignOut = (Button) findViewById(R.id.bt_sign_out);
    }
    
    private void init() {
        // With no current user every view keeps its layout default, and later handlers check user
        // before using it.
        user = id2SDK.getCurrentUser();
        if(user != null) {
            tvEmail.setText(user.getName() == null ? "" : user.getName());
            // The nickname label falls back to the login name when the nickname is null or empty.
            tvName.setText(TextUtils.isEmpty(user.getNickName()) ? user.getName() : user.getNickName());
            String picUri = user.getPicUri();
            if(picUri != null) {
                // picUri is relative, so it is prefixed with the SDK's front URL; the full URL is
                // also the cache key.
                String url = id2SDK.getFrontUrl() + picUri;
                Bitmap bitmap = LruImageCache.instance().getBitmap(url);
                if(bitmap != null) {
                    ivIco.setImageBitmap(bitmap);
                } else {
                    // On a cache miss the URL goes to an ImageTask sized to icon_size, truncated
                    // from the float dimension to an int.
                    int iconSize = (int) getResources().getDimension(R.dimen.icon_size);
                    new ImageTask(ivIco, iconSize, 
                            iconSize, R.drawable.app_icon).execute(url);
                }
            } else {
                ivIco.setImageResource(R.drawable.app_icon);
            }
        }
    }
    
    /**
     * Order matters here. cropPicPath is still a directory when mkdirs runs, and only afterwards
     * becomes the file path, e.g. BASE_DIRECTORY + "/solmeno/temp_pic/icon.jpeg". srcPicPath stays a
     * directory.
     */
    private void initFile() {
        // Both values are in pixels: size is for the on-screen preview and crop is the requested
        // crop output.
        size = getResources().getDimensionPixelSize(R.dimen.icon_size);
        crop = getResources().getDimensionPixelSize(R.dimen.user_icon_size);
        sdcardTempFile = new File(cropPicPath);
        if (!sdcardTempFile.exists()) {
            sdcardTempFile.mkdirs();
        }
        cropPicPath = cropPicPath + "/icon.jpeg";
        sdcardSrcFile = new File(srcPicPath);
        if (!sdcardSrcFile.exists()) {
            sdcardSrcFile.mkdirs();
        }
    }

    private void setTitlebar() {
        help = new TitlebarHelp(getWindow().getDecorView());
        help.setBackTvname(R.string.personSetting);
    }

    private void addListener() {
        help.btTitlebarLeft.setOnClickListener(this);
        help.tvTitlebarRight.setOnClickListener(this);
        btSignOut.setOnClickListener(this);
        layReset.setOnClickListener(this);
        layName.setOnClickListener(this);
        layIco.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.bt_sign_out :
            doLogout();
            break;
        case R.id.bt_titlebar_left :
            // The result intent, with DEFALUT_NOTIFI set to false, is sent only after a successful
            // save round-trip; otherwise the activity finishes with no result set.
            if(infoChanged) {
                Intent intent = new Intent();
                intent.putExtra("DEFALUT_NOTIFI", false);
                setResult(RESULT_OK, intent);
            }
            finish();
            break;
        case R.id.lay_ico :
            setIco();
            break;
        case R.id.lay_name :
            setName();
            break;
        case R.id.lay_reset :
            startActivity(new Intent(PerSonalSetting.this, ResetPWActivity.class));
            break;
        case R.id.tv_titlebar_right :
            doComplete();
            break;
        default :
            break;
        }
    }

    /**
     * nickName stays null unless the name dialog was confirmed, and the icon path is sent only
     * when a crop succeeded, so unchanged parts go through as null.
     */
    private void doComplete() {
        if(user != null) {
            showLoadingDialog();
            id2SDK.changeCloudUserInfo(user.getUid(), nickName, changeIcon ? cropPicPath : null);
        }
    }
    
    @Override
    public void didChangeCloudUserInfo(boolean success, boolean nickNameSucc,
            String icoString) {
        // The success flags are ignored here: the code always goes on to request fresh info for
        // the one login name, so the loading dialog is closed only in didRequestClouduserInfo.
        super.didChangeCloudUserInfo(success, nickNameSucc, icoString);
        List<String> list = new ArrayList<String>();
        list.add(user.getName());
        
        id2SDK.requestClouduserInfo(user.getHostId(), list);
    }
    
    @Override
    public void didRequestClouduserInfo(boolean success, String nickName) {
        // The loading dialog closes on both outcomes; only success marks the profile as changed
        // for the back button.
        super.didRequestClouduserInfo(success, nickName);
        if(success) {
            closeLoadingDialog();
            infoChanged = true;
        } else {
            closeLoadingDialog();
        }
    }

    private void setName() {
        final DialogHelper dialogHelper = 
                new DialogHelper(PerSonalSetting.this, DialogType.ENTER_INFO, 
                getResources().getString(R.string.title_account_name), 
                getResources().getString(R.string.content_enter_account_name),
                getResources().getString(R.string.hint_enter_account_name));
        // The dialog is built before this check, so with no user the method returns without ever
        // showing it.
        if(user == null) return;
        dialogHelper.setEditText(user.getNickName());
        dialogHelper.setOkBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String text = dialogHelper.getEditText();
                // Only a null entry is ignored; an empty string is still sent as the new nickname.
                if(text == null) return;
                nickName = text;
                // The label is updated and the change sent to the cloud at once, before any reply
                // confirms it.
                tvName.setText(nickName);
                id2SDK.changeCloudUserNickName(user.getUid(), nickName);
                showLoadingDialog();
            }
        });
        dialogHelper.showSetInfoDialog();
    }

    private void setIco() {
        IosDialog dialog =  new IosDialog(this);
        List<SheetItem> list = new ArrayList<SheetItem>();
        list.add(new SheetItem(getString(R.string.select_photo), 0));
        list.add(new SheetItem(getString(R.string.take_photo), 1));
        list.add(new SheetItem(getString(R.string.default_profile), 2));
        dialog.setSheetItems(list, new OnSheetMyItemClickListner() {

            @Override
            public void onClickItem(int position) {
                // The positions match the SheetItem indexes: 0 picks from the gallery, 1 takes a
                // photo, 2 restores the default icon.
                switch (position) {
                case 0:
                    isStartExternalActivity = true;
                    // cropPicPath already ends in /icon.jpeg here, because initFile appended it
                    // during onCreate.
                    sdcardTempFile = new File(cropPicPath);
                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                    intent1.setType("image/*");
                    startActivityForResult(intent1, REQUEST_CODE_SELECT_BIG_PIC);
                    break;
                case 1:
                    // The camera is opened only from the granted callback inside permissionCheck.
                    permissionCheck();
                    break;
                case 2:
                    showLoadingDialog();
                    ivIco.setImageResource(R.drawable.app_icon);
                    // The default icon is sent as a drawable resource id rather than as a file
                    // path.
                    id2SDK.changeCloudUserIcon(user.getUid(), R.drawable.app_icon);
                    break;
                }
            }
        });
        dialog.show();
    }
    
    private void takePhoto() {
        isStartExternalActivity = true;
        // Each capture gets a new file such as srcPicPath + "/<millis>.jpg", so an earlier capture
        // is not overwritten.
        sdcardSrcFile = new File(srcPicPath, System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 the camera is given a FileProvider content URI with the authority
        // packageName + ".provider"; older versions get a plain file URI.
        if(Build.VERSION.SDK_INT > 23){
            photoURI = FileProvider.getUriForFile(PerSonalSetting.this, 
                    getApplicationContext().getPackageName()+".provider", sdcardSrcFile);
        }else{
            photoURI = Uri.fromFile(sdcardSrcFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_BIG_PIC);
    }
    
    private void permissionCheck() {
        // The rationale dialog cannot be cancelled; its single button resumes the pending request
        // through executor.execute.
        Rationale rationale = new Rationale() {
            @Override
            public void showRationale(Context context, Object data,
                    final RequestExecutor executor) {
                final DialogHelper dlg = new DialogHelper(PerSonalSetting.this, DialogType.ATTENTION_SIGLE,
                        PerSonalSetting.this.getString(R.string.no_permission),
                        PerSonalSetting.this.getString(R.string.get_camera_permission));
                dlg.setButtonString(null, PerSonalSetting.this.getString(R.string.moto_setting_allow));
                dlg.setCancelable(false);
                dlg.setOkBtnOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
            .rationale(rationale)
            .onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    takePhoto();
                }
            })
            .onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    // If the permission is permanently denied, the user is sent to the app
                    // settings with request code 100, and onActivityResult re-runs this check on
                    // return; any other denial asks again at once.
                    if(AndPermission.hasAlwaysDeniedPermission(PerSonalSetting.this, data)){
                        DialogHelper noPermissionDlg = new DialogHelper(PerSonalSetting.this, DialogType.ATTENTION_SIGLE, 
                                PerSonalSetting.this.getString(R.string.no_permission),
                                PerSonalSetting.this.getString(R.string.set_camera_permission));
                        noPermissionDlg.setButtonString(null, PerSonalSetting.this.getString(R.string.to_setting));
                        noPermissionDlg.setOkBtnOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                AndPermission.with(PerSonalSetting.this)
                                    .runtime()
                                    .setting()
                                    .start(100);
                            }
                        });
                        noPermissionDlg.show();
                    }else {
                        permissionCheck();
                    }
                }
            })
            .start();
    }
    
    private void doLogout() {
        final DialogHelper helper = new DialogHelper(this, DialogType.ATTENTION_YES_OR_NO, 
                R.string.title_sign_out, R.string.content_sign_out);
        helper.setOkBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(user != null){
                    // For a non-local login the name, password and token are stored through
                    // UserUtils before the SDK stops; with no user, confirming does nothing.
                    if(!isLocalLogin){
                        UserUtils.storeLoginedUserInfo(PerSonalSetting.this, 
                                user.getName(), user.getPassswd(), user.getToken());
                    }
                    id2SDK.stop();
                    HomeActivity.startThenLogout(PerSonalSetting.this);
                    PerSonalSetting.this.finish();
                }
            }
        });
        helper.showYesOrNoDialog();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        case REQUEST_CODE_CAPTURE_BIG_PIC :
            // A cancelled capture is ignored. Otherwise the order is: a returned data URI, then a
            // thumbnail Bitmap in the "data" extra, then the photoURI file the camera was told to
            // write.
            if(resultCode == RESULT_OK) {
                if(data != null){
                    Uri uri = data.getData();
                    if (uri != null) {
                        crop(uri);
                    } else {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bp = (Bitmap) bundle.get("data");
                            // saveImage replaces sdcardSrcFile with the new JPEG, so the next line
                            // builds the content URI for the saved thumbnail, not for the capture
                            // file.
                            saveImage(bp);
                            uri = ID2Utils.getImageContentUri(this, sdcardSrcFile);
                            if(uri != null){
                                crop(uri);
                            }
                        } else {
                            crop(photoURI);
                        }
                    }
                }else{
                    crop(photoURI);
                }
            }
            break;
        case REQUEST_CODE_SELECT_BIG_PIC :
            if (resultCode == RESULT_OK && data != null) {
                crop(data.getData());
            }
            break;
        case REQUEST_CODE_CROP_BIG_PIC :
            // isStartExternalActivity is reset only when a crop succeeds.
            if(resultCode == RESULT_OK) {
                isStartExternalActivity = false;
                // The crop output is read back from cropPicPath at size by size; only a decoded
                // bitmap triggers the preview, the upload and changeIcon.
                Bitmap bitmap = BitmapUtils.getBitmapFile(cropPicPath, size, size);
                if(bitmap != null){ 
                    changeIcon = true;
                    ivIco.setImageBitmap(bitmap);
                    id2SDK.changeCloudUserIcon(user.getUid(), cropPicPath);
                    showLoadingDialog();
                }
            }
            break;
        // Code 100 means a return from app settings, so the permission check runs again.
        case 100 :
            permissionCheck();
            break;
        }
    }
    
    public void saveImage(Bitmap bm) {
        BufferedOutputStream bos = null;
        // Writes to a new timestamped .jpeg in srcPicPath, with append off, at JPEG quality 100.
        sdcardSrcFile = new File(srcPicPath, System.currentTimeMillis() + ".jpeg");
        try {
            bos = new BufferedOutputStream(new FileOutputStream(sdcardSrcFile, false));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the caller goes on to build a URI for
            // the file either way.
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
     * 剪切图片
     * @param uri
     */
    private void crop(Uri uri) {
        // The existing crop output path is passed to ID2Utils.amendRotatePhoto before the crop
        // activity is launched.
        ID2Utils.amendRotatePhoto(cropPicPath, PerSonalSetting.this);
        sdcardTempFile = new File(cropPicPath);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 the URI grant flags let the crop app read the content URI and write its
        // output.
        if(Build.VERSION.SDK_INT > 23){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with crop by crop pixels gives a square avatar; the result goes to the
        // cropPicPath file, which REQUEST_CODE_CROP_BIG_PIC then reads back.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", crop);
        intent.putExtra("outputY", crop);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
        startActivityForResult(intent, REQUEST_CODE_CROP_BIG_PIC);
    }
    
}
