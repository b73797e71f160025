/*
 * Runs the app's home screen: it decides how the app starts, then builds the category home view
 * for phone or tablet. onCreate checks the task, storage and DRM state, shows a splash screen and
 * starts Billing. The purchase query result picks a start mode, which is posted to initHandler
 * once the splash has shown long enough. initHandler opens sync, shows the preview dialog, or runs
 * init(), which builds CatsView, the action bar, the hamburger sheet and, on tablets, the
 * saved-item lists. Later, onActivityResult routes results from child activities by their extras.
 * The static flags activityIsActive and showingTopControls are shared with the lifecycle and menu
 * code.
 */
package com.quanetix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.quanetix.android.alerts.UBAlert;
import com.quanetix.android.alerts.UBAlertsDB;
import com.quanetix.android.alerts.UBWidgetProvider;
import com.quanetix.android.billing.Billing;
import com.quanetix.android.billing.InAppAction;
import com.quanetix.android.billing.Trials;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;
import com.quanetix.android.category.FavoritesCategory;
import com.quanetix.android.category.GraspCategory;
import com.quanetix.android.category.HistoryCategory;
import com.quanetix.android.category.MedlineCategory;
import com.quanetix.android.category.NotesCategory;
import com.quanetix.android.drawer.HamburgerMenuAdapter;
import com.quanetix.android.drawer.HamburgerMenuBottomSheet;
import com.quanetix.android.fcm.MyFirebaseMessagingService;
import com.quanetix.android.index.IndexEntry;
import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.model.CategoryListModel;
import com.quanetix.android.notes.Note;
import com.quanetix.android.notes.NotesDB;
import com.quanetix.android.record.FavMedRecord;
import com.quanetix.android.record.FavoritesDB;
import com.quanetix.android.record.Record;
import com.quanetix.android.savables.DataChangedListener;
import com.quanetix.android.savables.OnSavedItemClickListener;
import com.quanetix.android.savables.SavedItem;
import com.quanetix.android.savables.SavedItemFragmentListener;
import com.quanetix.android.savables.SavedItemLists;
import com.quanetix.android.sync.HttpConn;
import com.quanetix.android.sync.OnBoardingWebView;
import com.quanetix.android.sync.SignInWebView;
import com.quanetix.android.sync.SyncFavorites;
import com.quanetix.android.utility.EdgeToEdgeEnforcement;
import com.quanetix.android.utility.Logr;
import com.quanetix.android.utility.PalmHelper;
import com.quanetix.android.utility.PropsLoader;
import com.quanetix.android.view.CatsView;
import com.quanetix.android.view.IndexPanel;
import com.quanetix.android.view.RecordView;
import com.quanetix.android.view.SearchView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saved-item and data-change callbacks arrive here through the three interfaces. Most of them
 * forward to savedItemLists, which init() creates only in tablet mode, so on a phone the guarded
 * callbacks do nothing.
 */
public class MainActivity extends UBActivity implements SavedItemFragmentListener, OnSavedItemClickListener, DataChangedListener {
	/**
	 * Static, so any code can read it. It is true from onStart until onStop, and onActivityResult
	 * also sets it. The navigation handler built in init() does its refresh work only while it is
	 * true.
	 */
	public static boolean activityIsActive = false;
	/**
	 * When true, both version-check handlers ignore the real result and use a fixed "not latest"
	 * JSON string, so the update-app menu item is shown.
	 */
	private static boolean NOT_LATEST_VER_TEST_OVERRIDE = false;
	/**
	 * Static, so every instance and the static showSearchIcon share it. onCreateOptionsMenu uses
	 * it for the search item's visibility, and the home button does nothing while it is false.
	 */
	private static boolean showingTopControls;
	/**
	 * Start mode chosen in the purchase-query callback. -1 means no mode was chosen, and the
	 * delayed splash handler then posts nothing to initHandler.
	 */
	int appStartMode;
	final boolean TURNON_MOBILE_OPEN = false;
	/**
	 * These four values are used as msg.what for initHandler, and getStartDescr maps them back to
	 * names.
	 */
	private final int START_WITH_APP = 0;
	private final int START_WITH_SYNC = 1;
	private final int START_WITH_PREVIEW_DIALOG = 2;
	private final int START_WITH_PREVIEW_DIALOG_WITH_RESTORE = 3;
	/**
	 * Minimum time the splash stays visible, measured from splashScreenShownTimeInMS, before the
	 * start mode is posted.
	 */
	private final long MIN_TIME_TO_SHOW_SPLASH_MS = 1500;

	private SearchView searchView = null;

	private boolean showedActivateDialog = false;
	/**
	 * Found and made visible in onCreate only after the storage and DRM checks pass. It stays null
	 * if onCreate returned earlier, which is why the splash handler checks it.
	 */
	private RelativeLayout splashScreenRL = null;
	/**
	 * Set when the splash appears. The billing callback subtracts it from the current time to work
	 * out how much longer to keep the splash up.
	 */
	private long splashScreenShownTimeInMS = 0;
	/**
	 * Created only in the tablet branch of init(); stays null on phones. Every use except
	 * onSavedItemClick checks it for null.
	 */
	private SavedItemLists savedItemLists = null;

	/**
	 * Created lazily in setUpActionBar, and only when getIsHomeActivity() is true. init() reads
	 * its adapter right after calling setUpActionBar.
	 */
	private HamburgerMenuBottomSheet hamburgerMenuBottomSheet = null;

	/**
	 * Used only for log text. Any other value, including -1, gives "none".
	 */
	private String getStartDescr(int mode) {
		switch (mode) {
			case START_WITH_APP:
				return "START_WITH_APP";
			case START_WITH_SYNC:
				return "START_WITH_SYNC";
			case START_WITH_PREVIEW_DIALOG:
				return "START_WITH_PREVIEW_DIALOG";
			case START_WITH_PREVIEW_DIALOG_WITH_RESTORE:
				return "START_WITH_PREVIEW_DIALOG_WITH_RESTORE";
			default:
				return "none";
		}
	}

	/**
	 * Receives the start mode as msg.what. showingTopControls is true only for START_WITH_APP, and
	 * the menu is then invalidated so the search item follows the flag. Any unknown code falls to
	 * init(), like START_WITH_APP. init() calls showTopControls in both layouts, so the flag ends
	 * up true there anyway unless init() returns early.
	 */
	private Handler initHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			showingTopControls = msg.what == START_WITH_APP;
			Logr.i("ub-bil", "MainActivity initHandler, msg.what: " + getStartDescr(msg.what));
			invalidateOptionsMenu();
			switch (msg.what) {
				case START_WITH_SYNC:
					UBActivity.openSyncActivity(MainActivity.this, false, false, null);
					break;
				case START_WITH_PREVIEW_DIALOG:
					showPreviewDialog(false);
					break;
				case START_WITH_PREVIEW_DIALOG_WITH_RESTORE:
					showPreviewDialog(true);
					break;
				case START_WITH_APP:
				default:
					init();
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Task root check
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			// && binds tighter than ||, so this reads as (launcher category and MAIN action) or
			// the sync-notification action. In either case a second copy started on top of an
			// existing task closes itself, and the existing task shows instead.
			if (action != null && (intent.hasCategory(android.content.Intent.CATEGORY_LAUNCHER) &&
										   action.equals(android.content.Intent.ACTION_MAIN) ||
										   action.equals(IntentExtraField.sync_notification.name()))) {
				Log.w("ub", "MainActivity is not the root.  Finishing Main Activity instead of launching.");
				finish();
				return;
			}
		}

