/*
 * Shows the app's categories as a horizontal tablet strip (CatsHorizontalAdapter) or as phone
 * lists (CategoryNonTabletMainListModel with a normal and a reorderable RecyclerView), chosen once
 * by UBActivity.getTabMode(). It also runs two background flows: UpdateService downloads
 * categories, and sync() fetches the profile and then runs SyncService. Both flows end when their
 * service sends message 2, and both then call callPostServiceHandler, which records sync
 * properties, refreshes the in-app purchase banner and signals updateDoneHandler. The shared
 * isSyncing flag makes each flow handle only the first unregister message. The constructor may
 * already start the update service, so init(activity) must follow once the activity's layout holds
 * the RecyclerViews, and setHamburgerMenuAdapter should be called before Billing answers so the
 * menu and banner get updated.
 */
package com.quanetix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanetix.android.MainActivity;
import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.UBAndroid;
import com.quanetix.android.alerts.UBAlertsDB;
import com.quanetix.android.billing.Billing;
import com.quanetix.android.billing.InAppAction;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;
import com.quanetix.android.category.ContentCategory;
import com.quanetix.android.category.ForuCategory;
import com.quanetix.android.drawer.HamburgerMenuAdapter;
import com.quanetix.android.images.BundleImage;
import com.quanetix.android.images.CatImageCache;
import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.model.CategoryListModel;
import com.quanetix.android.model.CategoryNonTabletMainListModel;
import com.quanetix.android.model.CatsHorizontalAdapter;
import com.quanetix.android.resource.ResourceBundle;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.resource.ResourceRec;
import com.quanetix.android.sync.OnBoardingWebView;
import com.quanetix.android.sync.Profile;
import com.quanetix.android.sync.SyncNotes;
import com.quanetix.android.sync.SyncService;
import com.quanetix.android.sync.SyncServiceConnection;
import com.quanetix.android.sync.UBGroupSettingsDB;
import com.quanetix.android.sync.UBUserSettingsDB;
import com.quanetix.android.sync.UpdateService;
import com.quanetix.android.sync.UpdateServiceConnection;
import com.quanetix.android.utility.BadgePropsLoader;
import com.quanetix.android.utility.PropsLoader;
import com.quanetix.android.utility.SQLStyleJS;
import com.quanetix.android.utility.UBUrl;

import java.util.ArrayList;

public class CatsView extends SwipeRefreshLayout {
	public static final String TAG = "UB_CatsView";

	private boolean hasContent = true;

	/**
	 * Only one of clm and cha is ever created, depending on tab mode, so most methods branch on
	 * the mode or test which one is non-null.
	 */
	private CategoryNonTabletMainListModel clm = null;
	private CatsHorizontalAdapter cha = null;
	/**
	 * Caller-supplied handlers: catClickHandler receives a Category or an InAppAction in msg.obj,
	 * updateDoneHandler gets an empty message when a service flow finishes, and
	 * changeActionbarLogoHandler is only passed on to clm.updateAlerts.
	 */
	private Handler catClickHandler;
	private Handler updateDoneHandler;
	private Handler changeActionbarLogoHandler;

	/**
	 * Only passed on to the tablet adapter, which reports finished downloads through it.
	 */
	private Handler catDoneDownloadingHandler = null;
	/**
	 * Set only when startUpdateService binds; unbind and setActivityIsActive do nothing while it
	 * is still null.
	 */
	private UpdateServiceConnection usc = null;
	private SyncServiceConnection ssc = null;
	private HamburgerMenuAdapter hamburgerMenuAdapter = null;
	/**
	 * Shared by the update and sync flows: set to true just before a bind, and checked in each
	 * unregister handler so that a repeated unregister message does no second cleanup.
	 */
	private boolean isSyncing = false;
	/**
	 * Bound to the looper of the thread that builds this view; download progress updates are
	 * posted here.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Set by initCatDownloadStates: true when a model reported cats needing download and
	 * startUpdateService was called; the sync completion skips postServiceRefresh while it is
	 * true.
	 */
	private boolean catsStillUpdating = false;
	private boolean listTopBannerVisible = true;
	/**
	 * Starts true so that the first non-forced updateSettingBasedItems call still refreshes.
	 */
	private boolean alertsErrorOccurredBefore = true;
	private ItemTouchHelper.SimpleCallback ithsc = null;
	/**
	 * Keeps only the constructor's initCatDownloadStates result; later calls to that method do not
	 * change it.
	 */
	private boolean serviceStarted = false;

