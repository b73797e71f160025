package com.quanetix.android.images;

import android.content.Context;

import com.quanetix.android.UBActivity;

import java.io.File;

public class BundleImage {
	/**
	 * Deletes the downloaded images folder of the data dir.
	 */
	public static void deleteImagesDir(Context ctx) {
		delete(new File(UBActivity.getDataDir(ctx), "images"));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) delete(child);
		}
		file.delete();
	}
}
