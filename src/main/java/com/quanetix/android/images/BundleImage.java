package com.quanetix.android.images;

import android.content.Context;

import com.quanetix.android.UBActivity;

import java.io.File;

public class BundleImage {
	/**
	 * Deletes the downloaded images folder of the data dir.
	 */
	public static void deleteImagesDir(Context ctx) {
		UBActivity.deleteDir(new File(UBActivity.getDataDir(ctx), "images"));
	}
}
