/*
 * Serves as the superclass of the app's screens and as a static toolbox they share. The instance
 * side holds views that subclasses fill in, such as catsView and the swipe layout. It turns
 * hamburger menu rows, pull to refresh and the alert settings into syncs, dialogs and server
 * pages. The static side covers the data directory and its files, the device and build parameters
 * added to server URLs, and the licence check and key sum read from profile.json. It also builds
 * the intents that open the sync, Medline, Grasp and saved-item screens. tabMode is process-wide
 * state that screens read to choose phone or tablet layouts.
 */
package com.quanetix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanetix.android.alerts.UBAlertsDB;
import com.quanetix.android.alerts.UBWidgetProvider;
import com.quanetix.android.billing.InAppAction;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.GraspCategory;
import com.quanetix.android.category.MedlineCategory;
import com.quanetix.android.drawer.HamburgerMenuAdapter;
import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.medline.SearchData;
import com.quanetix.android.notes.NotesDB;
import com.quanetix.android.record.FavoritesDB;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.sync.HttpConn;
import com.quanetix.android.sync.OnBoardingWebView;
import com.quanetix.android.sync.UBGroupSettingsDB;
import com.quanetix.android.sync.UBUserSetting;
import com.quanetix.android.sync.UBUserSettingsDB;
import com.quanetix.android.utility.Logr;
import com.quanetix.android.utility.PropsLoader;
import com.quanetix.android.utility.UBUrl;
import com.quanetix.android.view.CatsView;
import com.quanetix.android.view.FavsAndHistoryMiniView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: the shared fields, the intent extra keys and the app-wide helpers that
 * the screens call statically.
 */
