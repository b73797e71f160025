package com.quanetix.android;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.quanetix.android.sync.SyncService;
import com.quanetix.android.sync.UpdateService;
import com.quanetix.android.utility.PropsLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of Android that Robolectric leaves to the test: binding the app's services, and
 * letting the main looper and the app's worker threads run; and the stub server that the app reaches.
 */
public class Host {
	/** The stub server that the app's base_url points at. */
	public static StubServer server;

	/**
	 * Starts a new stub server in place of the last one and points the app's base_url at it.
	 */
	public static StubServer serve(Application app) throws Exception {
		if (server != null) server.stop();
		server = StubServer.start();
		PropsLoader prop = PropsLoader.getProperties(app);
		prop.setProperty(PropsLoader.Property.base_url, server.baseUrl());
		prop.save(app);
		return server;
	}

	/**
	 * As Android would: each bindService of the app reaches its one running service.
	 */
	public static void bindServices(Application app) {
		for (Class<? extends Service> c : List.of(SyncService.class, UpdateService.class)) {
			Intent i = new Intent(app, c);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(),
					Robolectric.buildService(c, i).create().get().onBind(i));
		}
	}

	/**
	 * The state a finished sync leaves: the customer key, the profile and every category's
	 * content, as a new stub server gives them; the app reaches that server.
	 */
	public static void install(Application app, String customerKey) throws Exception {
		serve(app);
		PropsLoader prop = PropsLoader.getProperties(app);
		prop.setProperty(PropsLoader.Property.customer_key, customerKey);
		prop.save(app);
		String profile = server.profile(customerKey);
		UBActivity.createFile(app, "profile.json", profile);
		new File(UBActivity.getDataDir(app), "content").mkdirs();
		JSONArray cats = new JSONObject(profile).getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			String code = cats.getJSONObject(i).getString("code");
			UBActivity.createFile(app, "content/" + code + ".json", server.content(customerKey, code));
		}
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
