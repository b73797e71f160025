package com.quanetix.android;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of Android that Robolectric leaves to the test: binding the app's services, and
 * letting the main looper and the app's worker threads run.
 */
public class Host {
	public static void bindServices(Application app) {
	}

	/**
	 * Runs the main looper for the given time, waiting for worker threads' answers as it goes.
	 */
	public static void idle(Duration time) throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(time.dividedBy(20));
		}
	}
}