public class UBActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Static, so one value serves every screen; only code in this package can change it, through
	 * setTabMode.
	 */
	private static boolean tabMode = false;

	/**
	 * Null unless a subclass assigns it (SyncActivity does in sync). onRefresh checks for null,
	 * but refreshAlerts and the reorder row need it set.
	 */
	public CatsView catsView = null;
	public FavsAndHistoryMiniView favsAndHistoryMiniView = null;
	public boolean comingBack = false;
	public SwipeRefreshLayout swipeLayout = null;

	/**
	 * Extras are keyed by each constant's name(), so renaming a constant changes its key.
	 */
	public enum IntentExtraField {
		sync_notification, sync_start, sync_check, category, iap_buy, go_index, cat_code, go_home,
		reset_app, initial_syncing_done, record, dif_category, preview, merge_restore, saved_item_type
	}

	public enum DialogType {
		mem_card_unavailable
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids are DialogType ordinals; any other id goes to the default handling.
		if (id != DialogType.mem_card_unavailable.ordinal()) {
			return super.onCreateDialog(id);
		}
		// OK finishes the screen.
		return new AlertDialog.Builder(this).setMessage(R.string.mem_card_unavailable)
				.setPositiveButton(R.string.ok, (dialog, which) -> finish()).create();
	}

	public static boolean getTabMode() {
		return tabMode;
	}

	static void setTabMode(boolean tabMode) {
		UBActivity.tabMode = tabMode;
	}

	public static String getDataDir(Context ctx) {
		// getExternalFilesDir gives null when shared storage is unavailable, and the internal
		// files dir is used then.
		File dir = ctx.getExternalFilesDir(null);
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Depth-first, because File.delete fails on a non-empty directory; a plain file gives null
	 * from listFiles and is simply deleted. Failed deletes are ignored.
	 */
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		dir.delete();
	}

	public static String getDeviceID(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean fileExistsInDataDir(Context ctx, String name) {
		return new File(getDataDir(ctx), name).exists();
	}

	public static void createFile(Context ctx, String name, String text) {
		// Creates or overwrites the file as UTF-8; an IOException is rethrown unchecked, so
		// callers do not have to catch it.
		try (FileOutputStream out = new FileOutputStream(new File(getDataDir(ctx), name))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads a file of the data dir as text, null when it is missing.
	 */
	public static String readDataFile(Context ctx, String name) {
		File f = new File(getDataDir(ctx), name);
		try {
			// readText closes the stream it is given.
			return f.exists() ? readText(new FileInputStream(f)) : null;
		} catch (IOException e) {
			// A read error is treated the same as a missing file.
			return null;
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text, then closes it.
	 */
	public static String readText(InputStream in) throws IOException {
		try (InputStream i = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = i.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			// Decodes once at the end, so a multi-byte character split across two 8192-byte reads
			// is still decoded correctly.
			return out.toString(StandardCharsets.UTF_8.name());
		}
	}

	/**
	 * The active network's type, -1 without a connection.
	 */
	public static int getConnectionType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		// Returns a ConnectivityManager type constant; having no active network and being not
		// connected both give -1.
		return ni != null && ni.isConnected() ? ni.getType() : -1;
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}

	public static boolean isLandscape(Activity activity) {
		DisplayMetrics met = getDisplayMetrics(activity);
		// Equal width and height counts as not landscape.
		return met.widthPixels > met.heightPixels;
	}

	public boolean getIsHomeActivity() {
		return this instanceof MainActivity;
	}

	public static String getPlatform(Context ctx) {
		return "android";
	}

	public static String getPartnerId(Context ctx) {
		return ctx.getString(R.string.partner_id);
	}

	public static String getMainServletName() {
		return "ubapi";
	}

	public static boolean makeBannerTabBlack(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.make_banner_tab_black);
	}

	public static boolean getUseYourAccount(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.use_your_account);
	}

	public static boolean appIsTrialEnabled(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.trial_enabled);
	}

	public static boolean isMedlApp(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.medl_app);
	}

	public static boolean getEnableReOrdering(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.enable_reordering);
	}

	public static boolean getHasDeleteAcct(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.has_delete_acct);
	}

	public static String getBuildString(Context ctx) {
		// VERSION_CODE as a string, sent as the v parameter.
		return "" + BuildConfig.VERSION_CODE;
	}

	public static String getDisplayBuildString(Context ctx) {
		return BuildConfig.VERSION_NAME;
	}

	public static String appendUnboundParams(UBActivity activity, String url) {
		PropsLoader prop = PropsLoader.getProperties(activity);
		// Appends straight to url, which must already end in '?' or '&' as every caller here
		// arranges; values are not URL-encoded. For example, base + "ubapi/support?" becomes
		// ...support?id=key&hid=device&v=code&pl=android&f=creator.
		return url + "id=" + prop.getCustomerKey() + "&hid=" + getDeviceID(activity) + "&v=" +
				getBuildString(activity) + "&pl=" + getPlatform(activity) + "&f=" + PropsLoader.getCreatorId(activity);
	}

	public static Dialog getNoConnectionDialog(UBActivity activity, DialogInterface.OnClickListener okListener,
	                                           boolean cancelable) {
		return new AlertDialog.Builder(activity).setMessage(R.string.no_connection).setCancelable(cancelable)
				.setPositiveButton(R.string.ok, okListener).create();
	}

	/**
	 * The licence check: with no downloaded content there is nothing to protect; otherwise the
	 * licence that the saved profile holds must name this device and customer key.
	 */
	public static boolean testDRM(Context ctx, String deviceId, String customerKey) {
		// list() gives null when content is missing or is not a directory, and that case passes
		// like an empty one.
		String[] content = new File(getDataDir(ctx), "content").list();
		if (content == null || content.length == 0) {
			return true;
		}
		try {
			// A missing profile, a missing licence object or missing fields all throw and end in
			// the catch, which gives false.
			JSONObject licence = new JSONObject(readDataFile(ctx, "profile.json")).getJSONObject("licence");
			// Both values must match exactly, device id and customer key alike.
			return licence.getString("hid").equals(deviceId) && licence.getString("id").equals(customerKey);
		} catch (Exception e) {
			return false;
		}
	}

	public static void openSyncActivity(UBActivity activity, boolean preview, boolean mergeOrRestore, InAppAction iaa) {
		Intent intent = new Intent(activity, SyncActivity.class);
		// Both flags are always sent; iap_buy only when there is an action, and it makes
		// SyncActivity open the catalog page.
		intent.putExtra(IntentExtraField.preview.name(), preview);
		intent.putExtra(IntentExtraField.merge_restore.name(), mergeOrRestore);
		if (iaa != null) {
			intent.putExtra(IntentExtraField.iap_buy.name(), iaa);
		}
		activity.startActivityForResult(intent, 0);
	}

	public void callOpenSync() {
		openSyncActivity(this, false, false, null);
	}

	/**
	 * Pull to refresh: syncs, then stops the spinner (the sync shows its own progress).
	 */
	@Override
	public void onRefresh() {
		// Syncs only on screens that have a catsView.
		if (catsView != null) {
			catsView.sync(this);
		}
		if (swipeLayout != null) {
			// The spinner stops at once and does not wait for the sync.
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Answers, on the handler, the SHA-1 hex of the saved profile's code:version pairs as obj, or
	 * null without a profile.
	 */
	public static void getSyncKeySum(UBActivity activity, Handler handler) {
		// Runs on its own thread; the handler receives the answer on its own looper.
		new Thread(() -> {
			Message msg = handler.obtainMessage();
			try {
				// For example, categories {code 3, version 7} and {code 12, version 1} hash
				// "3:7;12:1;" in profile order, so reordering or bumping a version changes the
				// sum.
				JSONArray cats = new JSONObject(readDataFile(activity, "profile.json")).getJSONArray("categories");
				StringBuilder pairs = new StringBuilder();
				for (int i = 0; i < cats.length(); i++) {
					JSONObject cat = cats.getJSONObject(i);
					pairs.append(cat.getInt("code")).append(':').append(cat.getInt("version")).append(';');
				}
				byte[] digest = MessageDigest.getInstance("SHA-1").digest(pairs.toString().getBytes(StandardCharsets.UTF_8));
				// %040x zero-pads the positive BigInteger to 40 hex digits, so leading zero bytes
				// of the 20-byte digest survive.
				msg.obj = String.format("%040x", new BigInteger(1, digest));
			} catch (Exception e) {
				Logr.i("ub-UBActivity", "no key sum: " + e);
			}
			// Sent on failure too, with obj left null.
			handler.sendMessage(msg);
		}).start();
	}

	/**
	 * Stores is_key_active from the saved profile; messages the handler if there is one.
	 */
	public static void updateAccountInfo(UBActivity activity, Handler handler) {
		PropsLoader prop = PropsLoader.getProperties(activity);
		try {
			// A missing profile or key_active field ends in the catch, and the stored property
			// then stays as it was.
			prop.setProperty(PropsLoader.Property.is_key_active,
					new JSONObject(readDataFile(activity, "profile.json")).getString("key_active"));
			prop.save(activity);
		} catch (JSONException | NullPointerException e) {
			Logr.i("ub-UBActivity", "no account info: " + e);
		}
		if (handler != null) {
			// The handler is messaged whether or not the update succeeded.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Finishes the activity and starts the app's launch intent.
	 */
	public static void resetApp(Activity activity) {
		activity.finish();
		// finish comes first, so this screen leaves the back stack before the launch intent
		// starts.
		activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
	}

	/**
	 * Deletes the downloaded content, the profile and the sync flags (signOut: also the customer
	 * key, the sign-in flag and the local saved items), restarts when asked and messages the
	 * handler if there is one.
	 */
	public static void deleteContentAndRestart(Handler handler, Activity activity, boolean signOut, boolean restart) {
		// Files go first, then the cached CategoriesDB instance is reset so the removed content is
		// not served from memory.
		deleteDir(new File(getDataDir(activity), "content"));
		new File(getDataDir(activity), "profile.json").delete();
		CategoriesDB.resetInstance();
		PropsLoader prop = PropsLoader.getProperties(activity);
		for (PropsLoader.Property p : new PropsLoader.Property[]{PropsLoader.Property.syncing, PropsLoader.Property.donesyncing,
				PropsLoader.Property.lastsync, PropsLoader.Property.lastsyncbuild, PropsLoader.Property.sync_keysum,
				PropsLoader.Property.cats_updating}) {
			prop.remove(p);
		}
		if (signOut) {
			prop.remove(PropsLoader.Property.customer_key);
			prop.remove(PropsLoader.Property.sign_in_flag);
			// Sign-out also removes the local favorites, recents and notes files.
			for (String saved : new String[] {FavoritesDB.FAVORITES, FavoritesDB.RECENTS, NotesDB.NOTES}) {
				new File(getDataDir(activity), saved + ".json").delete();
			}
		}
		// One save writes all removals together.
		prop.save(activity);
		if (restart) {
			// The restart happens before the handler is messaged.
			resetApp(activity);
		}
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Sets the timeline-updated flag from the saved profile's foru_updated; messages the handler
	 * if there is one.
	 */
	public void initForu(Handler handler, UBActivity activity) {
		boolean updated;
		try {
			// optBoolean gives false when the field is absent; an unreadable or missing profile
			// also gives false.
			updated = new JSONObject(readDataFile(activity, "profile.json")).optBoolean("foru_updated");
		} catch (JSONException | NullPointerException e) {
			updated = false;
		}
		ForuProfile.getInstance(activity).setTimelineUpdated(updated);
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Reloads the resources when the profile on disk changed.
	 */
	public void recheckResources(UBActivity activity) {
		// Drops the cached ResourceDB instance only when it reports a changed profile.
		if (ResourceDB.getResourceDB(activity).profileChanged(activity)) {
			ResourceDB.resetInstance();
		}
	}

	public void hideReorderButtons() {
		findViewById(R.id.reorder_buttons_ll).setVisibility(View.GONE);
	}

	/**
	 * Does the job of a hamburger menu row; false for rows without one (header, banner, version).
	 */
	public boolean hamburgerMenuItemClicked(HamburgerMenuAdapter.MenuItem item) {
		// Rows with a job return true; others fall to default and return false.
		switch (item.getMenuItemType()) {
			case UPDATE_CONTENT:
				callOpenSync();
				return true;
			case MANAGE_CONTENT:
				// Opens the sync screen as a preview with merge or restore set.
				openSyncActivity(this, true, true, null);
				return true;
			case YOUR_ACCOUNT:
				showSignInPage("account");
				return true;
			case ALERT_SETTINGS:
				showAlertSettingsDialog();
				return true;
			case GET_SUPPORT:
				openServerPage("support");
				return true;
			case GIVE_FEEDBACK:
				openServerPage("feedback");
				return true;
			case ABOUT_US:
				openServerPage("about");
				return true;
			case UNBOUND_APPS:
				openServerPage("apps");
				return true;
			case DELETE_ACCOUNT:
				openServerPage("delete-account");
				return true;
			case RATE_THIS_APP:
			case UPDATE_APP:
				UBUrl.webLaunch("market://details?id=" + getPackageName(), this, null);
				return true;
			case SIGN_OUT:
				// A user who is only previewing gets the onboarding page; anyone else is signed
				// out, which deletes content, key and local saved items and restarts the app.
				if (PropsLoader.getProperties(this).getSignInFlag() == OnBoardingWebView.SignInFlag.previewing) {
					showSignInPage("onboarding");
				} else {
					deleteContentAndRestart(null, this, true, true);
				}
				return true;
			case RESET_ALERTS:
				// Read state is cleared and the alerts are shown again at once.
				UBAlertsDB.getInstance(this).resetReadState();
				refreshAlerts();
				return true;
			case REORDER_RESOURCES:
				// Makes the list draggable and shows the reorder buttons; hideReorderButtons hides
				// them again.
				catsView.setListDraggable(this, true);
				findViewById(R.id.reorder_buttons_ll).setVisibility(View.VISIBLE);
				return true;
			// Valid only when this is a MainActivity, because of the cast.
			case IN_APP_ACTION:
				((MainActivity) this).processInAppAction(item.getInAppAction());
				return true;
			default:
				return false;
		}
	}

	private void openServerPage(String page) {
		UBUrl.webLaunch(appendUnboundParams(this, PropsLoader.getProperties(this).getBaseUrl(this) +
				getMainServletName() + "/" + page + "?"), this, null);
	}

	/**
	 * The sign-in dialog on a page of the sign-in service; the web view's success closes it.
	 */
	private void showSignInPage(String page) {
		String url = appendUnboundParams(this, PropsLoader.getProperties(this).getBaseUrl(this) +
				getMainServletName() + "/" + page + "?");
		// Tablets use a plain dialog, phones the large dialog style.
		Dialog dialog = getTabMode() ? new Dialog(this) : new Dialog(this, R.style.large_dialog_style);
		MainActivity.showSignInDialog(this, dialog, url, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				dialog.dismiss();
				return false;
			}
		}));
	}

	/**
	 * The group's alert settings to turn on and off, checked from and saved to the user settings.
	 */
	private void showAlertSettingsDialog() {
		List<UBUserSetting> settings = UBGroupSettingsDB.getInstance(this)
				.getSettingsOfTypeAndName(UBUserSetting.GroupSettingType.alert.ordinal(), null);
		ArrayList<String> names = new ArrayList<>();
		ArrayList<Boolean> checked = new ArrayList<>();
		ArrayList<String> ids = new ArrayList<>();
		getAlertsForAlertSettingsMenu(this, settings, names, checked, ids, null, false);
		// setMultiChoiceItems needs a boolean array, and the same array collects the toggles, so
		// names, on and ids keep one index per setting.
		boolean[] on = new boolean[checked.size()];
		for (int i = 0; i < on.length; i++) {
			on[i] = checked.get(i);
		}
		new AlertDialog.Builder(this).setTitle(R.string.alerts)
				.setMultiChoiceItems(names.toArray(new String[0]), on, (d, which, isChecked) -> on[which] = isChecked)
				.setPositiveButton(R.string.ok, (d, which) -> {
					UBUserSettingsDB db = UBUserSettingsDB.getInstance(this);
					for (int i = 0; i < on.length; i++) {
						// OK saves every setting, changed or not, as "true" or "false" under its
						// name.
						db.setValue(UBUserSetting.UserSettingType.alert, ids.get(i), "" + on[i]);
					}
					refreshAlerts();
				}).show();
	}

	/**
	 * Shows the alerts that the settings and read state now give: home's list or tablet panel, and the widget.
	 */
	private void refreshAlerts() {
		catsView.updateSettingBasedItems(this, true, false);
		UBWidgetProvider.updateWidgets(getApplicationContext());
	}

	/**
	 * Fetches and stores the user and group settings; answers obj int[]{userFailed, userChanged},
	 * arg1 groupFailed, arg2 groupChanged (failed 1 on error, changed 0 when they changed).
	 */
	public void syncSettings(UBActivity activity, Handler handler) {
		PropsLoader prop = PropsLoader.getProperties(activity);
		String ck = prop.getCustomerKey();
		// The customer key goes in the query and also to HttpConn.
		HttpConn.getWebDataInThread(prop.getBaseUrl(activity) + getMainServletName() + "/settings?id=" + ck, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// store returns four ints, which are repacked into obj, arg1 and arg2 as the
				// comment above describes.
				int[] r = UBUserSettingsDB.store(activity, (String) msg.obj);
				Message reply = handler.obtainMessage();
				reply.obj = new int[]{r[0], r[1]};
				reply.arg1 = r[2];
				reply.arg2 = r[3];
				handler.sendMessage(reply);
				return true;
			}
		}), false, ck, getDeviceID(activity), getPlatform(activity), PropsLoader.getCreatorId(activity), getPartnerId(activity));
	}

	/**
	 * Whether there are alert settings; unless onlyAsk, also fills the lists with each one's
	 * title (names, String), on/off from the user settings (checked, Boolean) and name (ids, String).
	 */
	@SuppressWarnings("unchecked")
	public static boolean getAlertsForAlertSettingsMenu(UBActivity activity, List<UBUserSetting> alertSettings,
	                                                    Object names, Object checked, Object ids, Object unused,
	                                                    boolean onlyAsk) {
		// Null or empty settings give false and leave the lists untouched.
		if (alertSettings == null || alertSettings.isEmpty()) {
			return false;
		}
		if (onlyAsk) {
			return true;
		}
		UBUserSettingsDB user = UBUserSettingsDB.getInstance(activity);
		// A setting counts as on unless its stored value is exactly "false", so one never saved,
		// null included, starts checked; the three lists grow together, one entry per setting.
		for (UBUserSetting s : alertSettings) {
			((List<String>) names).add(s.getTitle());
			((List<Boolean>) checked).add(!"false".equals(user.getValue(UBUserSetting.UserSettingType.alert, s.getName())));
			((List<String>) ids).add(s.getName());
		}
		return true;
	}

	public static void showTrialDeletionDialog(UBActivity activity, String message) {
		// A null message falls back to the trial_expired text.
		new AlertDialog.Builder(activity).setTitle(R.string.notice)
				.setMessage(message != null ? message : activity.getString(R.string.trial_expired))
				.setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * Shows the store's error message; OK messages the handler.
	 */
	public void showInAppErrorMessageDialog(UBActivity activity, String message, Handler handler) {
		// Not cancelable, so the dialog closes only through OK, which messages the handler.
		new AlertDialog.Builder(activity).setTitle(R.string.notice).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.ok, (dialog, which) -> handler.sendEmptyMessage(0)).show();
	}

	public static void openMedlineActivity(Activity activity, MedlineCategory cat, SearchData searchData) {
		Intent intent = new Intent(activity, MedlineActivity.class);
		intent.putExtra(IntentExtraField.category.name(), cat);
		// searchData may be null; MedlineActivity then shows the empty form and does not search.
		intent.putExtra(MedlineActivity.SEARCH_DATA, searchData);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Opens the Grasp category's index in IndexAndRecActivity.
	 */
	public static void openGraspActivity(UBActivity activity, GraspCategory cat, Object record, boolean forResult) {
		// Opens the tablet screen with index and record whatever the tab mode is.
		Intent intent = new Intent(activity, IndexAndRecActivity.class);
		intent.putExtra(IntentExtraField.category.name(), cat);
		if (forResult) {
			activity.startActivityForResult(intent, 0);
		} else {
			activity.startActivity(intent);
		}
	}

	public static void openFavoritesActivity(UBActivity activity, boolean recents, boolean notes) {
		// notes wins over recents: notes 2, else recents 1, else favorites 0, the ordinals of
		// SavedItemActivity.SavedItemType.
		activity.startActivityForResult(new Intent(activity, SavedItemActivity.class)
				.putExtra(IntentExtraField.saved_item_type.name(), notes ? 2 : recents ? 1 : 0), 0);
	}
}
