package com.solmeno.id.utils;

import com.google.gson.Gson;

/**
 * The one Gson instance of the app, shared by the Retrofit clients (LogManager).
 */
public class JSONUtils {

	public static final Gson gson = new Gson();
}
