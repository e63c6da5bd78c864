/*
 * Shows a loading dialog with a title line and a dot suffix that cycles through one to three dots
 * every 300 ms, and dismisses itself after timeOut one-second ticks, then notifies the optional
 * listener. show() resets the tick count and restarts both repeating messages on the shared
 * handler. The dismiss listener stops the timeout ticks. When the context is an Activity,
 * application-wide lifecycle callbacks dismiss the dialog once that activity stops or is
 * destroyed.
 */
package com.zf.iosdialog.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.zf.iosdialog.R;

public class LoadingDialog extends Dialog{
	private final static int CHANGE_TITLE_WHAT = 1;// 更改Loading文案
	private static final int HANDLE_TIMER_OUT = 2;// 超时处理

	private final static int CHNAGE_TITLE_DELAYMILLIS = 300;// 每隔0.3s 切换Loading文案
	/**后缀点的最大个数*/
	private final static int MAX_SUFFIX_NUMBER = 3;
	private static final char SUFFIX = '.';
	// 默认超时时长为60s
	private int timeOut = 60;
	private int timer = 0;
	private TimeOutListener listener;
	private TextView detail_tv;
	private TextView tv_point;
	private Context context;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog_bocop);
		this.context = context;
		init();
	}

	/**
	 * The listener is set after init(); the other constructors leave it null, which the timeout
	 * branch checks for.
	 */
	public LoadingDialog(Context context, TimeOutListener listener) {
		super(context, R.style.Dialog_bocop);
		this.context = context;
		init();
		this.listener = listener;
	}

	public LoadingDialog(Context context, boolean transparent) {
		super(context, transparent ? R.style.Loading_Dialog_trans : R.style.Dialog_bocop);
		this.context=context;
		init();
	}

	private void monitorAttachActivityStatus() {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// The callbacks are registered on the Application, so they fire for every activity;
			// closeDialog only reacts when the activity is this dialog's own context.
			activity.getApplication().registerActivityLifecycleCallbacks(
					new Application.ActivityLifecycleCallbacks() {

						@Override
						public void onActivityStopped(Activity activity) {
							closeDialog(activity);
						}

						@Override
						public void onActivityStarted(Activity activity) {

						}

						@Override
						public void onActivitySaveInstanceState(Activity activity,
																Bundle outState) {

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
							// Unregisters only when the owning activity is destroyed; a
							// non-Activity context registers nothing.
							if (context == activity)
								activity.getApplication()
										.unregisterActivityLifecycleCallbacks(this);
						}

						@Override
						public void onActivityCreated(Activity activity,
													  Bundle savedInstanceState) {

						}

						// Dismisses the dialog when its own activity stops or is destroyed; the
						// callback unregisters itself at that activity's destroy.
						private void closeDialog(Activity activity) {
							if (context == activity && isShowing())
								dismiss();
						}
					});
		}
	}

	private void init() {
		setContentView(R.layout.dialog_loading);
		detail_tv = (TextView) findViewById(R.id.detail_tv);
		tv_point = (TextView) findViewById(R.id.tv_point);
		getWindow().setWindowAnimations(R.style.load_dialog_style);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only timeout ticks are cancelled here; the dot loop ends itself at its next
				// message because isShowing() is then false.
				handler.removeMessages(HANDLE_TIMER_OUT);
				timer = 0;
			}
		});
		monitorAttachActivityStatus();
	}

    private Handler handler=new Handler(){
        // Dot count kept across messages; it is reset to 0 only when a message arrives while the
        // dialog is hidden.
        private int num = 0;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_TITLE_WHAT) {
                StringBuilder str = new StringBuilder();
                // Example: num 2 becomes 3 and shows "..."; on the next pass num 3 is reset to 0,
                // then becomes 1 and shows ".".
                if (num >= MAX_SUFFIX_NUMBER)
                    num = 0;
                num++;
                for (int i = 0; i < num; i++)
                    str.append(SUFFIX);
                tv_point.setText(str.toString());
                if (isShowing())
                    handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,
                            CHNAGE_TITLE_DELAYMILLIS);
                else
                    num = 0;
            }
            if (msg.what == HANDLE_TIMER_OUT) {
                // With timeOut 60, the first tick arrives at once and raises timer to 1, and each
                // later tick follows 1000 ms after the one before, so the check succeeds after
                // about 60 seconds.
                if (timer >= timeOut) {
                    if (isShowing())
                        dismiss();
                    if(listener != null){
                        listener.timeOutConnectError();
                    }
                    return;
                }
                timer++;
                sendEmptyMessageDelayed(HANDLE_TIMER_OUT, 1000);
            }
        }
    };

	@Override
	public void show()
	{
		timer = 0;
		// Old messages are removed first so that repeated show() calls never run two copies of
		// either loop.
		handler.removeMessages(CHANGE_TITLE_WHAT);
		handler.removeMessages(HANDLE_TIMER_OUT);
		handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
		handler.sendEmptyMessage(HANDLE_TIMER_OUT);
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Null or empty titles clear the text.
		if (TextUtils.isEmpty(title))
			detail_tv.setText("");
		else
			detail_tv.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	public static void dismissDialog(LoadingDialog dialog) {
		if (dialog == null)
			return;
		dialog.dismiss();

	}

}
