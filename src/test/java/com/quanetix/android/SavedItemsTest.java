/*
 * Robolectric tests of the saved-item lists, indexed 0 for favorites, 1 for recents and 2 for
 * notes, on the phone's SavedItemActivity and on the tablet home. home() installs CK-TEST-1,
 * writes the stub server's notes and, unless a test seeded its own, its favorites, then builds
 * MainActivity, drains the licence check's intent and calls init. field() reads private fields by
 * reflection. row() asks the adapter for a fresh row view each time, so a title always reflects
 * the adapter's current data. Row children after the first are the pin, tag and delete buttons,
 * which note rows lack.
 */
package com.quanetix.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.quanetix.android.SavedItemActivity.SavedItemType;
import com.quanetix.android.record.*;
import com.quanetix.android.record.Record;
import com.quanetix.android.savables.*;
import com.quanetix.android.utility.PropsLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedItemsTest {
	private final android.app.Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		PropsLoader.resetInstance();
	}

	/**
	 * Looks only at fields declared on the object's own class, not inherited ones, and casts
	 * without a check.
	 */
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	private static ViewGroup row(ListView list, int pos) {
		// Passing a null convertView makes the adapter build a new row, so nothing stale is
		// reused.
		return (ViewGroup) list.getAdapter().getView(pos, null, list);
	}

	private static String title(ListView list, int pos) {
		return ((TextView) row(list, pos).getChildAt(0)).getText().toString();
	}

	/** The home behind the licence check, with the server's notes and (unless there) favorites. */
	private MainActivity home() throws Exception {
		Host.install(app, "CK-TEST-1");
		// Keeps a favorites file a test wrote before calling home().
		if (!UBActivity.fileExistsInDataDir(app, "favorites.json")) {
			UBActivity.createFile(app, "favorites.json", Host.server.saved("CK-TEST-1", "favorites", ""));
		}
		UBActivity.createFile(app, "notes.json", Host.server.saved("CK-TEST-1", "notes", ""));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(a).getNextStartedActivity();
		a.init();
		return a;
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void phoneScreenOpensOnItsTabAndSyncMergesWithTheServer() throws Exception {
		UBActivity.createFile(app, "favorites.json", "[{url:'1003',catCode:1,title:'Warfarin',deleted:true,modified:"
				+ System.currentTimeMillis() + "},{url:'2001',catCode:2,title:'Asthma',tags:[],modified:5},"
				+ "{url:'1001',catCode:1,title:'Acetaminophen',modified:5}]");
		MainActivity a = home();
		// Lets the category list bind its rows before child 6 is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		((ViewGroup) a.findViewById(R.id.cats_rv)).getChildAt(6).performClick(); // Notes
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		SavedItemActivity sa = Robolectric.buildActivity(SavedItemActivity.class, i).setup().get();
		assertEquals(SavedItemType.notes, sa.lists.getCurVPItem());
		// Two seconds of looper time with sleeps, so the sync thread can answer.
		Host.idle(Duration.ofSeconds(2));
		ListView[] lists = field(sa.lists, "lists");
		assertEquals("Handover", title(lists[2], 0));
		assertEquals(2, lists[0].getCount());
		assertEquals("Asthma\npin, resp", title(lists[0], 0));
		assertEquals("Acetaminophen", title(lists[0], 1));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletRowsOpenAndPinTagDeleteFavoritesOnly() throws Exception {
		MainActivity a = home();
		ListView[] lists = field(field(a, "savedItemLists"), "lists");
		lists[2].performItemClick(null, 0, 0);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("INR"));
		lists[0].performItemClick(null, 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Warfarin", new FavMedRecord(i.getParcelableExtra("record")).getTitle());
		row(lists[0], 1).getChildAt(1).performClick();
		assertEquals("Warfarin\ncardio, pin", title(lists[0], 0));
		row(lists[0], 0).getChildAt(1).performClick();
		assertEquals("Warfarin\ncardio", title(lists[0], 1));
		row(lists[0], 1).getChildAt(2).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText(" icu ");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Warfarin\ncardio, icu", title(lists[0], 1));
		row(lists[0], 1).getChildAt(3).performClick();
		assertEquals(1, lists[0].getCount());
		assertEquals(1, row(lists[2], 0).getChildCount());
		a.onSavedItemDelete((SavedItem) lists[2].getItemAtPosition(0)); // a note: no ClassCastException
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void filterByTagOrDayAndBackClearsItFirst() throws Exception {
		MainActivity a = home();
		SavedItemLists l = field(a, "savedItemLists");
		ListView[] lists = field(l, "lists");
		FavoritesDB db = FavoritesDB.getInstance(app);
		// Acetaminophen is added again last, so recents keep one entry for it, at the top: 2 rows.
		db.addRecent(new Record("1001", 1, "Acetaminophen", 1));
		db.addRecent(new Record("2001", 2, "Asthma", 1));
		db.addRecent(new Record("1001", 1, "Acetaminophen", 1));
		l.refreshRecents();
		assertEquals(2, lists[1].getCount());
		assertEquals("Acetaminophen", title(lists[1], 0));
		a.onFilterClick();
		// Filter item 2 narrows the favorites to one row.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(1, lists[0].getCount());
		l.setCurItem(SavedItemType.recent);
		a.findViewById(R.id.view_all_button_iv).performClick();
		// The View All button starts a screen for the current tab, recents, passed as 1.
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("saved_item_type", 0));
		a.onFilterClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(2, lists[1].getCount());
		// The first back press is consumed and restores both favorites. After that, goBack has
		// nothing left to undo.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, lists[0].getCount());
		assertFalse(l.goBack());
	}
}
