package com.quanetix.android.utility;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs to android's log and, once init has named a folder, appends to log.txt there.
 */
public class Logr {
	private static String logFile = null;

	public static void init(String dir) {
		logFile = dir + "/log.txt";
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		if (logFile == null) {
			return;
		}
		try (FileWriter w = new FileWriter(logFile, true)) {
			w.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.w("Logr", e);
		}
	}
}
