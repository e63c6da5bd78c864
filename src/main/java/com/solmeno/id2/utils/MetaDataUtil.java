package com.solmeno.id2.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

	/**
	 * The application's meta-data from the manifest, or null when it declares none.
	 */
	public static Bundle getAppBundle(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
	}
}
