package com.quanetix.android.resource;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Images of downloaded resources, cached in memory.
 */
public class ResourceBundle {
	private static final HashMap<String, Bitmap> imageCache = new HashMap<>();

	public static synchronized void clearImageCache() {
		imageCache.clear();
	}
}
