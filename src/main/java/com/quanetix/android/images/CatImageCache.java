/*
 * A process-wide, eagerly created cache mapping string keys to bitmaps. Its methods are
 * synchronized, so calls from different threads take turns.
 */
package com.quanetix.android.images;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * In-memory cache of category images.
 */
public class CatImageCache {
	private static final CatImageCache instance = new CatImageCache();
	private final HashMap<String, Bitmap> images = new HashMap<>();

	public static CatImageCache getCatImageCache() {
		return instance;
	}

	public synchronized void clear() {
		images.clear();
	}
}
