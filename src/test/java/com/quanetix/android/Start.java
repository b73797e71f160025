/*
 * Runs the app from a fresh state. It starts StubServer, saves the server's address as the
 * base_url property, binds services through Host and builds MainActivity. It then follows up to
 * three screens, idling each time. For each screen it prints the visible texts and web page URLs,
 * any dialog still showing, and the intent the screen started. It builds the next activity from
 * that intent, and it stops the server at the end.
 */
package com.quanetix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanetix.android.utility.PropsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app under Robolectric against the stub server, as a fresh install,
 * and prints what each screen shows and which activity it opens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		PropsLoader prop = PropsLoader.getProperties(RuntimeEnvironment.getApplication());
		prop.setProperty(PropsLoader.Property.base_url, server.baseUrl());
		prop.save(RuntimeEnvironment.getApplication());
		Host.bindServices(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// At most three screens are printed. When a screen starts nothing, next is null and the
		// loop ends, so MainActivity followed by SyncActivity, with nothing after it, prints two
		// screens.
		for (int screens = 0; activity != null && screens < 3; screens++) {
			Host.idle(Duration.ofSeconds(2));
			print(activity);
			// getNextStartedActivity removes the intent it returns, while print only peeks, so the
			// intent print showed is still here to be taken.
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		printTexts(activity.getWindow().getDecorView(), "  ");
		// The latest dialog may belong to an earlier screen, so it is printed only while it is
		// still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) printTexts(dialog.getWindow().getDecorView(), "  dialog: ");
		Intent next = shadowOf(activity).peekNextStartedActivity();
		if (next != null) System.out.println("  opened " + next.getComponent().getShortClassName() + " " + next.getExtras());
	}

	private static void printTexts(View v, String prefix) {
		// isShown is false when the view or any of its ancestors is hidden, so a hidden subtree is
		// skipped whole.
		if (!v.isShown()) return;
		if (v instanceof WebView) System.out.println(prefix + "web page " + shadowOf((WebView) v).getLastLoadedUrl());
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(prefix + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i), prefix);
		}
	}
}
