package com.solmeno.id.utils;

import android.os.Environment;

/**
 * Where the app keeps its files. The app's own folders sit under BASE_DIRECTORY + "/solmeno", as
 * the log files LogManager sends do.
 */
public class ID2Config {

	/** The root of the device's shared storage. */
	public static final String BASE_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
}
