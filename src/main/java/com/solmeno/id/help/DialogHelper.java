/*
 * Builds modal dialogs in three layouts: one button, yes/no, and text entry. The layout comes
 * either from a DialogType with caller-supplied title, content and hint, or from a deprecated
 * integer type with built-in English text. Constructors pick the layout and cache its views;
 * setters then adjust text, buttons or input type, and the show methods display the dialog only
 * for a live Activity. Button presses go through onClick, which records the result, dismisses, and
 * then runs the caller's OK or cancel listener. New-style dialogs also watch their owning Activity
 * and close when it stops or is destroyed.
 */
package com.solmeno.id.help;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.id2ui.am.R;

public class DialogHelper extends Dialog implements android.view.View.OnClickListener {

	private final static int COLOR_ERROR = 0xffff0000;
	/**
	 * These three colors are non-final statics shared by every instance. Each new-style
	 * constructor overwrites them with the blue color resource, so dialogs built later through the
	 * deprecated constructor also use that color rather than the literal here.
	 */
	private static int COLOR_ATTENTION = 0xff00acbd;
	private static int COLOR_WARNING_DELETE = 0xffff0000;
	private static int COLOR_UPDATE_INFO = 0xff00acbd;
	private static int COLOR_NO_PASSWORD = 0xff00acbd;

	private final static String TITLE_ERROR = "ERROR";
	private final static String TITLE_ATTENTION = "ATTENTION";
	private final static String TITLE_LOCATION_NAME = "LOCATION NAME";
	private final static String TITLE_HUB_NAME = "HUB NAME";
	private final static String TITLE_DEVICE_NAME = "DEVICE NAME";
	private final static String TITLE_WARNING = "WARNING";
	private final static String TITLE_NOPASSWORD = "NO PASSWORD";

	private final static String CONTENT_ADDRESS_ERROR = "Email address error,please enter the correct email address.";
	private final static String CONTENT_PASSWORD_ERROR = "The password you entered is incorrect,please enter the correct password.";
	private final static String CONTENT_INFO_INCOMPLETE_ERROR = "You hava not enter the location name or not choose the location picture.";
	private final static String CONTENT_ATTENTION = "A validation mail has been sent to your mailbox,please check your mail and confirm.";
	private final static String CONTENT_ENTER_NAME = "Please enter location name.";
	private final static String CONTENT_HUB_NAME = "Please enter new hub name.";
	private final static String CONTENT_DEVICE_NAME = "Please enter device name.";
	private final static String CONTENT_WARNING_DELETE = "Do you want to delete this device?\nIf you want to control this device,\nyou have to add it again.";
	private final static String CONTENT_MATCH_HUB_ERROR = "You need to match a hub first,\nplease go back setting to\nadd new location and add new hub.";
	private final static String CONTENT_THE_EMAIL_YOU_ERROR = "The email you entered is not sign up,\nplease enter the sign up email.";

	/**
	 * 旧的类型常量，只用于已废弃的构造方法
	 */
	public final static int TYPE_ERROR_ADDRESS = 10;
	/**
	 * Deprecated type codes are grouped by tens. In initDialog the 1x codes get the one-button
	 * layout, 2x the yes/no layout and 3x the name-entry layout; any other code leaves the dialog
	 * with no content view.
	 */
	public final static int TYPE_ERROR_PASSWORD = 11;
	public final static int TYPE_ERROR_INFO_INCOMPLETE = 12;
	public final static int TYPE_ATTENTION = 13;
	public final static int TYPE_ERROR_MATCH_HUB = 14;
	public final static int TYPE_ERROR_THE_EMAIL_YOU = 15;

	public final static int TYPE_NO_PASSWORD = 20;
	public final static int TYPE_WARNING_DELETE = 21;

	public final static int TYPE_LOCATION_NAME = 30;
	public final static int TYPE_HUB_NAME = 31;
	public final static int TYPE_DEVICE_NAME = 32;

	/**
	 * Static, so it holds the color resolved by the most recently constructed new-style dialog.
	 */
	private static int BASE_COLOR;

	private TextView tv_title;
	private TextView tv_content;
	private EditText et_name;

	private Button bt_OK_return_yn;

	private Button bt_cancle_yn;

	private Context mContext;

	/**
	 * Text of the entry field captured at the last entry-dialog button press; onClick reads it
	 * right afterwards to decide whether the OK listener runs.
	 */
	private String name;