	/**
	 * The model must exist before initCatDownloadStates runs, because that method reads cha or clm
	 * and may start the update service right away with the handlers stored above.
	 */
	public CatsView(UBActivity activity, Handler catClickHandler, Handler catDoneDownloadingHandler,
	                Handler updateDoneHandler, Handler changeActionbarLogoHandler){
		super(activity);
		if (UBActivity.getTabMode()){
			this.cha = new CatsHorizontalAdapter(activity, catClickHandler, catDoneDownloadingHandler);
		} else {
			this.clm = new CategoryNonTabletMainListModel(activity);
		}
		this.catClickHandler = catClickHandler;
		this.catDoneDownloadingHandler = catDoneDownloadingHandler;
		this.updateDoneHandler = updateDoneHandler;
		this.changeActionbarLogoHandler = changeActionbarLogoHandler;
		serviceStarted = initCatDownloadStates(activity, false); // sets catsStillUpdating
	}

	/**
	 * Reports whether construction started a category update, not whether one is running now.
	 */
	public boolean getServiceStarted(){
		return serviceStarted;
	}
	/**
	 * Initializes the category list for the tablet or the phone layout.
	 */
	public void init(UBActivity activity){
		if (UBActivity.getTabMode()){
			initTablet(activity);
		} else {
			initPhone(activity);
		}
	}