		// Tablets get the final tablet layout now. Phones are locked to portrait and get a
		// preliminary layout, which init() later replaces with main_activity_ll.
		if (UBActivity.getTabMode()) {
			setContentView(R.layout.main_activity_rl_tab);
		} else {
			// Set phone in portrait view.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.main_activity_prelim_ll);
		}
		Context ctxt = getApplicationContext();
		PropsLoader prop = PropsLoader.getProperties(ctxt);

		// Captured before any Billing call and passed through to postBillingClientInit. The
		// start-mode decision therefore sees whether a customer key existed before the purchase
		// query ran.
		final boolean hasCustomerKey = prop.containsCustomerKey();

		// With read-only external storage, only the dialog is shown. Logging, Billing and the
		// splash are never set up, and no start mode is ever posted.
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
			showDialog(DialogType.mem_card_unavailable.ordinal());
			return;
		}

		// Logr must be initialized before the Logr calls that follow. The tmp folder under the
		// data dir is cleared and the super-user property is reset to "false" on each create that
		// gets this far.
		Logr.init(getDataDir(ctxt));
		deleteDir(new File(UBActivity.getDataDir(ctxt) + "/tmp/"));
		prop.setSuperUser("false", ctxt);

		String deviceId = UBActivity.getDeviceID(ctxt);
		String customerKey = prop.getCustomerKey();
		// If the DRM test fails, the app goes straight to sync mode, skipping the splash and
		// Billing entirely.
		if (!testDRM(ctxt, deviceId, customerKey)) {
			initHandler.sendEmptyMessage(START_WITH_SYNC);
			return;
		}

		Log.i("jjjjson", PalmHelper.convertStringToJSONSafe("raw \"json\" string,,sdf", "err"));

		// The timestamp is taken as the splash becomes visible, so the minimum splash time counts
		// from this point.
		splashScreenRL = findViewById(R.id.spl_scr_rl);
		splashScreenRL.setVisibility(View.VISIBLE);
		splashScreenShownTimeInMS = System.currentTimeMillis();
		Log.i("ub-bil", "MainActivity onCreate, hasCustomerKey: " + hasCustomerKey);

		// Billing signals readiness through this handler. The start sequence continues only when
		// an instance is then available. Otherwise no start mode is posted and the splash stays on
		// screen.
		Billing.init(ctxt, true, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				Billing billing = Billing.getInstance();
				if (billing != null) postBillingClientInit(hasCustomerKey, billing);
				return false;
			}
		}));
	}

	/**
	 * Queries existing purchases and maps the result to a start mode. In the reply, msg.what is a
	 * result code, arg1 == 1 means an active purchase, and obj holds a message text that may be
	 * null or empty. Code 4 is handled as an expired trial, codes 0 and 3 mean merge or restore,
	 * and codes of 2 and up take the first branch of the decision table.
	 */
	private void postBillingClientInit(final boolean hasCustomerKeyStoredBeforeGIAPSCall, Billing billing) {
		final PropsLoader prop = PropsLoader.getProperties(this);
		billing.queryPurchasedItems(this, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				boolean haveActivePurchase = false;
				if (msg.arg1 == 1) haveActivePurchase = true;
				String messageFromQueryCall = (String) msg.obj;
				// Reset to -1 so that the early returns below, which post START_WITH_APP
				// themselves, leave nothing for the delayed splash handler to post a second time.
				appStartMode = -1;

				try {
					// An expired trial with no connection (type -1) shows the trial-deletion
					// dialog and starts the app directly. With a connection it falls through to
					// the normal decision.
					if (msg.what == 4) {
						int connectionType = getConnectionType(MainActivity.this);
						Logr.i("ub-bil",
								"MainActivity qpi, trial expired, connection: " + connectionType);
						if (connectionType == -1) {
							UBActivity.showTrialDeletionDialog(MainActivity.this, messageFromQueryCall);
							initHandler.sendEmptyMessage(START_WITH_APP);
							return false;
						}
					}

					/*
					 * This will be set when the user clicks a notification in the widget.
					 * */
					if (getIntent() != null && prop.containsKey(PropsLoader.Property.widget_alert_id)) {
						// The widget flag is consumed once. It is removed and saved, so the next
						// launch takes the normal billing-based path.
						prop.remove(PropsLoader.Property.widget_alert_id);
						prop.save(MainActivity.this);
						initHandler.sendEmptyMessage(START_WITH_APP);
						return false;
					}

					/*
					   Choose the start mode from the billing result, whether there is an active
					   purchase and whether a customer key was stored before the query.
					 */

					boolean startWithMergeOrRestore = msg.what == 0 || msg.what == 3;
					// Both branches give the same mode for each combination. Key stored and active
					// purchase gives SYNC. Key stored and no purchase gives APP. No stored key
					// gives a preview dialog. For example, what=3 without a key gives
					// START_WITH_PREVIEW_DIALOG_WITH_RESTORE, and what=1 without a key gives
					// START_WITH_PREVIEW_DIALOG.
					if (msg.what >= 2) {
						if (hasCustomerKeyStoredBeforeGIAPSCall) {
							if (haveActivePurchase) {
								appStartMode = START_WITH_SYNC;
							} else {
								appStartMode = START_WITH_APP;
							}
						} else {
							appStartMode =
									startWithMergeOrRestore ? START_WITH_PREVIEW_DIALOG_WITH_RESTORE : START_WITH_PREVIEW_DIALOG;
						}
					} else {
						if (haveActivePurchase) {
							if (hasCustomerKeyStoredBeforeGIAPSCall) {
								appStartMode = START_WITH_SYNC;
							} else {
								appStartMode =
										startWithMergeOrRestore ? START_WITH_PREVIEW_DIALOG_WITH_RESTORE : START_WITH_PREVIEW_DIALOG;
							}
						} else {
							if (hasCustomerKeyStoredBeforeGIAPSCall) {
								appStartMode = START_WITH_APP;
							} else {
								appStartMode =
										startWithMergeOrRestore ? START_WITH_PREVIEW_DIALOG_WITH_RESTORE : START_WITH_PREVIEW_DIALOG;
							}
						}
					}
				} finally {
					/*
					   Remove the splash screen only when the callback to GPS has returned, once it
					   has been shown for at least MIN_TIME_TO_SHOW_SPLASH_MS.
					*/
					long timeDiffMS = System.currentTimeMillis() - splashScreenShownTimeInMS;
					long msToShowSplashScreenFor = 0;
					if (timeDiffMS < MIN_TIME_TO_SHOW_SPLASH_MS) {
						msToShowSplashScreenFor = MIN_TIME_TO_SHOW_SPLASH_MS - timeDiffMS;
					}
					Log.i("ub-UBActivity", "show splash for another " + msToShowSplashScreenFor +
												   " ms");
					// Hides the splash. With no query message, it posts the chosen mode now.
					// Otherwise it first shows the error dialog and posts the mode from that
					// dialog's callback. The -1 check skips posting when an early return already
					// started the app.
					Handler handlerForSplashScreen = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(@NonNull Message msg) {
							if (splashScreenRL != null) splashScreenRL.setVisibility(View.GONE);
							Logr.i("ub-bil", "MainActivity qpi, msg.what: " + msg.what + ", msg.arg1: " + msg.arg1 + ", " +
													 "messageFromQueryCall: " + messageFromQueryCall);
							if (messageFromQueryCall == null || messageFromQueryCall.isEmpty()) {
								if (appStartMode != -1) initHandler.sendEmptyMessage(appStartMode);
							} else {
								showInAppErrorMessageDialog(MainActivity.this, messageFromQueryCall,
															new Handler(new Handler.Callback() {
																@Override
																public boolean handleMessage(@NonNull Message msg) {
																	if (appStartMode != -1) {
																		initHandler.sendEmptyMessage(appStartMode);
																	}
																	return false;
																}
															}));
							}
							return false;
						}
					});
					// This sits in finally, so the splash is hidden even after the early returns
					// above.
					handlerForSplashScreen.sendEmptyMessageDelayed(0, msToShowSplashScreenFor);
				}
				return false;
			}
		}));
	}

	@Override
	public void onStart() {
		new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				String json = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(json);
					Logr.i("zzzhttptest", "json: " + jo.toString(2));
				} catch (JSONException e) {
					Log.i("zzzhttptest", "http test with headers result: " + json);
				}
				return false;
			}
		});
		// favsAndHistoryMiniView and catsView exist only after init(), so both are null-checked
		// here, for example when start went to sync mode.
		if (favsAndHistoryMiniView != null) {
			favsAndHistoryMiniView.initialize(MainActivity.this, null);
		}
		initForu(null, MainActivity.this);

		// The flag is set before super.onStart(), so handlers that fire while the activity starts
		// already see it as active.
		activityIsActive = true;
		Log.i("jjj", "onStart: activityIsActive: " + activityIsActive);
		if (catsView != null) {
			catsView.setActivityIsActive(true);
		}
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("beingDestroyed", true);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Shows alert dialog if there are expired subscriptions or trials
	 */
	protected void showDialogIfAnythingIsExpired(MainActivity activity) {
		// Shown once: the private overload stores "true" after the dialog actually appears, and
		// from then on this returns at once.
		PropsLoader prop = PropsLoader.getProperties(activity);
		if (prop.getProperty(PropsLoader.Property.showed_trial_expired_message, "false").equals("true")) {
			Log.i("ub-bi3", "MainActivity.showDialogIfAnythingIsExpired() exiting because we already" +
									" showed this before");
			return;
		}

		if (appIsTrialEnabled(this)) {
			final Trials trials = Trials.getInstance(this);
			ArrayList<String> statusList = new ArrayList<>();
			ArrayList<String> productIds = new ArrayList<>();
			// Fills both lists with the expired product IDs and their statuses. Only the status
			// list decides which dialog variant is used.
			trials.getExpiredSubs(productIds, statusList);
			Log.i("ub-bi3", "showDialogIfAnythingIsExpired(), expProductIds size: " + productIds.size());
			boolean showDefaultOkDialog = statusList.size() == 0;
			// With no statuses the parameter is "&trial_status=true". With statuses s1 and s2 the
			// loop builds "&trial_status=s1,s2," and the substring drops the last comma, giving
			// "&trial_status=s1,s2".
			String trialStatusStr = statusList.size() == 0 ? "&trial_status=true" : "&trial_status=";
			if (statusList.size() != 0) {
				// appends each status followed by a comma
				for (String status : statusList) {
					trialStatusStr = trialStatusStr + status + ",";
				}
				trialStatusStr = trialStatusStr.substring(0, trialStatusStr.length() - 1);
			}
			Log.i("ub-bi3", "showDialogIfAnythingIsExpired(), trialStatusStr: " + trialStatusStr);
			String finalTrialStatusStr = trialStatusStr;
			// Billing is set up again before the server is asked for in-app actions for these
			// products and statuses. The reply is read from the ACTION_LIST parcelable list in the
			// message bundle.
			Billing.init(activity, false, new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					Billing billing = Billing.getInstance();
					if (billing != null)
						billing.getInAppActions(activity, new Handler(new Handler.Callback() {
							public boolean handleMessage(Message msg) {
								// A missing bundle becomes an empty list. Only the first action is
								// used, and only when its type is message; any other case just
								// logs.
								ArrayList<InAppAction> iaaList = null;
								Bundle bundle = msg.getData();
								if (bundle != null)
									iaaList = bundle.getParcelableArrayList("ACTION_LIST");
								else
									iaaList = new ArrayList<>();

								if (iaaList.size() > 0) {
									InAppAction iaa = iaaList.get(0);
									if (iaa.getType() == InAppAction.InAppActionType.message) {
										String okButtonString = null;
										InAppAction buttonIaa = null;
										// In the default case the button text comes from the
										// hamburger menu adapter's action, if it has one, else it
										// is "OK". buttonIaa stays null, so the button only
										// dismisses. In the expired case the button shows the
										// action's text and tapping it opens sync with that
										// action.
										if (showDefaultOkDialog) {
											HamburgerMenuAdapter adapter = hamburgerMenuBottomSheet.getHamburgerMenuAdapter(activity);
											InAppAction inAppAction = adapter == null ? null : adapter.getInAppAction();
											if (inAppAction != null) {
												okButtonString = inAppAction.getDisplayText();
												iaa = inAppAction;
											} else {
												okButtonString = "OK";
											}
										} else {
											okButtonString = iaa.getDisplayText();
											buttonIaa = iaa;
										}
										showDialogIfAnythingIsExpired(activity, iaa.getMessage(), okButtonString, buttonIaa);
									} else {
										Log.i("ub-bi3", "Trials.showDialogIfAnythingIsExpired(), not adding " +
																"iaa to msg, iaa.getType: " + iaa.getType());
									}
								} else {
									Log.i("ub-bi3", "Trials.showDialogIfAnythingIsExpired(), not adding " +
															"iaa to msg, no iaas");
								}
								return false;
							}
						}), finalTrialStatusStr, productIds);
					return false;
				}
			}));
		}
	}

	/**
	 * Builds the notice dialog. Without an action the button dismisses it; with one, it opens sync
	 * with that action.
	 */
	private void showDialogIfAnythingIsExpired(final UBActivity activity, String msgStr, String okButtonString,
	                                           final InAppAction iaa) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle(R.string.notice);
		alertDialog.setMessage(msgStr);
		if (iaa == null) {
			alertDialog.setPositiveButton(okButtonString, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();
				}
			});
		} else {
			alertDialog.setPositiveButton(okButtonString, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					UBActivity.openSyncActivity(activity, true, false, iaa);
				}
			});
		}
		Dialog dialog = alertDialog.create();
		try {
			dialog.show();
			// The "already shown" property is saved only after show() succeeds. If the activity
			// window is gone, BadTokenException is swallowed, the property stays unset, and the
			// dialog can be tried again on a later call.
			PropsLoader prop = PropsLoader.getProperties(activity);
			prop.setProperty(PropsLoader.Property.showed_trial_expired_message, "true");
			prop.save(activity);
		} catch (WindowManager.BadTokenException e) {
		}
	}

	public void processInAppAction(InAppAction iaa) {
		// Only catalog actions do anything, by opening sync with the action. Other types are
		// ignored.
		if (iaa.getType() == InAppAction.InAppActionType.catalog) {
			Logr.i("ub-bil", "MainActivity processInAppAction, iaa: " + iaa.getUrl());
			openSyncActivity(this, true, false, iaa);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("ub-bi3", "MainActivity.onActivityResult");
		// comingBack is a shared flag, set for any result before anything else is checked.
		comingBack = true;
		PropsLoader prop = PropsLoader.getProperties(this);
		// While a sync is marked in progress, the home screen closes instead of handling the
		// result.
		String isSyncing = prop.getProperty(PropsLoader.Property.syncing, "false");
		if (isSyncing.equals("true")) {
			// a sync is in progress, so exit
			finish();
			return;
		}

		Bundle extras = null;
		if (data != null) extras = data.getExtras();

		// No extras means a plain return from a child screen, so download states and, on tablets,
		// saved items are refreshed. If catsView is null, init() never finished (for example after
		// starting in sync mode), so it runs now.
		if (extras == null) {
			activityIsActive = true;
			initCatDownloadStates();
			if (catsView != null) {
				catsView.setActivityIsActive(true);
				if (UBActivity.getTabMode()) {
					refreshSavedItemsForTablet();
				}
			} else {
				Logr.i("ub-bil",
				       "MainActivity, onActivityResult, catsView is null, calling init()");
				init();
			}
		} else {
			// Extras are checked in a fixed order, and each match below returns, except
			// sync_check, which calls callOpenSync and keeps going.
			if (extras.getString(IntentExtraField.sync_start.name()) != null) {
				openSyncActivity(this, false, false, null);
				return;
			}
			if (extras.getBoolean(IntentExtraField.sync_check.name())) {
				callOpenSync();
			}
			// A returned category is reopened: Medline categories in their own activity, others in
			// the combined index-and-record screen on tablets or the index screen on phones.
			Category cat = extras.getParcelable(IntentExtraField.category.name());
			if (cat != null) {
				if (cat instanceof MedlineCategory) {
					UBActivity.openMedlineActivity(this, (MedlineCategory) cat, null);
				} else {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, getTabMode() ? IndexAndRecActivity.class :
							IndexActivity.class);
					intent.putExtra(IntentExtraField.category.name(), cat);
					startActivityForResult(intent, 0);
				}
				return;
			}
			InAppAction inAppAction = extras.getParcelable(IntentExtraField.iap_buy.name());
			if (inAppAction != null) {
				processInAppAction(inAppAction);
				return;
			}
			// Apps with a single category skip this. A missing cat_code becomes -1 before being
			// passed on.
			if (extras.getString(IntentExtraField.go_index.name()) != null) {
				if (!CategoryListModel.hasSingleCat(this)) {
					int catCode =
							extras.getInt(IntentExtraField.cat_code.name(), -1);
					IndexActivity.openIndexIfNew(this, null, catCode, -1, false);
				}
				return;
			}
			if (extras.getString(IntentExtraField.go_home.name()) != null) {
				activityIsActive = true;
				initCatDownloadStates();
				if (catsView != null) {
					catsView.setActivityIsActive(true);
				}
				return;
			}
			// Restarts the app by finishing this activity and starting the package's launch
			// intent.
			if (extras.getString(IntentExtraField.reset_app.name()) != null) {
				finish();
				startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
				return;
			}
			// After the first sync completes, the home screen is built for the first time here.
			if (extras.getBoolean(IntentExtraField.initial_syncing_done.name(), false)) {
				activityIsActive = true;
				init();
			}
		}
		// Reached only when no branch above returned.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Syncs favorites, then in its callback notifies the lists and syncs notes, which notify again
	 * when done. Recents are refreshed at once, without waiting for either sync.
	 */
	private void refreshSavedItemsForTablet() {
		SyncFavorites syncFav = SyncFavorites.getSyncFavorites(this);
		syncFav.sync(false, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(@NonNull Message msg) {
				if (savedItemLists != null) savedItemLists.notifyFavoritesChanged();
				NotesDB.getInstance(MainActivity.this).syncOrCreateAndSync(MainActivity.this,
				                                                           new Handler(new Handler.Callback() {
					                                                           @Override
					                                                           public boolean handleMessage(@NonNull Message msg) {
						                                                           Log.i("notesbug", "1");
						                                                           if (savedItemLists != null) {
							                                                           Log.i("notesbug", "2");
							                                                           savedItemLists.notifyNotesChanged();
						                                                           }
						                                                           return false;
					                                                           }
				                                                           }));
				return false;
			}
		}));
		if (savedItemLists != null) savedItemLists.refreshRecents();
	}

	protected void init() {
		Log.i("ub-UBActivity", "MainActivity init()");
		// Sends the push registration to the server on every init.
		MyFirebaseMessagingService.sendRegistrationToServer(this);
		PropsLoader prop = PropsLoader.getProperties(this);

		CategoriesDB cdb = CategoriesDB.getCategoriesDB(this);
		// Outside the Medline app, having no categories means the content is unusable, so content
		// is deleted and the app resets instead of building the UI.
		if (cdb.getNumCats() == 0 && !isMedlApp(this)) {
			Toast.makeText(MainActivity.this, "No content channels, resetting", Toast.LENGTH_LONG).show();
			deleteContentAndRestart(null, MainActivity.this, false, false);
			resetApp(MainActivity.this);
			return;
		}

		// Replaces the layout set in onCreate. On phones, edge-to-edge padding is applied to
		// main_content.
		if (UBActivity.getTabMode()) {
			setContentView(R.layout.main_activity_rl_tab);
		} else {
			setContentView(R.layout.main_activity_ll);
			EdgeToEdgeEnforcement.applyPaddingForEdgeToEdge(this, findViewById(R.id.main_content), true, false);
		}

		// In trial-enabled apps, an active_key preview status moves to syncing_done and is saved.
		PropsLoader.PreviewStatus ps = prop.getPreviewStatus();
		if (appIsTrialEnabled(this)) {
			if (ps == PropsLoader.PreviewStatus.active_key) {
				prop.setPreviewStatus(PropsLoader.PreviewStatus.syncing_done);
				prop.save(this);
			}
		}

		// The activate-key dialog needs all of these: no previewing or sign_in flag, a customer
		// key, is_key_active exactly "false", and no p_aaps file. The file is created before the
		// dialog opens, so the dialog is shown at most once while that file exists.
		if (getUseYourAccount(this)) {
			OnBoardingWebView.SignInFlag sif = prop.getSignInFlag();
			boolean previewingSIF = sif == OnBoardingWebView.SignInFlag.previewing;
			boolean signInSIF = sif == OnBoardingWebView.SignInFlag.sign_in;
			boolean hasCustomerKey = prop.containsCustomerKey();
			boolean alreadyForceShowed =
					fileExistsInDataDir(this, PropsLoader.PersistentProperty.p_aaps.name());
			String propStr = prop.getProperty(PropsLoader.Property.is_key_active.name(), "");
			Logr.i("ub-bil", "MainActivity, sif: " + sif + ", has ck: " + hasCustomerKey +
					", alreadyForceShowed: " + alreadyForceShowed +
					", isKeyActiveProp: " + propStr);
			boolean isKeyActiveFalse = propStr.equals("false");
			if (!previewingSIF && !signInSIF && prop.containsCustomerKey() &&
					!alreadyForceShowed && isKeyActiveFalse) {
				createFile(this, PropsLoader.PersistentProperty.p_aaps.name(), "1");
				showActivatePreviewKeyDialog(this);
			}
		}

		recheckResources(this);

		// Profile changes refresh the category badges through refreshBadgeUI. The listener is
		// keyed by this class's name.
		ForuProfile foup = ForuProfile.getInstance(this);
		foup.addListener(MainActivity.class.getName(),
				new ForuProfile.ForuProfileChangedListener() {
					@Override
					public void onForuProfileChanged(int changeType, int numChanged) {
						refreshBadgeUI();
					}
				});
		refreshBadgeUI();
		// Called with a null sheet, this returns at once. The real Play Store check runs later
		// from setUpActionBar's sync-key callback.
		latestAppVersionCheckFromPlayStore(this, null);

		// Given to CatsView. When the activity is active, it rechecks resources, shows the expired
		// dialog if needed, syncs settings and, on tablets, refreshes saved items.
		Handler navigationHandle = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (activityIsActive) {
					recheckResources(MainActivity.this);
					showDialogIfAnythingIsExpired(MainActivity.this);
					callSyncSettings();
					if (UBActivity.getTabMode()) {
						refreshSavedItemsForTablet();
					}
				}
				return false;
			}
		});

		if (UBActivity.getTabMode()) {
			// The first handler handles taps, which carry either an InAppAction or a Category. The
			// second re-initializes the favorites and history mini view. The third is
			// navigationHandle.
			catsView = new CatsView(this, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Category cat = null;
					if (msg.obj instanceof InAppAction) {
						InAppAction inAppAction = (InAppAction) msg.obj;
						if (inAppAction != null) {
							processInAppAction(inAppAction);
						}
					} else {
						cat = (Category) msg.obj;
						if (cat != null) {
							// A non-clickable category consumes the message by returning true.
							// launchMobileOpen always returns false, so other categories open
							// IndexAndRecActivity.
							if (!cat.getIsClickable()) {
								return true;
							}
							if (cat instanceof MedlineCategory) {
								UBActivity.openMedlineActivity(MainActivity.this,
								                               (MedlineCategory) cat, null);
							} else if (cat instanceof GraspCategory) {
								UBActivity.openGraspActivity(MainActivity.this,
								                             (GraspCategory) cat, null, true);
							} else {
								boolean launched = launchMobileOpen(MainActivity.this, cat);
								if (!launched) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this, IndexAndRecActivity.class);
									intent.putExtra(IntentExtraField.category.name(), cat);
									startActivityForResult(intent, 0);
								}
							}
						}
						// Analytics logs the category name with the tablet label after a category
						// tap.
						UBAndroid app = ((UBAndroid) MainActivity.this.getApplication());
						app.logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.navigation, null, cat.getName(),
						                              MainActivity.this.getClass().getSimpleName(),
						                              "tablet");
					}
					return false;
				}
			}), new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (favsAndHistoryMiniView != null) {
						boolean closeFavAndHistIfOpen = true;
						favsAndHistoryMiniView.initialize(MainActivity.this, null,
						                                  closeFavAndHistIfOpen);
					}
					return false;
				}
			}), navigationHandle, null);
			catsView.init(this);

			setupTabletActionBar(this, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MainActivity.this.callOpenSync();
				}
			}, false);
			// setUpActionBar must run before the sheet is read on the next lines, since that is
			// where hamburgerMenuBottomSheet is created.
			setUpActionBar();
			showTopControls();

			catsView.setHamburgerMenuAdapter(hamburgerMenuBottomSheet.getHamburgerMenuAdapter(this));
			RelativeLayout layout = findViewById(R.id.favorites_fragment_container);
			// The tablet's saved-item pager goes into the favorites container. "View all" opens
			// the favorites activity on the tab that is currently shown, and the pager starts on
			// favorites.
			savedItemLists = new SavedItemLists(this, true);
			savedItemLists.addViewPagerToContainer(layout);
			ImageView viewAllIV = findViewById(R.id.view_all_button_iv);
			viewAllIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SavedItemActivity.SavedItemType it = savedItemLists.getCurVPItem();
					UBActivity.openFavoritesActivity(MainActivity.this,
					                                 it == SavedItemActivity.SavedItemType.recent,
					                                 it == SavedItemActivity.SavedItemType.notes);
				}
			});
			savedItemLists.setCurItem(SavedItemActivity.SavedItemType.favorites);
			refreshSavedItemsForTablet();
		} else {
			catsView = new CatsView(this, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Category cat = null;
					if (msg.obj instanceof InAppAction) {
						InAppAction inAppAction = (InAppAction) msg.obj;
						if (inAppAction != null) {
							processInAppAction(inAppAction);
						}
					} else {
						cat = (Category) msg.obj;
						// On phones, favorites, notes and history categories open the favorites
						// activity with the matching tab flags. Other categories open
						// IndexActivity, because launchMobileOpen returns false.
						if (!cat.getIsClickable()) return false;
						if (cat instanceof MedlineCategory) {
							UBActivity.openMedlineActivity(MainActivity.this,
							                               (MedlineCategory) cat, null);
						} else {
							Intent intent = new Intent();
							boolean isFavCat = cat instanceof FavoritesCategory;
							boolean isNotesCat = cat instanceof NotesCategory;
							boolean isRecentsCat = cat instanceof HistoryCategory;
							if (isFavCat || isNotesCat || isRecentsCat) {
								UBActivity.openFavoritesActivity(MainActivity.this,
								                                 isRecentsCat,
								                                 isNotesCat);
							} else {
								boolean launched = launchMobileOpen(MainActivity.this, cat);
								if (!launched) {
									intent.setClass(MainActivity.this, IndexActivity.class);
									intent.putExtra(IntentExtraField.category.name(), cat);
									startActivityForResult(intent, 0);
								}
							}
						}
						UBAndroid app = ((UBAndroid) MainActivity.this.getApplication());
						app.logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.navigation, null, cat.getName(), "MainActivity", "phone");
					}
					return false;
				}
			}), null, navigationHandle, null);
			catsView.init(this);
			setupPhoneActionBar(this);
			setUpActionBar();
			catsView.setHamburgerMenuAdapter(hamburgerMenuBottomSheet.getHamburgerMenuAdapter(this));

			/* Set up pull to refresh on phone */

			swipeLayout = findViewById(R.id.swipe_container);
			// This activity serves as the pull-to-refresh listener, when the layout has a swipe
			// container.
			if (swipeLayout != null) swipeLayout.setOnRefreshListener(this);

			showTopControls();

			catsView.setActivityIsActive(true);
			LinearLayout buttons;
			buttons = findViewById(R.id.reorder_buttons_ll);
			RelativeLayout discardButton = buttons.findViewById(R.id.discard_button);
			RelativeLayout saveChangesButton = buttons.findViewById(R.id.save_changes_button);
			RelativeLayout resetButton = buttons.findViewById(R.id.reset_button);
			// The three reorder buttons revert, save or reset the category order in CatsView, and
			// each then hides the reorder buttons.
			discardButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					catsView.revertOrder(MainActivity.this);
					hideReorderButtons();
				}
			});
			saveChangesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					catsView.saveOrder(MainActivity.this);
					hideReorderButtons();
				}
			});

			resetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					catsView.resetOrder(MainActivity.this);
					hideReorderButtons();
				}
			});
		}
		// If CatsView did not start its service, the settings sync runs here instead.
		if (!catsView.getServiceStarted()) callSyncSettings();
	}

	/**
	 * Home-as-up is always enabled. On the home activity, this creates the sheet if needed and
	 * rebuilds its menu and badge. Once the sync key sum returns, it records lastsync as the
	 * current time and runs the Play Store version check with the sheet.
	 */
	private void setUpActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setElevation(0);
		if (getIsHomeActivity()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (hamburgerMenuBottomSheet == null) {
				hamburgerMenuBottomSheet = HamburgerMenuBottomSheet.newInstance();
			}
			HamburgerMenuAdapter adapter = hamburgerMenuBottomSheet.getHamburgerMenuAdapter(this);
			adapter.initMenuItems();
			adapter.updateActionBarBadge(this);
			getSyncKeySum(MainActivity.this, new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					PropsLoader prop = PropsLoader.getProperties(MainActivity.this);
					prop.setProperty(PropsLoader.Property.lastsync, "" + System.currentTimeMillis());
					prop.save(MainActivity.this);
					latestAppVersionCheckFromPlayStore(MainActivity.this, hamburgerMenuBottomSheet);
					return false;
				}
			}));
		}
	}

	/**
	 * Checks the Play Store for a newer app version.  Requires the Play Core library.
	 */
	private static void latestAppVersionCheckFromPlayStore(final UBActivity activity,
														   final HamburgerMenuBottomSheet hamburgerMenuBottomSheet) {
		// Without a sheet there is no menu to update, so the check is skipped.
		if (hamburgerMenuBottomSheet == null) return;

		// Parses the result JSON. Only has_latest_version "false" shows the update item. A true
		// value, a null result, or JSON without the key (getString throws and the exception is
		// caught) leaves hasLatestVersion true, which hides the item.
		final Handler handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				String checkResults = null;
				boolean hasLatestVersion = true;

				if (NOT_LATEST_VER_TEST_OVERRIDE) {
					checkResults = "{status: 1, has_latest_version: false}";
				} else {
					checkResults = (String) msg.obj;
				}

				if (checkResults != null) {
					try {
						JSONObject json = new JSONObject(checkResults);
						String latestVersionValue = json.getString("has_latest_version");
						if ("false".equals(latestVersionValue)) {
							// A new app version is out there.
							hasLatestVersion = false;
							HamburgerMenuAdapter adapter =
									hamburgerMenuBottomSheet.getHamburgerMenuAdapter(activity);
							adapter.setShowUpdateApp(true);
							adapter.initMenuItems();
							adapter.updateActionBarBadge(activity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.i("ub-UBActivity",
						"hasLatestVersion: " + hasLatestVersion);
				if (hasLatestVersion) {
					HamburgerMenuAdapter adapter =
							hamburgerMenuBottomSheet.getHamburgerMenuAdapter(activity);
					adapter.setShowUpdateApp(false);
					adapter.initMenuItems();
					adapter.updateActionBarBadge(activity);
				}
				return false;
			}
		});

		// Uses the Play Core update manager. On success the available version code is compared
		// with the installed one; for example, 120 > 118 gives the "not latest" JSON. On failure
		// only a warning is logged, and the menu keeps its previous state.
		com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager =
				com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(activity);

		com.google.android.gms.tasks.Task<com.google.android.play.core.appupdate.AppUpdateInfo> appUpdateInfoTask =
				appUpdateManager.getAppUpdateInfo();
		appUpdateInfoTask
				.addOnSuccessListener(appUpdateInfo -> {
					int playStoreVersionCode = appUpdateInfo.availableVersionCode();
					int currentVersionCode;
					String msg = "";
					try {
						PackageInfo packageInfo =
								activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
						currentVersionCode = packageInfo.versionCode;
						Log.i("ub-UBActivity",
								"hasLatestVersion, currentVersionCode: " + currentVersionCode + ", playStoreVersionCode: " + playStoreVersionCode);
						msg = playStoreVersionCode > currentVersionCode ? "{status: 1, has_latest_version: false}" :
								"{status: 1, has_latest_version: true}";
					} catch (PackageManager.NameNotFoundException e) {
						throw new RuntimeException(e);
					}

					// The handler was created on the calling thread, so the menu update runs on
					// that thread's looper.
					Message message = new Message();
					message.obj = msg;
					handler.sendMessage(message);
				})
				.addOnFailureListener(e -> {
					Log.w("ub-UBActivity", "latestAppVersionCheckFromPlayStore failed", e);
				})
				.addOnCompleteListener(task -> {
					Log.d("ub-UBActivity", "latestAppVersionCheckFromPlayStore completed");
				});


	}

	/**
	 * Asks the server whether there is a newer app version.
	 */
	public static void isLatestAppVersionCheck(final UBActivity activity,
											   final HamburgerMenuBottomSheet hamburgerMenuBottomSheet) {
		if (hamburgerMenuBottomSheet == null) return;

		PropsLoader prop = PropsLoader.getProperties(activity);
		String customerKey = prop.getCustomerKey();
		String deviceId = UBActivity.getDeviceID(activity);
		String mobilePlatform = UBActivity.getPlatform(activity);
		String pm = PropsLoader.getCreatorId(activity);
		String partnerId = UBActivity.getPartnerId(activity);

		// The query string carries the customer key, device ID, build string, platform and creator
		// ID. The same values also go to HttpConn as separate arguments.
		String url = prop.getBaseUrl(activity) +
							 UBActivity.getMainServletName() + "/latest-app-check-api?id=" +
							 customerKey + "&hid=" + deviceId + "&v=" + UBActivity
									.getBuildString(activity) + "&pl=" + mobilePlatform + "&f=" +
							 PropsLoader.getCreatorId(activity);
		// Same parsing as the Play Store variant: only "false" shows the update item, and anything
		// else hides it.
		Handler handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				String checkResults = null;
				boolean hasLatestVersion = true;

				if (NOT_LATEST_VER_TEST_OVERRIDE) {
					checkResults = "{status: 1, has_latest_version: false}";
				} else {
					checkResults = (String) msg.obj;
				}

				if (checkResults != null) {
					try {
						JSONObject json = new JSONObject(checkResults);
						String latestVersionValue = json.getString("has_latest_version");
						if ("false".equals(latestVersionValue)) {
							// A new app version is out there.
							hasLatestVersion = false;
							HamburgerMenuAdapter adapter = hamburgerMenuBottomSheet.getHamburgerMenuAdapter(activity);
							adapter.setShowUpdateApp(true);
							adapter.initMenuItems();
							adapter.updateActionBarBadge(activity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.i("jjj", "hasLatestVersion: " + hasLatestVersion);
				if (hasLatestVersion) {
					HamburgerMenuAdapter adapter = hamburgerMenuBottomSheet.getHamburgerMenuAdapter(activity);
					adapter.setShowUpdateApp(false);
					adapter.initMenuItems();
					adapter.updateActionBarBadge(activity);
				}
				return false;
			}
		});
		HttpConn.getWebDataInThread(url, handler, true,
									customerKey, deviceId, mobilePlatform, pm, partnerId);
	}

	protected void showPreviewDialog(boolean startWithMergeOrRestore) {
		// Type -1 means no connection. A no-connection dialog is shown instead, and a
		// BadTokenException from a closed window is only logged.
		int connectionType = getConnectionType(this);
		if (connectionType == -1) {
			try {
				UBActivity.getNoConnectionDialog(this, null, true).show();
			} catch (WindowManager.BadTokenException e) {
				Log.e("ub_", e.toString());
			}
		} else {
			openSyncActivity(this, true, startWithMergeOrRestore, null);
		}
	}

	private void showActivatePreviewKeyDialog(final UBActivity activity) {
		PropsLoader prop = PropsLoader.getProperties(activity);
		// Builds the account URL with the app's standard parameters appended. Tablets get a plain
		// dialog and phones the large dialog style.
		String url = prop.getBaseUrl(activity) + getMainServletName() + "/account?";
		url = appendUnboundParams(activity, url);
		Dialog dialog;
		boolean thisIsTabletActivity = UBActivity.getTabMode();
		if (thisIsTabletActivity)
			dialog = new Dialog(activity);
		else
			dialog = new Dialog(activity, R.style.large_dialog_style);
		final Dialog dialog2 = dialog;
		// Passed to the web view so that it can close the dialog from its side.
		Handler dismissHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				dialog2.dismiss();
				return false;
			}
		});
		showSignInDialog(activity, dialog, url, dismissHandler);
	}

	/**
	 * Hosts a SignInWebView, exposed to the page as "appInterface", inside the given dialog. On
	 * phones the window is stretched to full screen. Any exception from show() is only logged.
	 */
	public static void showSignInDialog(UBActivity activity, Dialog dialog, String url,
	                                    Handler dismissHandler) {
		boolean isTabMode = UBActivity.getTabMode();
		SignInWebView signInWebView = new SignInWebView(activity, url, dismissHandler,
		                                                0, "appInterface", true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(signInWebView.getView());
		if (!isTabMode) {
			// make it full screen
			android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);
		}
		try {
			dialog.show();
		} catch (Exception e) {
			Log.e("jjj", e.getMessage());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item == null) {
			return true;
		}
		int id = item.getItemId();
		if (id == R.id.action_search) {
			showSearchDialog();
			return true;
		} else if (id == android.R.id.home) {
			// The home button is ignored while the top controls are hidden. Otherwise it toggles
			// the sheet, logging an analytics event only when opening, and then still falls
			// through to super.
			if (!showingTopControls) return true;
			if (hamburgerMenuBottomSheet != null) {
				if (hamburgerMenuBottomSheet.isAdded()) {
					hamburgerMenuBottomSheet.dismiss();
				} else {
					hamburgerMenuBottomSheet.show(getSupportFragmentManager(),
					                              "hamburger_menu_bottom_sheet");
					UBAndroid app = (UBAndroid) getApplication();
					if (app != null) {
						app.logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.settings_open,
						                              null,
						                              "displayed", "NavDrawer", "");
					}
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void showSearchDialog() {
		// With no categories in the Medline app, search goes to the Medline activity. Otherwise
		// tablets get the floating search dialog and phones get SearchActivity.
		if (CategoriesDB.getCategoriesDB(this).getNumCats() == 0 && isMedlApp(this)) {
			UBActivity.openMedlineActivity(MainActivity.this, new MedlineCategory(this),
			                               null);
		} else {
			if (getTabMode()) {
				showSearchDialogForTablet(this, null, null, null, null, false);
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SearchActivity.class);
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * Shows a search dialog anchored to the top right. Choosing an entry dismisses it and builds a
	 * Record from the entry's category and URL. Type 2 opens ExamActivity. Other types go to
	 * medlNavigationHandler, flagged as a search link, or else to IndexAndRecActivity. The
	 * keyboard is then hidden and the index panel closed. A null entry only dismisses.
	 */
	public static void showSearchDialogForTablet(final UBActivity activity,
	                                             final Handler medlNavigationHandler,
	                                             final IBinder indexPanelWindowToken,
	                                             final IndexPanel indexPanel, String str,
	                                             boolean serverFormat) {
		final Dialog dialog = new Dialog(activity, R.style.right_arrow_dialog_style);
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.search_view_ll, null);
		SearchView searchView = new SearchView(activity,
		                                       layout, null,
		                                       new Handler(new Handler.Callback() {
			                                       @Override
			                                       public boolean handleMessage(Message msg) {
				                                       dialog.dismiss();
				                                       IndexEntry entry = (IndexEntry) msg.obj;
				                                       Record rec = null;
				                                       if (entry != null) {
					                                       CategoriesDB catsDB =
							                                       CategoriesDB.getCategoriesDB(activity);
					                                       Category cat =
							                                       catsDB.getCategory(activity, entry.getCatCode());
					                                       rec = Record.createRecord(activity,
					                                                                 entry.getUrl(),
					                                                                 cat, null);
					                                       if (entry.getSearchString() != null) {
						                                       rec.setSearchString(entry.getSearchString());
					                                       }
					                                       if (rec.getType(activity) == 2) {
						                                       Intent intent = new Intent();
						                                       intent.setClass(activity, ExamActivity.class);
						                                       intent.putExtra(IntentExtraField.record.name(),
						                                                       rec);
						                                       activity.startActivityForResult(intent, 0);
					                                       } else {
						                                       if (medlNavigationHandler != null) {
							                                       Bundle bundle = new Bundle();
							                                       bundle.putBoolean(RecordView.BundleKey.SEARCH_LINK.name(),
							                                                         true);
							                                       Message newMsg = new Message();
							                                       newMsg.obj = rec;
							                                       newMsg.setData(bundle);
							                                       medlNavigationHandler.sendMessage(
									                                       newMsg);
						                                       } else {
							                                       Intent intent = new Intent();
							                                       intent.setClass(activity,
							                                                       IndexAndRecActivity.class);
							                                       intent.putExtra(IntentExtraField.record.name(),
							                                                       rec);
							                                       activity.startActivityForResult(intent, 0);
						                                       }
						                                       InputMethodManager imm =
								                                       (InputMethodManager) activity
										                                       .getSystemService(Context.INPUT_METHOD_SERVICE);
						                                       if (imm != null) {
							                                       imm.hideSoftInputFromWindow(indexPanelWindowToken, 0);
						                                       }
						                                       if (indexPanel != null)
							                                       indexPanel.setOpen(false, false);
					                                       }
				                                       }
				                                       return false;
			                                       }
		                                       }));
		// A non-empty string runs a search straight away, in server format if asked. Otherwise the
		// field is cleared.
		if (str != null && !str.isEmpty())
			searchView.search(activity, str, serverFormat);
		else
			searchView.clearEditText();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(searchView);
		dialog.setCanceledOnTouchOutside(true);
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// densityDpi is pixels per inch, so the dialog is 2 by 2.5 inches. At 320 dpi: density
		// 2.0, width 640 px, height 800 px, and offsets of 74 px from the top and 20 px from the
		// right.
		DisplayMetrics met = getDisplayMetrics(activity);
		float density = met.densityDpi / 160.0F;
		params.width = (int) (2 * met.densityDpi);
		params.height = (int) (2.5 * met.densityDpi);
		int top = (int) (density * 37.0F);
		int right = (int) (10F * density);

		params.x = right;
		params.y = top;
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.dimAmount = .5f;
		// This assignment replaces any window flags already in params.
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}

	public static void showSearchIcon(Activity activity) {
		// Static, so other screens can turn the search item on. invalidateOptionsMenu makes
		// onCreateOptionsMenu run again and read the flag.
		showingTopControls = true;
		activity.invalidateOptionsMenu();
	}

	public void showTopControls() {
		showingTopControls = true;
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The custom action bar view shows only while the top controls do. Home-as-up stays
			// enabled in both states.
			actionBar.setDisplayShowCustomEnabled(true);
		}
		invalidateOptionsMenu();
	}

	public void hideTopControls() {
		showingTopControls = false;
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
		}
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/*
		Inflate the menu; this adds items to the action bar if it is present.
		*/
		getMenuInflater().inflate(R.menu.main, menu);
		Log.i("jjj", "MainActivity, onCreateOptionsMenu, showingTopControls: " + showingTopControls);
		// Called again after each invalidateOptionsMenu, so the search item follows
		// showingTopControls.
		menu.findItem(R.id.action_search).setVisible(showingTopControls);
		return super.onCreateOptionsMenu(menu);
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	public void onStop() {
		super.onStop();
		// CatsView is told as well, so it can stop its work while the activity is stopped.
		activityIsActive = false;
		if (catsView != null) {
			catsView.setActivityIsActive(false);
		}
		Log.i("jjj", "activityIsActive: " + activityIsActive);
	}

	@Override
	public void onDestroy() {
		// Billing is a shared instance, so its connection is ended here before the activity is
		// destroyed.
		Billing billing = Billing.getInstance();
		if (billing != null) {
			billing.endConnection();
		}
		super.onDestroy();
	}

	public static void setupTabletActionBar(final AppCompatActivity activity,
	                                        final View.OnClickListener listener, boolean isMedlineActivity) {
		final ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout layout = (RelativeLayout) inflator.inflate(R.layout.actionbar_banner_tab_rl, null);
		ImageView banner = layout.findViewById(R.id.banner_iv);
		ImageView unboundIcon = layout.findViewById(R.id.unbound_logo_icon);
		// Medline screens show the logo icon instead of the banner. The click listener goes on
		// whichever of the two is visible.
		if (isMedlineActivity) {
			banner.setVisibility(View.GONE);
			unboundIcon.setVisibility(View.VISIBLE);
			if (listener != null) {
				unboundIcon.setOnClickListener(listener);
			}
		} else {
			unboundIcon.setVisibility(View.GONE);
			banner.setVisibility(View.VISIBLE);

			if (UBActivity.makeBannerTabBlack(activity)) {
				banner.setColorFilter(Color.BLACK);
			}
			if (listener != null) {
				banner.setOnClickListener(listener);
			}
		}
		actionBar.setCustomView(layout);
	}

	public static void setupPhoneActionBar(AppCompatActivity activity) {
		final ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflator.inflate(R.layout.actionbar_banner_rl, null);

		// Hide the divider line
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setCustomView(layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On tablets, Back first goes to the saved-item lists, which consume it when they can
			// go back.
			if (savedItemLists != null && savedItemLists.goBack()) return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Initializes categories.  Sets current download states for each category
	 */
	private void initCatDownloadStates() {
		if (catsView != null) {
			catsView.initCatDownloadStates(this, true);
		}
	}

	private void refreshBadgeUI() {
		Log.i("jjj", "refreshing badges for main activity");
		if (catsView != null) {
			// Badges are redrawn by telling the category model its data changed. This does nothing
			// before init() has created catsView.
			catsView.notifyCatsModelDataChanged();
		}
	}

	public void callSyncSettings() {
		syncSettings(MainActivity.this, new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				updateSettingBasedItems(msg);
				return false;
			}
		}));
	}

	private void updateSettingBasedItems(Message msg) {
		// msg.obj is an int pair {user failed, user changed}; arg1 is group failed and arg2 is
		// group changed. Any non-zero failed value is an error, and a user error is logged ahead
		// of a group error. A changed value of 0 counts as changed, so {0,0} with arg2 1 gives
		// forceRefresh true because of the user settings.
		int[] failedChanged = (int[]) msg.obj;
		int userSettingsFailed = failedChanged[0];
		int groupSettingsFailed = msg.arg1;
		int userSettingsChanged = failedChanged[1];
		int groupSettingsChanged = msg.arg2;
		boolean detectedError = false;
		if (userSettingsFailed != 0) {
			detectedError = true;
			Log.e("UB_UserSetting", "error detected when syncing user settings");
		} else if (groupSettingsFailed != 0) {
			detectedError = true;
			Log.e("UB_UserSetting", "error detected when syncing group settings");
		}
		Log.i("UB_UserSetting", "user settings changed: " + (userSettingsChanged == 0) + ", group settings changed: " + (groupSettingsChanged == 0));
		if (catsView != null) {
			boolean forceRefresh = userSettingsChanged == 0 || groupSettingsChanged == 0 || detectedError;
			catsView.updateSettingBasedItems(this, forceRefresh, detectedError);
			// Widgets are updated only when neither settings sync failed. The search bar and the
			// hamburger menu are refreshed either way.
			if (!detectedError) {
				UBWidgetProvider.updateWidgets(getApplicationContext());
			}
			catsView.updateAssistSearchBar(this);

			if (hamburgerMenuBottomSheet != null) {
				HamburgerMenuAdapter adapter = hamburgerMenuBottomSheet.getHamburgerMenuAdapter(this);
				adapter.initMenuItems();
				adapter.updateActionBarBadge(this);
			}
		}
	}

	/**
	 * Shows the tablet alert list when there are alerts and hides it otherwise.
	 */
	public static void refreshTabletMessagesView(UBActivity activity) {
		UBAlertsDB adb = UBAlertsDB.getInstance(activity);
		// Both arguments are -1. The list frame is shown only when the query returns at least one
		// alert.
		final ArrayList<UBAlert> alerts = adb.getAlertsOfTypeAndName(-1, -1);
		FrameLayout listFl = activity.findViewById(R.id.alert_list_fl);
		if (listFl != null) {
			listFl.setVisibility(alerts.size() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onSavedItemClick(SavedItem savedItem) {
		SavedItemActivity.savedItemClick(this, savedItem, null);
	}

	@Override
	public void onSavedItemLongClick(SavedItem savedItem) {

	}

	@Override
	public void onSavedItemPin(SavedItem savedItem) {
		// Notes are skipped. The record's current "pin" tag state is passed with option 0 so that
		// the lists can act on it.
		if (savedItem instanceof Note) return;
		FavMedRecord rec = (FavMedRecord) savedItem;
		if (savedItemLists != null && rec != null && rec.getSavable() != null) {
			FavoritesDB favDB = FavoritesDB.getInstance(this);
			boolean isPinned = favDB.getTagsForSavable(rec.getSavable()).contains("pin");
			savedItemLists.doFavListItemOption(this, 0, rec, isPinned);
		}
	}

	@Override
	public void onSavedItemTag(SavedItem savedItem) {
		if (savedItem instanceof Note) return;
		FavMedRecord rec = (FavMedRecord) savedItem;
		if (savedItemLists != null && rec != null && rec.getSavable() != null) {
			savedItemLists.doFavListItemOption(this, 1, rec, false);
		}
	}

	@Override
	public void onSavedItemDelete(SavedItem savedItem) {
		if (savedItem instanceof Note) return;
		FavMedRecord rec = (FavMedRecord) savedItem;
		if (savedItemLists != null && rec != null && rec.getSavable() != null) {
			savedItemLists.doFavListItemOption(this, 2, rec, false);
		}
	}

	@Override
	public void onFilterClick() {
		if (savedItemLists != null) savedItemLists.onFilterClick();
	}

	@Override
	public void handleFilterSelection(Object tagOrType, String recentContentsDateStr) {
		if (savedItemLists != null) {
			savedItemLists.handleFilterSelection(tagOrType, recentContentsDateStr);
		}
	}

	@Override
	public void onSearched(String query) {

	}

	@Override
	public void onRefreshed() {

	}

	@Override
	public void notifyFavoritesChanged() {

	}

	@Override
	public void notifyNotesChanged() {

	}

	/**
	 * Always returns false, so both category handlers fall back to starting the index activity
	 * themselves.
	 */
	private boolean launchMobileOpen(UBActivity activity, Category cat) {
		return false;
	}
}