	private String TAG = "DialogHelper";

	/**
	 * Picks the layout in initDialog2. The two SIGLE values share the one-button layout and differ
	 * only in title color. The two yes/no values share the two-button layout, and
	 * WEIGHT_ATTENTION_YES_OR_NOT colors its title with the delete-warning color.
	 */
	public enum DialogType {
		ERROR_SIGLE, // 单一按钮提示
		ATTENTION_SIGLE, // 单一按钮提示
		ATTENTION_YES_OR_NO, // 是否按钮
		ENTER_INFO, // 输入法
		WEIGHT_ATTENTION_YES_OR_NOT, // 高权限的 是否按钮
		;
	}

	private boolean result;

	private View.OnClickListener okClickListener;

	private View.OnClickListener canceClickListener;

	/**
	 * Holds the integer code only for the deprecated constructor; new-style dialogs leave it at 0.
	 */
	private int type = 0;

	/**
	 * 此方法已经废弃
	 */
	@Deprecated
	public DialogHelper(Context context, int type) {
		super(context);
		mContext = context;
		this.type = type;
		// Unlike the new-style path, this neither refreshes the shared colors nor registers
		// lifecycle callbacks, so the dialog is not closed automatically when its Activity stops.
		initDialog();
	}

	/**
	 * 直接设置title content和hint。
	 * 
	 * @param context
	 * @param dialogType
	 * @param title
	 * @param content
	 * @param hint
	 *            如果是ENTER_INFO 系列需要传，否则不需要
	 */
	public DialogHelper(Context context, DialogType dialogType, String title, String content, String hint) {
		super(context);
		mContext = context;
		initDialog2(dialogType, title, content, hint);
	}
	
	public DialogHelper(Context context, DialogType dialogType, int titleId, int contentId) {
		// Resolves both string resources eagerly through the given context; the hint ends up null
		// via the four-argument String constructor.
		this(context, dialogType, context.getResources().getString(titleId),  context.getResources().getString(contentId));
	}

	public DialogHelper(Context context, DialogType dialogType, int titleId, int contentId, int hintId) {
		this(context, dialogType, context.getResources().getString(titleId),  context.getResources().getString(contentId), context.getResources().getString(hintId));
	}
	

	/**
	 * 直接设置title 和content
	 * 
	 * @param dialogType
	 * @param title
	 * @param context
	 */
	public DialogHelper(Context context, DialogType dialogType, String title, String content) {
		// A null hint keeps whatever hint the layout defines, because setUpdateDialog only applies
		// non-null hints.
		this(context, dialogType, title, content, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 此方法已经废弃
	 */
	@Deprecated
	private void initDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		switch (type) {
		case TYPE_ERROR_ADDRESS:
		case TYPE_ERROR_PASSWORD:
		case TYPE_ERROR_INFO_INCOMPLETE:
		case TYPE_ATTENTION:
		case TYPE_ERROR_MATCH_HUB:
		case TYPE_ERROR_THE_EMAIL_YOU:
			setSigleDialogInfo();
			break;

		case TYPE_WARNING_DELETE:
		case TYPE_NO_PASSWORD:
			setYesOrNoDialog();
			break;

		case TYPE_LOCATION_NAME:
		case TYPE_HUB_NAME:
		case TYPE_DEVICE_NAME:
			setUpdateDialog();
			break;
		}

	}

	private void initDialog2(DialogType dialogType, String title, String content, String hint) {
		// Refreshes the static colors from resources on every construction. This must happen
		// before the setup methods below, which read them when coloring the title.
		BASE_COLOR = mContext.getResources().getColor(R.color.blue);
		COLOR_ATTENTION=BASE_COLOR;
		COLOR_UPDATE_INFO=BASE_COLOR;
		COLOR_NO_PASSWORD=BASE_COLOR;
		// The platform requires window features to be requested before setContentView, which every
		// setup method calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		switch (dialogType) {
		case ERROR_SIGLE:
		case ATTENTION_SIGLE:
			setSigleDialogInfo(dialogType, title, content);
			break;

		case WEIGHT_ATTENTION_YES_OR_NOT:
		case ATTENTION_YES_OR_NO:
			setYesOrNoDialog(dialogType, title, content);
			break;

		case ENTER_INFO:
			setUpdateDialog(title, content, hint);
			break;

		default:
			break;
		}
		// For one specific application package, the title color chosen by the setup method is then
		// replaced with a color from a separate dialog library's resources.
		if (tv_title != null && mContext != null) {
			if ("com.solmeno.id2ui.ssade".equals(mContext.getPackageName())) {
				tv_title.setTextColor(mContext.getResources().getColor(com.zf.iosdialog.R.color.black));
			}
		}
		// Registered only after the views are set up; it acts only when the context is an
		// Activity.
		monitorAttachActivityStatus();
	}

