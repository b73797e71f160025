package com.quanetix.android.utility;

import android.content.Context;

import com.quanetix.android.UBActivity;

import java.io.File;

public class SQLStyleJS {
	/**
	 * Empties the folder of downloaded record scripts and styles.
	 */
	public static void deleteJSDir(Context ctx) {
		UBActivity.deleteDir(new File(UBActivity.getDataDir(ctx), "js"));
	}
}
