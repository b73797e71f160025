package com.quanetix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.sync.UpdateService;
import com.quanetix.android.sync.UpdateServiceConnection;
import com.quanetix.android.utility.BadgePropsLoader;
import com.quanetix.android.utility.PropsLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Section D: sync, content download, licence check, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private PropsLoader prop;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		prop = PropsLoader.getProperties(app);
		prop.setProperty(PropsLoader.Property.base_url, server.baseUrl());
		prop.save(app);
		Host.bindServices(app);
	}

	@After
	public void tearDown() {
		server.stop();
		PropsLoader.resetInstance();
		CategoriesDB.resetInstance();
		BadgePropsLoader.resetInstance();
		MainActivity.activityIsActive = false;
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Host.idle(Duration.ofMillis(500));
		assertTrue(done.getAsBoolean());
	}

	private File data(String name) {
		return new File(UBActivity.getDataDir(app), name);
	}

	@Test
	public void updateServiceFetchesMissingAndOlderContent() throws Exception {
		Host.install(app, "CK-TEST-1");
		UBActivity.createFile(app, "content/1.json", "{\"version\":2}");
		data("content/2.json").delete();
		List<String> got = new ArrayList<>();
		Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> got.add(m.what + ":" + m.arg1 + ":" +
				m.getData().getInt(UpdateServiceConnection.BundleValues.CAT_CODE_BACK.name()))));
		UpdateServiceConnection usc = new UpdateServiceConnection(client, "CK-TEST-1", "c", UBActivity.getDataDir(app), server.baseUrl());
		app.bindService(new Intent(app, UpdateService.class), usc, 0);
		waitFor(() -> got.contains("2:0:0"));
		assertEquals(List.of("3:0:1", "3:100:1", "3:0:2", "3:100:2", "2:0:0"), got);
		BadgePropsLoader bpl = BadgePropsLoader.getProperties(app);
		assertEquals(BadgePropsLoader.Status.UPDATED, bpl.getBadgeStatus("1"));
		assertEquals(BadgePropsLoader.Status.NEW, bpl.getBadgeStatus("2"));
		assertNull(bpl.getBadgeStatus("3"));
		assertTrue(UBActivity.readDataFile(app, "content/1.json").contains("Acetaminophen"));
		// while the activity is not active: no progress, the download still runs
		data("content/3.json").delete();
		got.clear();
		usc.setActivityIsActive(false);
		app.bindService(new Intent(app, UpdateService.class), usc, 0);
		waitFor(() -> got.contains("2:0:0"));
		assertEquals(List.of("2:0:0"), got);
		assertTrue(data("content/3.json").exists());
	}

	@Test
	public void licenceCheckSendsDownloadedContentWithoutLicenceToSync() throws Exception {
		prop.setProperty(PropsLoader.Property.customer_key, "CK-TEST-1");
		assertTrue("nothing downloaded", UBActivity.testDRM(app, UBActivity.getDeviceID(app), "CK-TEST-1"));
		Host.install(app, "CK-TEST-1");
		assertFalse(UBActivity.testDRM(app, UBActivity.getDeviceID(app), "CK-TEST-1"));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SyncActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra(UBActivity.IntentExtraField.preview.name(), true));
	}

	private Intent result(UBActivity.IntentExtraField f) {
		Intent i = new Intent().putExtra(f.name(), "1");
		return f == UBActivity.IntentExtraField.sync_check ? i.putExtra(f.name(), true) : i;
	}

	@Test
	public void activityResultBranches() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
		prop.setProperty(PropsLoader.Property.syncing, "true");
		a.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue("syncing in progress finishes", a.isFinishing());
		prop.remove(PropsLoader.Property.syncing);
		for (UBActivity.IntentExtraField f : new UBActivity.IntentExtraField[]{UBActivity.IntentExtraField.sync_start,
				UBActivity.IntentExtraField.sync_check, UBActivity.IntentExtraField.reset_app}) {
			a = Robolectric.buildActivity(MainActivity.class).create().get();
			a.onActivityResult(0, Activity.RESULT_OK, result(f));
			Class<?> opened = f == UBActivity.IntentExtraField.reset_app ? MainActivity.class : SyncActivity.class;
			assertEquals(f.name(), opened.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertEquals(f.name(), f == UBActivity.IntentExtraField.reset_app, a.isFinishing());
		}
		a = Robolectric.buildActivity(MainActivity.class).create().get();
		a.onActivityResult(0, Activity.RESULT_OK, result(UBActivity.IntentExtraField.go_home));
		assertTrue(MainActivity.activityIsActive);
	}
}