	/**
	 * Each dialog registers its own application-wide callback. Because the callback unregisters on
	 * the owner's first stop, a dialog shown again after the owner returns to the foreground is no
	 * longer closed automatically.
	 */
	private void monitorAttachActivityStatus() {
		if (mContext instanceof Activity) {
			Activity attach = (Activity) mContext;
			attach.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

				@Override
				public void onActivityStopped(Activity activity) {
					// Closing on stop means an open dialog does not survive its Activity moving to
					// the background.
					closeDialog(activity);

				}

				@Override
				public void onActivityStarted(Activity activity) {

				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					closeDialog(activity);
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				// The callback unregisters itself on the first stop or destroy of the owning
				// activity. It only dismisses when that activity owns this dialog.
				private void closeDialog(Activity activity) {
					if (mContext == activity) {
						if (isShowing()) {
							dismiss();
						}
						activity.getApplication().unregisterActivityLifecycleCallbacks(this);
					}
				}

			});
		}
	}

	private void setSigleDialogInfo(DialogType dialogType2, String title, String content) {
		// Stores the views in fields, unlike the deprecated variant, so setTitleText and
		// setContentText can change them later; only the OK button field is set here.
		setContentView(R.layout.dialog_checkout_info_one_button);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		bt_OK_return_yn = (Button) findViewById(R.id.bt_OK);
		bt_OK_return_yn.setOnClickListener(this);
		tv_title.setText(title);
		tv_content.setText(content);

		// Only the two single-button types reach this switch, and each gets its title color: error
		// or attention.
		switch (dialogType2) {
		case ERROR_SIGLE:
			tv_title.setTextColor(COLOR_ERROR);
			break;
		case ATTENTION_SIGLE:
			tv_title.setTextColor(COLOR_ATTENTION);
			break;
		}
	}

	@Deprecated
	private void setSigleDialogInfo() {
		setContentView(R.layout.dialog_checkout_info_one_button);
		// These locals shadow the fields, so dialogs from the deprecated constructor keep tv_title
		// and tv_content null, and the text setters do nothing for them.
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		Button bt_OK_return_yn = (Button) findViewById(R.id.bt_OK);
		bt_OK_return_yn.setOnClickListener(this);
		switch (type) {
		case TYPE_ERROR_ADDRESS:
			tv_title.setText(TITLE_ERROR);
			tv_title.setTextColor(COLOR_ERROR);
			tv_content.setText(CONTENT_ADDRESS_ERROR);
			break;
		case TYPE_ERROR_PASSWORD:
			tv_title.setText(TITLE_ERROR);
			tv_title.setTextColor(COLOR_ERROR);
			tv_content.setText(CONTENT_PASSWORD_ERROR);
			break;
		case TYPE_ERROR_INFO_INCOMPLETE:
			tv_title.setText(TITLE_ERROR);
			tv_title.setTextColor(COLOR_ERROR);
			tv_content.setText(CONTENT_INFO_INCOMPLETE_ERROR);
			break;
		case TYPE_ATTENTION:
			tv_title.setText(TITLE_ATTENTION);
			tv_title.setTextColor(COLOR_ATTENTION);
			tv_content.setText(CONTENT_ATTENTION);
			break;
		case TYPE_ERROR_MATCH_HUB:
			tv_title.setText(TITLE_ERROR);
			tv_title.setTextColor(COLOR_ERROR);
			tv_content.setText(CONTENT_MATCH_HUB_ERROR);
			break;
		case TYPE_ERROR_THE_EMAIL_YOU:
			tv_title.setText(TITLE_ERROR);
			tv_title.setTextColor(COLOR_ERROR);
			tv_content.setText(CONTENT_THE_EMAIL_YOU_ERROR);
			break;
		}
	}

	private void setUpdateDialog(String title, String content, String hint) {
		setContentView(R.layout.dialog_set_info);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// The entry field is stored because setTextType, setEditText, setHintText and getEditText
		// all work on it; the two buttons below are locals and are not stored.
		et_name = (EditText) findViewById(R.id.et_name);
		Button bt_OK_return_yn = (Button) findViewById(R.id.bt_OK_return);
		Button bt_cancle_yn = (Button) findViewById(R.id.bt_cancle);

		bt_OK_return_yn.setOnClickListener(this);
		bt_cancle_yn.setOnClickListener(this);
		tv_title.setText(title);
		tv_title.setTextColor(COLOR_UPDATE_INFO);
		tv_content.setText(content);
		// A null hint keeps the layout's own hint.
		if (hint != null) {
			et_name.setHint(hint);
		}

	}

	@Deprecated
	private void setUpdateDialog() {
		setContentView(R.layout.dialog_set_info);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		// Stored in the field, unlike the views around it, so the entry-field methods also work
		// for the deprecated name dialogs.
		et_name = (EditText) findViewById(R.id.et_name);
		Button bt_OK_return_yn = (Button) findViewById(R.id.bt_OK_return);
		Button bt_cancle_yn = (Button) findViewById(R.id.bt_cancle);

		bt_OK_return_yn.setOnClickListener(this);
		bt_cancle_yn.setOnClickListener(this);

		switch (type) {

		case TYPE_LOCATION_NAME:
			tv_title.setText(TITLE_LOCATION_NAME);
			tv_title.setTextColor(COLOR_UPDATE_INFO);
			tv_content.setText(CONTENT_ENTER_NAME);
			break;
		case TYPE_HUB_NAME:
			tv_title.setText(TITLE_HUB_NAME);
			tv_title.setTextColor(COLOR_UPDATE_INFO);
			tv_content.setText(CONTENT_HUB_NAME);
			break;
		case TYPE_DEVICE_NAME:
			tv_title.setText(TITLE_DEVICE_NAME);
			tv_title.setTextColor(COLOR_UPDATE_INFO);
			tv_content.setText(CONTENT_DEVICE_NAME);
			break;
		}

	}

	@Deprecated
	private void setYesOrNoDialog() {

		setContentView(R.layout.dialog_checkout_yes_or_not);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		Button bt_OK_return_yn = (Button) findViewById(R.id.bt_OK_return_yn);
		Button bt_cancle_yn = (Button) findViewById(R.id.bt_cancle_yn);
		bt_OK_return_yn.setOnClickListener(this);
		bt_cancle_yn.setOnClickListener(this);

		switch (type) {

		case TYPE_NO_PASSWORD:
			tv_title.setText(TITLE_NOPASSWORD);
			tv_title.setTextColor(COLOR_NO_PASSWORD);
			tv_content.setText(CONTENT_PASSWORD_ERROR);
			break;
		case TYPE_WARNING_DELETE:
			tv_title.setText(TITLE_WARNING);
			tv_title.setTextColor(COLOR_WARNING_DELETE);
			tv_content.setText(CONTENT_WARNING_DELETE);

			break;
		}

	}

	private void setYesOrNoDialog(DialogType dialogType2, String title, String content) {

		setContentView(R.layout.dialog_checkout_yes_or_not);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// Both buttons are stored here, so setButtonString can relabel them on this layout.
		bt_OK_return_yn = (Button) findViewById(R.id.bt_OK_return_yn);
		bt_cancle_yn = (Button) findViewById(R.id.bt_cancle_yn);
		bt_OK_return_yn.setOnClickListener(this);
		bt_cancle_yn.setOnClickListener(this);

		tv_title.setText(title);
		// Only the high-priority yes/no type gets the delete-warning title color;
		// ATTENTION_YES_OR_NO uses the shared base color.
		if (dialogType2 == DialogType.WEIGHT_ATTENTION_YES_OR_NOT) {
			tv_title.setTextColor(COLOR_WARNING_DELETE);
		} else {
			tv_title.setTextColor(COLOR_NO_PASSWORD);
		}
		tv_content.setText(content);

	}

	public void showNoResuleDialog() {
		// Only shown when attached to an Activity that is still alive
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			show();
		}
	}

	private void endDialogForSetName(boolean result) {
		// The text is read before any check, so name holds it for onClick. Only an exactly empty
		// string is refused; for example, a single space is accepted.
		name = et_name.getText().toString();
		// On OK with empty text a toast appears, and the dialog stays open with result unchanged;
		// cancel closes it whatever the text.
		if (result && ("").equals(name)) {
			Toast.makeText(mContext, "The name cannot be empty!", Toast.LENGTH_SHORT).show();
		} else {
			this.result = result;
			dismiss();
		}
	}

	/**
	 * Same as showYesOrNoDialog; both delegate to showNoResuleDialog and differ only by name.
	 */
	public void showSetInfoDialog() {
		showNoResuleDialog();
	}

	public void endDialogForYN(boolean result) {
		// The result is stored before dismissing, so it is already set when dismiss runs.
		this.result = result;
		dismiss();
	}

	public void showYesOrNoDialog() {
		showNoResuleDialog();
	}

	@Override
	public void onClick(View v) {

		// The dialog closes before the caller's listener runs. On entry-dialog OK, the listener
		// does not run when an empty name kept the dialog open.
		switch (v.getId()) {
		// Buttons are told apart by view id. The yes/no layout uses the _yn ids, the entry layout
		// uses bt_cancle and bt_OK_return, and the one-button layout uses bt_OK.
		case R.id.bt_cancle_yn:
			endDialogForYN(false);
			if (canceClickListener != null) {
				canceClickListener.onClick(v);
			}
			break;
		case R.id.bt_OK_return_yn:
			endDialogForYN(true);
			if (okClickListener != null) {
				okClickListener.onClick(v);
			}
			break;
		case R.id.bt_cancle:
			endDialogForSetName(false);
			if (canceClickListener != null) {
				canceClickListener.onClick(v);
			}
			break;
		case R.id.bt_OK_return:
			endDialogForSetName(true);
			if (okClickListener != null && !("").equals(name)) {
				okClickListener.onClick(v);
			}
			break;
		case R.id.bt_OK:
			endDialogForYN(true);
			if (okClickListener != null) {
				okClickListener.onClick(v);
			}
			break;
		}
	}

	/**
	 * Requires the entry layout (ENTER_INFO or a deprecated name type), since only that path sets
	 * et_name.
	 */
	public void setTextType(int value) {
		et_name.setInputType(value);

	}

	public void setOkBtnOnClickListener(View.OnClickListener okClickListener) {
		this.okClickListener = okClickListener;
	}

	public void setCancleBtnOnClickListener(View.OnClickListener canceClickListener) {
		this.canceClickListener = canceClickListener;
	}

	/**
	 * Null is ignored; otherwise the cursor moves to the end. For example, setting "Kitchen"
	 * leaves the selection at index 7.
	 */
	public void setEditText(String string) {
		if (string != null) {
			et_name.setText(string);
			Editable etext = et_name.getText();
			Selection.setSelection(etext, etext.length());

		}
	}

	/**
	 * Returns an empty string for layouts with no entry field, so callers cannot tell a missing
	 * field from an empty one.
	 */
	public String getEditText() {
		if (et_name != null) {
			return et_name.getText().toString();
		} else {
			return "";
		}
	}

	/**
	 * Sets the hint. The selection call only moves the cursor to the end of the current text,
	 * which the hint does not change.
	 */
	public void setHintText(String string) {
		if (string != null) {
			et_name.setHint(string);
			Editable etext = et_name.getText();
			Selection.setSelection(etext, etext.length());

		}
	}

	/**
	 * Resolves the resource through the dialog's context; unlike the String overload, it has no
	 * null check.
	 */
	public void setEditText(int stringId) {
		et_name.setText(mContext.getString(stringId));
		Editable etext = et_name.getText();
		Selection.setSelection(etext, etext.length());
	}

	/**
	 * The views are null for dialogs from the deprecated constructor, so these text setters then
	 * do nothing.
	 */
	public void setContentText(String string) {
		if (string != null && tv_content != null) {
			tv_content.setText(string);
		}
	}

	public void setContentText(int stringId) {
		if (tv_content != null) {
			tv_content.setText(stringId);
		}
	}

	public void setTitleText(String string) {
		if (string != null && tv_title != null) {
			tv_title.setText(string);
		}
	}

	public void setTitleText(int stringId) {
		if (tv_title != null) {
			tv_title.setText(stringId);
		}
	}

	/**
	 * Relies on the button fields. The typed yes/no layout stores both, the typed one-button
	 * layout stores only OK, and the entry layout stores neither; a null label leaves that button
	 * unchanged.
	 */
	public void setButtonString(String canelLable, String oklable) {
		if (canelLable != null) {
			bt_cancle_yn.setText(canelLable);
		}

		if (oklable != null) {
			bt_OK_return_yn.setText(oklable);
		}

	}
}