	/**
	 * Sets up both phone lists and the click routing, then loads in-app actions; with no cats or
	 * no customer key it hides cats_rv and stops early, so no adapter, divider or banner is set
	 * up.
	 */
	private void initPhone(UBActivity activity){
		// A null activity returns before hasContent is touched, so it keeps its previous value.
		if (activity == null) return;
		RecyclerView rv = activity.findViewById(R.id.cats_rv);
		RecyclerView rv_reorder = activity.findViewById(R.id.cats_reorderable_rv);
		if (this.clm.getNumCats() == 0 || !PropsLoader.getProperties(activity).containsCustomerKey()) {
			Log.i("ub", "clm num cats: " + clm.getNumCats());
			Log.i("ub", "PropsLoader.getProperties(activity).containsKey(PropsLoader.CUSTOMER_KEY): " + PropsLoader.getProperties(activity).containsCustomerKey());
			rv.setVisibility(GONE);
			hasContent = false;
			return;
		}
		hasContent = true;
		((UBAndroid) activity.getApplication()).logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.category_view,
				null, "displayed", this.getClass().getSimpleName(), "cats view initializing on phone");
		final CategoriesDB categoriesDB = CategoriesDB.getCategoriesDB(activity);
		// To enable divider between items.
		rv.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
		rv.setLayoutManager(mLayoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
				DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(
				ContextCompat.getDrawable(activity, R.drawable.list_item_divider_gray));
		rv.addItemDecoration(dividerItemDecoration);
		// List clicks reach this callback with msg.obj holding either an InAppAction, which is
		// forwarded unchanged, or the clicked Category; each forward uses a new Message instead of
		// the one being dispatched.
		clm.initRVAdapter(rv, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (catClickHandler != null) {
					Object o = msg.obj;
					if (o instanceof InAppAction) {
						Message newMsg = new Message();
						newMsg.obj = o;
						catClickHandler.sendMessage(newMsg);
						return false;
					}
					Category cat = (Category) o; // user clicked cat
					// Opening the forU feed marks the timeline as not updated before the click is
					// forwarded.
					if (cat instanceof ForuCategory && ((ForuCategory) cat).getForuType() ==
							ForuCategory.ForuCatType.foru_feed) {
						ForuProfile.getInstance(activity).setTimelineUpdated(false);
					}
					// Only ContentCategory entries can be blocked, by clm's clickability for their
					// cat code; any other Category type is always forwarded.
					boolean catIsClickable = true;
					if (cat instanceof ContentCategory) {
						ContentCategory oldStyleCat = ((ContentCategory) cat);
						catIsClickable = clm.getCatIsClickable(oldStyleCat.getCatCode());
					}
					if (catIsClickable) {
						BadgePropsLoader bpl = BadgePropsLoader.getProperties(activity);
						// The badge key is the category's code from CategoriesDB turned into a
						// string, e.g. code 12 gives "12"; a NEW or UPDATED badge is removed from
						// the stored properties and hidden on the clicked row.
						String catCodeString = "" + categoriesDB.getCatCode(cat.getName());
						BadgePropsLoader.Status catStatus = bpl.getBadgeStatus(catCodeString);
						if (catStatus == BadgePropsLoader.Status.NEW || catStatus == BadgePropsLoader.Status.UPDATED) {
							bpl.removeProperty(catCodeString, activity);
							View catView = clm.getCurrentClickedView();
							TextView badge = catView.findViewById(R.id.badge);
							if (badge != null) {
								badge.setVisibility(View.GONE);
							}
						}
						msg = new Message();
						msg.obj = cat;
						catClickHandler.sendMessage(msg);
					} else {
						Toast t = Toast.makeText(activity, "Please wait until downloading completes.", Toast.LENGTH_SHORT);
						t.show();
					}
				}
				return false;
			}
		}));

		// The reorderable list gets the same fixed size, vertical layout and divider as the main
		// list; setRVVisibility later decides which of the two is shown.
		rv_reorder.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(activity);
		rv_reorder.setLayoutManager(mLayoutManager);
		dividerItemDecoration = new DividerItemDecoration(activity,
				DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(
				ContextCompat.getDrawable(activity, R.drawable.list_item_divider_gray));
		rv_reorder.addItemDecoration(dividerItemDecoration);

		// Initializing adaptor would have been done above by clm.initRVAdapter if hasContent.
		// Now set our custom adaptor for MainActivity which can help change the view for dragging.
		clm.initReorderableRVAdapter(rv_reorder);
		showInAppActions(activity);
	}

	/**
	 * hasContent is computed from the adapter's item count and the customer key before any view
	 * lookup; unlike the phone path, the strip is set up even when it is empty.
	 */
	private void initTablet(UBActivity activity){
		hasContent = cha.getItemCount() > 0 && PropsLoader.getProperties(activity).containsCustomerKey();
		RecyclerView rv = activity.findViewById(R.id.main_rv);
		if (rv != null) {
			rv.setHasFixedSize(true);
			// Turning off change animations makes item changes, such as download progress, rebind
			// in place without a crossfade.
			RecyclerView.ItemAnimator animator = rv.getItemAnimator();
			((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
			rv.setLayoutManager(mLayoutManager);
			rv.setAdapter(cha);
			((UBAndroid) activity.getApplication()).logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.category_view,
					null, "displayed", this.getClass().getSimpleName(), "cats view initializing on tablet");
		}
		if (activity != null) {
			showInAppActions(activity);
		}
	}

	public void setHamburgerMenuAdapter(HamburgerMenuAdapter hamburgerMenuAdapter) {
		this.hamburgerMenuAdapter = hamburgerMenuAdapter;
	}

	/**
	 * Does nothing unless the activity is a MainActivity that is currently active;
	 * initCatDownloadStates still marks cats as updating in that case. When startService throws
	 * IllegalStateException, the service is started in the foreground instead and that choice is
	 * saved in start_update_in_foreground.
	 */
	private void startUpdateService(UBActivity activity){
		Log.i("jjj", "startUpdateService()");
		boolean mainActivityIsActive = (activity instanceof MainActivity && MainActivity.activityIsActive);
		if (mainActivityIsActive) {
			PropsLoader prop = PropsLoader.getProperties(activity);
			try {
				activity.startService(new Intent(activity, UpdateService.class));
			} catch (IllegalStateException e) {
				Log.i("jjjsync", "SDK is O or later, calling startForegroundService");
				ContextCompat.startForegroundService(activity, new Intent(activity, UpdateService.class));
				prop.setProperty(PropsLoader.Property.start_update_in_foreground, "true");
				prop.save(activity);
			}
			isSyncing = true;
			// Receives the update service's messages: what 2 means the client was unregistered
			// (the download run ended), and what 3 carries one cat's progress, with the cat code
			// in the bundle and the percentage in arg1.
			Messenger catDownloadMessenger = new Messenger(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 2: // service unregistered the client
							Log.i("jjj", "CatsView MSG_UNREGISTER_CLIENT");
							// The first unregister while isSyncing unbinds, runs the post-service
							// steps, clears cats_updating and checks whether any cats exist; a
							// repeat only sets isSyncing to false again.
							if (isSyncing) {
								unbind(activity);
								callPostServiceHandler(activity);
								PropsLoader props = PropsLoader.getProperties(activity);
								props.setProperty(PropsLoader.Property.cats_updating, "false");
								postServiceRefresh(activity);
								props.save(activity);
							}
							isSyncing = false;
							break;
						case 3: { // download progress of a cat
							Bundle b = msg.getData();
							if (b != null) {
								final int catCode = b.getInt(UpdateServiceConnection.BundleValues.CAT_CODE_BACK.name());
								final int percentage = msg.arg1;
								// The progress value goes to whichever model exists; on the phone
								// the whole cats_rv adapter is then told its data changed.
								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										if (UBActivity.getTabMode() && cha != null) {
											cha.setUpdateProgress(catCode, percentage);
										} else if (clm != null) {
											clm.setUpdateProgress(catCode, percentage);
											RecyclerView rv = activity.findViewById(R.id.cats_rv);
											if (rv != null) {
												CategoryNonTabletMainListModel.CatsListRecyclerViewAdapter adapter =
														(CategoryNonTabletMainListModel.CatsListRecyclerViewAdapter) rv.getAdapter();
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}
											}
										}
									}
								});
							}
							break;
						}
						default: {
							super.handleMessage(msg);
							break;
						}
					}
				}
			});
			// cats_updating is saved as true before the bind and cleared again only in the
			// unregister case; the bind passes flags 0, so it does not create the service and
			// relies on the start call above.
			String baseUrl = prop.getAlwaysLiveBaseUrl(activity);
			String creatorCode = activity.getString(R.string.creator_id);
			String creatorCustomer = prop.getCustomerKey();
			String dataDir = UBActivity.getDataDir(activity);
			prop.setProperty(PropsLoader.Property.cats_updating, "true");
			prop.save(activity);
			usc = new UpdateServiceConnection(catDownloadMessenger, creatorCustomer, creatorCode, dataDir,
					baseUrl);
			activity.bindService(new Intent(activity, UpdateService.class), usc, 0);
		}
	}

	/**
	 * Releases only the update service connection; if the service is not bound, the
	 * IllegalArgumentException is logged instead of thrown, so calling this again only logs.
	 */
	public void unbind(Context context){
		if (usc == null){
			return;
		}
		try {
			context.unbindService(usc);
		} catch (IllegalArgumentException e){
			Log.i("ub", "CatsView.unbind(): " + e);
		}
	}

	/**
	 * Starts the SyncService.
	 */
	public void sync(final UBActivity activity){
		// A progress overlay is shown, a worker thread downloads the profile, and
		// postThreadHandler, which runs on the thread that called sync(), then starts and binds
		// SyncService; the unregister message ends the flow.
		PropsLoader properties = PropsLoader.getProperties(activity);
		final String baseUrl = properties.getBaseUrl(activity);
		String customerKey = properties.getCustomerKey();
		final Profile profile = new Profile(activity, customerKey);
		// For the sync progress circle
		final FrameLayout updatingFL = activity.findViewById(R.id.updating_fl);
		if (updatingFL != null){
			updatingFL.setVisibility(VISIBLE);
		}

		Messenger syncViewMsgr = new Messenger(new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what){
					case 2: // SyncService unregistered the client
						// Acts only on the first unregister of a running sync; isSyncing is
						// cleared first, so a later duplicate message falls through.
						if (isSyncing){
							isSyncing = false;
							if (ssc != null) {
								try {
									activity.unbindService(ssc);
								} catch (IllegalArgumentException e) {
									Log.i(TAG, "CatsView, SyncService.MSG_UNREGISTER_CLIENT: " + e);
								}
							}
							// At most the first 100 characters are logged, e.g. a 250-character
							// profile string logs 100 characters, and null logs an empty string.
							String profileJsonString = profile.getProfileString();
							Log.i(TAG, "CatsView, SyncService.MSG_UNREGISTER_CLIENT: saving profileString: "
									+ (profileJsonString == null ? "" : profileJsonString.substring(0, Math.min(100, profileJsonString.length()))));
							profile.saveProfileString(activity);
							// Reset all singletons used by the syncing activity, CatsView
							ResourceDB.resetInstance();
							CategoriesDB.resetInstance();
							BundleImage.deleteImagesDir(activity);
							SQLStyleJS.deleteJSDir(activity);
							ResourceBundle.clearImageCache();
							CatImageCache.getCatImageCache().clear();
							SyncNotes.resetInstance();
							ForuProfile.resetInstance();
							BadgePropsLoader.getProperties(activity);
							BadgePropsLoader.resetInstance();

							PropsLoader.resetInstance();
							UBUserSettingsDB.resetInstance();
							UBGroupSettingsDB.resetInstance();
							UBAlertsDB.resetInstance();
							// After the singletons and caches are cleared, the account info is
							// refreshed with a null second argument.
							UBActivity.updateAccountInfo(activity, null);

							// arg1 must hold a SyncResult ordinal; a value outside values() throws
							// ArrayIndexOutOfBoundsException here.
							SyncService.SyncResult result = SyncService.SyncResult.values()[msg.arg1];
							if (result == SyncService.SyncResult.fail_cant_create_file){
							}
							// The post-sync bookkeeping runs first, then the overlay is hidden and
							// the reloaded models are checked again, which may start the update
							// service. postServiceRefresh is skipped in that case because the
							// update flow calls it when it ends.
							callPostServiceHandler(activity);
							if (updatingFL != null){
								updatingFL.setVisibility(GONE);
							}
							initCatDownloadStates(activity, true);
							if (!catsStillUpdating) {
								postServiceRefresh(activity);
							}
						}
						break;
					default:
						super.handleMessage(msg);
						break;
				}
			}
		});
		// Built with the caller's looper, so the service start and bind happen on that thread once
		// the worker signals that the profile is loaded.
		final Handler postThreadHandler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				PropsLoader pl = PropsLoader.getProperties(activity);
				try {
					activity.startService(new Intent(activity, SyncService.class));
				} catch (IllegalStateException e){
					Log.i("jjjsync", "SyncActivity.startSync(), SDK is Oreo or later, calling startForegroundService");
					ContextCompat.startForegroundService(activity, new Intent(activity, SyncService.class));
					pl.setProperty(PropsLoader.Property.start_update_in_foreground, "true");
					pl.save(activity);
				}
				// syncing is saved as true here and removed later by callPostServiceHandler.
				pl.setProperty(PropsLoader.Property.syncing, "true");
				pl.save(activity);

				isSyncing = true;
				ssc = new SyncServiceConnection(syncViewMsgr, profile,
						UBActivity.getDataDir(activity), baseUrl);
				activity.bindService(new Intent(activity, SyncService.class), ssc, 0);
				return false;
			}
		});
		// The profile download runs off the calling thread; sendEmptyMessage hands control back to
		// postThreadHandler only when the download call returns.
		new Thread(new Runnable() {
			public void run() {
				profile.getProfileDataFromWeb(activity, baseUrl);
				postThreadHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Used at the end of both service flows. getSyncKeySum answers through the callback with the
	 * new keysum in msg.obj; the callback replaces the syncing flag with donesyncing, records the
	 * time in epoch milliseconds and the build, stores a non-null keysum, and then refreshes the
	 * search icon, the purchase banner and updateDoneHandler.
	 */
	private void callPostServiceHandler(final UBActivity activity){
		UBActivity.getSyncKeySum(activity, new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				Log.i(TAG, "callPostServiceHandler()");
				PropsLoader pl = PropsLoader.getProperties(activity);
				pl.remove(PropsLoader.Property.syncing);
				pl.setProperty(PropsLoader.Property.donesyncing, "true");
				pl.setProperty(PropsLoader.Property.lastsync, "" + System.currentTimeMillis());
				pl.setProperty(PropsLoader.Property.lastsyncbuild, UBActivity.getBuildString(activity));
				pl.save(activity);
				String newSyncKeysum = (String) msg.obj;
				if (newSyncKeysum != null) {
					pl.setSyncKeysum(newSyncKeysum, activity);
				}
				if (MainActivity.activityIsActive) {
					MainActivity.showSearchIcon(activity);
				}
				showInAppActions(activity);
				updateDoneHandler.sendEmptyMessage(0);
				return false;
			}
		}));
	}

	public boolean getHasContent(){
		return hasContent;
	}

	/**
	 * Updates the alerts and the category views from the current settings.
	 */
	public void updateSettingBasedItems(UBActivity activity, boolean refresh, boolean forceRefresh){
		if (activity != null) {
			if (forceRefresh){
				alertsErrorOccurredBefore = true;
			} else if (alertsErrorOccurredBefore){
				alertsErrorOccurredBefore = false;
				refresh = true;
			}
			// Alerts are copied from the group settings before either model reads them.
			UBAlertsDB.copyAlertsFromGroupSettings(activity);
			if (clm != null) {
				boolean hasSingleCat = CategoryListModel.hasSingleCat(activity);
				clm.updateAlerts(activity, activity.findViewById(R.id.alerts_and_cat_list_ll),
						activity.getSupportFragmentManager(), changeActionbarLogoHandler, refresh, hasSingleCat, forceRefresh);
				// On the phone, a refresh reloads the model and notifies both lists so the hidden
				// reorder list stays current.
				if (refresh) {
					clm.refresh();
					notifyRVs(activity);
				}
			} else if (cha != null) {
				// The tablet path hands refresh and forceRefresh to the adapter and always
				// refreshes the tablet messages view.
				cha.updateAlerts(activity, activity.getSupportFragmentManager(), refresh, forceRefresh);
				MainActivity.refreshTabletMessagesView(activity);
			}
		}
	}

	/**
	 * The search bar is shown only when an "ICS" resource exists, and it is set up from that
	 * resource's extra string.
	 */
	public void updateAssistSearchBar(UBActivity activity) {
		RelativeLayout searchBarContainerRL = activity.findViewById(R.id.search_bar_container_rl);
		ResourceDB resourceDB = ResourceDB.getResourceDB(activity);
		ResourceRec searchBarDefinitionRR = resourceDB.getResourceByType(activity, "ICS");
		if (searchBarDefinitionRR != null) {
			searchBarContainerRL.setVisibility(View.VISIBLE);
			final EditText editText = searchBarContainerRL.findViewById(R.id.search_et);
			String searchUrlBase = null;
			// The extra has the form "<hint>^<search url>"
			String ICSString = searchBarDefinitionRR.getExtra();
			if (ICSString != null){
				// Only the first '^' splits the extra, and later ones stay in the URL part;
				// without any '^', neither a hint nor a URL is set, so searches only show the
				// error toast.
				if (ICSString.contains("^")){
					editText.setHint(ICSString.substring(0, ICSString.indexOf("^")));
					searchUrlBase = ICSString.substring(ICSString.indexOf("^") + 1);
				}
			}

			final String finalSearchUrlBase = searchUrlBase;
			// The search IME action, the Done action or an Enter key-down triggers a search; the
			// event is consumed even when the query is empty, and nothing is launched in that
			// case.
			editText.setOnEditorActionListener((v, actionId, event) -> {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					String inputQuery = editText.getText().toString();
					if (!inputQuery.isEmpty()) {
						// The query is appended encoded with "&q=", so the base must already contain
						// '?'; "<base>?src=app" and "heart" give "<base>?src=app&q=heart".
						if (finalSearchUrlBase != null && finalSearchUrlBase.contains("?")) {
							String url = finalSearchUrlBase + "&q=" + Uri.encode(inputQuery);
							Log.i("UB_CatsView", "Launching search URL: " + url);
							UBUrl.webLaunch(url, activity, null);
							((UBAndroid) activity.getApplication()).logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.assist_search,
									"search_url", url, activity.getClass().getSimpleName(), null);
						} else {
							Toast.makeText(activity, "Search URL is not set in the ICS resource.", Toast.LENGTH_LONG).show();
							Log.e("UB_CatsView", "Search URL is not set in the ICS resource.");
						}
					}
					return true;
				}
				return false;
			});
			Button clearTextButton = searchBarContainerRL.findViewById(R.id.clear_text_b);
			if (clearTextButton != null) {
				// The clear button looks up search_et again, empties it and gives it focus.
				clearTextButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText cet = searchBarContainerRL.findViewById(R.id.search_et);
						if (cet != null) {
							cet.setText("");
							cet.requestFocus();
						}
					}
				});
			}
		} else {
			searchBarContainerRL.setVisibility(View.GONE);
		}
	}

	/**
	 * Initializes the download states of the cats and starts the update service if any cat needs updating.
	 *
	 * @return true if a cat needs updating and startUpdateService() was called, false otherwise.
	 */
	public boolean initCatDownloadStates(UBActivity activity, boolean refresh) {
		Log.i("jjjsync", "CatsView.initCatDownloadStates()");
		// Reset first, so the flag is false whenever neither model asks for a download.
		catsStillUpdating = false;
		if (UBActivity.getTabMode()) {
			if (cha != null) {
				// With refresh set, the model reloads its categories before the download states
				// are checked, as after a sync.
				if (refresh){
					cha.refresh();
				}
				// True is returned and catsStillUpdating set even when startUpdateService skipped
				// the start because MainActivity was not active.
				if (cha.initCatDownloadStates(activity)) {
					startUpdateService(activity);
					catsStillUpdating = true;
					return true;
				}
			}
		} else if (clm != null){
			if (refresh){
				clm.refresh();
			}
			if (clm.initCatDownloadStates()) {
				startUpdateService(activity);
				catsStillUpdating = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Called after a service has finished. Deletes the content and restarts if there are no cats.
	 */
	private void postServiceRefresh(Activity activity){
		// The count comes from CategoriesDB, not from the view models, so it reflects what the
		// services stored.
		int numCats = CategoriesDB.getCategoriesDB(activity).getNumCats();
		Log.i(TAG, "postServiceRefresh, numCats: " + numCats);
		if (numCats == 0) {
			// Nothing got downloaded - reset things so sync will work.
			UBActivity.deleteContentAndRestart(null, activity, false, false);
		}
	}

	public void notifyCatsModelDataChanged() {
		if (UBActivity.getTabMode()){
			if (cha != null){
				cha.notifyDataSetChanged();
			}
		} else if (clm != null) {
			clm.notifyDataSetChanged();
		}
	}

	/**
	 * Forwarded only to the update service connection; it is a no-op before that service is bound,
	 * and the sync connection is not told.
	 */
	public void setActivityIsActive(boolean activityIsActive) {
		if (usc != null){
			usc.setActivityIsActive(activityIsActive);
		}
	}

	public boolean getCatsStillUpdating(){
		return catsStillUpdating;
	}

	/**
	 * Loads in-app actions in two asynchronous steps, Billing.init and then getInAppActions, whose
	 * reply carries an "ACTION_LIST" bundle. Only the first action is used: it updates the
	 * hamburger menu and drives the purchase banner. Nothing happens in the reply while
	 * hamburgerMenuAdapter is unset.
	 */
	private void showInAppActions(final UBActivity activity){
		Billing.init(activity, false, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Billing bil = Billing.getInstance();
				if (bil != null) {
					bil.getInAppActions(activity, (new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							InAppAction action = null;
							ArrayList<InAppAction> actionList;
							Bundle b = msg.getData();
							if (b != null) {
								// A missing bundle counts as an empty list; a bundle without the
								// key yields null, which the check below treats the same way.
								actionList = b.getParcelableArrayList("ACTION_LIST");
							} else {
								actionList = new ArrayList<>();
							}
							if (activity != null && hamburgerMenuAdapter != null) {
								boolean updateMenuItemsBecauseActionChanged = false;
								// A non-empty list replaces the menu's action; an empty one
								// removes the previous action, and the menu items and action-bar
								// badge are rebuilt only when one of these changes happened.
								if (actionList != null && !actionList.isEmpty()) {
									action = actionList.get(0);
									hamburgerMenuAdapter.setInAppAction(action);
									updateMenuItemsBecauseActionChanged = true; // we either need to add action or change out dynamic vals
								} else { // no new actions. but we might need to delete existing.
									action = hamburgerMenuAdapter.getInAppAction();
									if (action != null) {
										hamburgerMenuAdapter.setInAppAction(null);
										updateMenuItemsBecauseActionChanged = true;
									}
								}
								if (updateMenuItemsBecauseActionChanged) {
									hamburgerMenuAdapter.initMenuItems();
									hamburgerMenuAdapter.updateActionBarBadge(activity);
								}
								final RelativeLayout outerRL = activity.findViewById(R.id.purchase_outer_rl);
								final InAppAction finalAction = action;
								final RelativeLayout rl = activity.findViewById(R.id.purchase_rl);
								final Button dismissButton = activity.findViewById(R.id.done_b);
								if (outerRL != null) {
									if (action == null) {
										outerRL.setVisibility(View.GONE);
									} else {
										final PropsLoader props = PropsLoader.getProperties(activity);
										// Dismissal is remembered separately for preview and
										// non-preview users. Example: dismissing the banner while
										// previewing hides it for previews only, so after sign-in
										// it shows again unless the other flag is also set.
										boolean previewing = props.getSignInFlag() == OnBoardingWebView.SignInFlag.previewing;
										boolean previewDismissed = props.isPreviewPurchaseBannerDismissed(activity);
										boolean otherDismissed = props.isOtherPurchaseBannerDismissed(activity);
										boolean previewAndDismissed = previewing && previewDismissed;
										boolean forProdVersionAndDismissed = !previewing && otherDismissed;

										// The banner needs an action that was not dismissed for
										// the current mode and whose getShowInAppStore() is true.
										if (previewAndDismissed || forProdVersionAndDismissed) {
											// User dismissed the purchase banner before. Don't show it again.
											outerRL.setVisibility(View.GONE);
										} else if (!action.getShowInAppStore()) {
											outerRL.setVisibility(View.GONE);
										} else {
											outerRL.setVisibility(View.VISIBLE);
										}
										// Tapping the banner forwards the action to
										// catClickHandler like a list click; related-products
										// actions are also logged, as a click when the URL
										// contains "relatedproducts" and otherwise as learn-more.
										rl.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (catClickHandler != null) {
													Message newMsg = new Message();
													newMsg.obj = finalAction;
													catClickHandler.sendMessage(newMsg);

													if (finalAction.isRelatedProductsIAA()) {
														String action = finalAction.getUrl();
														boolean isRelatedProducts = false;
														if (action != null && action.contains("relatedproducts")) {
															isRelatedProducts = true;
														}
														// Log the RP banner click.
														((UBAndroid) activity.getApplication()).logFirebaseAnalyticsEvent(isRelatedProducts ?
																		UBAndroid.AnalyticsView.related_products_click : UBAndroid.AnalyticsView.related_products_learnmore,
																"location", "banner", activity.getClass().getSimpleName(), null);
													}
												}
											}
										});
										LinearLayout buyLL = rl.findViewById(R.id.buy_ll);
										LinearLayout previewVersionLL = rl.findViewById(R.id.preview_version_ll);
										// Preview users see the preview layout with a white arrow;
										// everyone else sees the buy layout with the action's
										// display text and a black arrow.
										if (previewing) {
											buyLL.setVisibility(View.GONE);
											previewVersionLL.setVisibility(View.VISIBLE);
											dismissButton.setBackgroundResource(R.drawable.btn_states_down_arrow_white);
										} else {
											buyLL.setVisibility(View.VISIBLE);
											previewVersionLL.setVisibility(View.GONE);
											dismissButton.setBackgroundResource(R.drawable.btn_states_down_arrow_black);
											String displayText = action.getDisplayText();
											TextView tv = rl.findViewById(R.id.custom_tv);
											tv.setText(displayText);
										}
										// Dismissing hides the banner and saves the flag for the
										// current mode, so showInAppActions keeps it hidden on
										// later calls.
										dismissButton.setOnClickListener(new Button.OnClickListener() {
											@Override
											public void onClick(View view) {
												outerRL.setVisibility(View.GONE);
												if (previewing) {
													props.setPreviewPurchaseBannerDismissed(activity);
												} else {
													props.setOtherPurchaseBannerDismissed(activity);
												}
												if (finalAction.isRelatedProductsIAA()) {
													// Log the banner dismissal.
													((UBAndroid) activity.getApplication()).logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.related_products_dismiss,
															null, null, activity.getClass().getSimpleName(), null);
												}
											}
										});
									}
								}
							}
							return false;
						}
					})));
				}
				return false;
			}
		}));
	}

	/**
	 * Enables or disables reordering.
	 *
	 * @param enable true if turning on reordering, false otherwise
	 */
	public void setListDraggable(Activity activity, boolean enable) {
		if (UBActivity.getTabMode()) {
			return;
		}

		if (clm != null) {
			if (enable) {
				clm.prepareForReordering();
			}
			setRVVisibility(activity, enable);
		}
	}

	/**
	 * Saves user content order.
	 */
	public void saveOrder(Activity activity) {
		if (UBActivity.getTabMode()) {
			return;
		}

		if (clm != null) {
			clm.saveOrder(activity);
			notifyRVs(activity);
			setRVVisibility(activity, false);
		}
	}

	/**
	 * Reverts back to the last order.
	 */
	public void revertOrder(Activity activity) {
		if (UBActivity.getTabMode()) {
			return;
		}

		if (clm != null) {
			clm.revertOrder();
			notifyRVs(activity);
			setRVVisibility(activity, false);
		}
	}

	/**
	 * Sets custom order back to default.
	 *
	 * @param activity MainActivity
	 */
	public void resetOrder(Activity activity) {
		if (UBActivity.getTabMode()) {
			return;
		}

		if (clm != null) {
			clm.resetOrder(activity);
			notifyRVs(activity);
			setRVVisibility(activity, false);
		}
	}

	/**
	 * Notifies whichever lists are present, visible or not, so the one swapped in next shows
	 * current data.
	 */
	private void notifyRVs(Activity activity) {
		RecyclerView rv = activity.findViewById(R.id.cats_rv);
		if (rv != null) {
			CategoryNonTabletMainListModel.CatsListRecyclerViewAdapter adapter =
					(CategoryNonTabletMainListModel.CatsListRecyclerViewAdapter) rv.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		RecyclerView rv_reorder = activity.findViewById(R.id.cats_reorderable_rv);
		if (rv_reorder != null) {
			CategoryNonTabletMainListModel.CatsListRecyclerViewAdapter adapter =
					(CategoryNonTabletMainListModel.CatsListRecyclerViewAdapter) rv_reorder.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Controls visibility of the RecyclerView for the normal view (cats_rv) and the reorderable view (cats_reorderable_rv).
	 *
	 * @param activity MainActivity
	 * @param isDraggable true if is showing the view for drag and drop, false otherwise
	 */
	private void setRVVisibility(Activity activity, boolean isDraggable){
		RecyclerView rv = activity.findViewById(R.id.cats_rv);
		rv.setVisibility(isDraggable? View.GONE : View.VISIBLE);

		RecyclerView rv_reorder = activity.findViewById(R.id.cats_reorderable_rv);
		rv_reorder.setVisibility(isDraggable? View.VISIBLE : View.GONE);
	}

	/**
	 * Because the child always reports that it can scroll up, the SwipeRefreshLayout never starts
	 * its pull-to-refresh gesture.
	 */
	@Override
	public boolean canChildScrollUp() {
		return true;
	}

	public enum HandlerMessage {
		change_logo_to_unbound,
		change_logo_to_app,
	}
}
