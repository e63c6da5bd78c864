package com.solmeno.id2.utils;

import java.io.File;

public class FileUtils {

	/**
	 * True when the directory exists and holds files, false when it is missing or empty.
	 */
	public static boolean dirHasFiles(String path) {
		String[] names = new File(path).list();
		return names != null && names.length > 0;
	}

	/**
	 * Deletes a file, or a directory with all it holds.
	 */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
