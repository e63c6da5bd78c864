/*
 * Base for fragments that need the shared SDK: the constructor caches the instance and its mode
 * flags, and subclasses supply updateViewFromWeb to refresh their views.
 */
package com.solmeno.id.fragment;

import android.support.v4.app.Fragment;

import com.solmeno.id2.sdk.DOOYAID2Sdk;

/**
 * 基础Fragment
 */
public abstract class BaseFragment  extends Fragment{
	protected DOOYAID2Sdk id2Sdk;
	/**
	 * Static, so all fragments share it and each construction rewrites it.
	 */
	protected static boolean ACCOUT_MANAGER_MODLE;
	protected boolean MULTI_HOST_SUPPORT;
	/** 主机Id */
	protected long hostId;
	public BaseFragment() {
		id2Sdk = DOOYAID2Sdk.getSharedInstance();
		MULTI_HOST_SUPPORT = DOOYAID2Sdk.isMultiHostMode();
		ACCOUT_MANAGER_MODLE = DOOYAID2Sdk.isAccountManagerModle();
	}
	public abstract void updateViewFromWeb();
}
