package com.zf.iosdialog.widget;

/**
 * Callback run once the loading dialog's timeout expires.
 */
public interface TimeOutListener {

    public void timeOutConnectError();
}
