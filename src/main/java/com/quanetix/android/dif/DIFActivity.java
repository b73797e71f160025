/*
 * Runs the drug interaction finder in one of two layouts: on phones a single DIFView steps through
 * its screens, and on tablets an IndexPanel search form sits beside a DIFResultsTablet results
 * pane. Fragments and the list adapter report back through the listener interfaces this class
 * implements. The activity then refreshes interactions on whichever view owns them in the current
 * mode and updates the selected-drug count and banner. The action bar title and menu items follow
 * the displayed DIFView child, so screen changes end with invalidateOptionsMenu. numInteractions,
 * set by onInteractionsChanged, is read by goBackDIF to decide whether to skip the interactions
 * screen.
 */
package com.quanetix.android.dif;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.quanetix.android.IndexAndRecActivity;
import com.quanetix.android.R;
import com.quanetix.android.RecordActivity;
import com.quanetix.android.UBActivity;
import com.quanetix.android.UBAndroid;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;
import com.quanetix.android.category.DrugInteractionsCategory;
import com.quanetix.android.record.IndexRecord;
import com.quanetix.android.record.RecordUrl;
import com.quanetix.android.utility.EdgeToEdgeEnforcement;
import com.quanetix.android.view.IndexPanel;

import java.util.ArrayList;

public class DIFActivity extends UBActivity implements InteractionListAdapter.InteractionsChangedListener, 
	AllDrugsFragment.DrugSelectedListener, SelectedDrugsFragment.SelDrugSelectedListener, 
	InteractionSignificanceFragment.InteractionSelectedListener, InteractionNameFragment.InteractionSelectedListener {
	private final String TAG = "DIFActivity";
	
	private DrawerLayout difTopLL; // root layout, inflated from dif_top_ll
	
	private DrugInteractionsCategory difCategory = null; // DIF category from which this activity was accessed  
    private IndexPanel indexPanel = null; // holds the search form on tablets
    private DIFView difView;
    private DIFResultsTablet difResultsTablet;
    private RelativeLayout searchFormRL; // the RelativeLayout that holds the search form on tablets
	
	private boolean setIndexToOpen = true; // tells whether the index panel should be opened in portrait
	private boolean isLandscape = false;
	
	private RelativeLayout recordBlack = null;
	
	private FrameLayout difVFFL; // the difView will get added here on phones
	
	private RelativeLayout searchResultsRL = null; // gets set each time initTabletDIF() runs
	/**
	 * Latest significant-effect count from onInteractionsChanged. It stays 0 until the first
	 * callback, and while it is 0 goBackDIF skips screen 1.
	 */
	private int numInteractions = 0;
	
	// Lets the IndexPanel request an action bar update by refreshing the options menu
	private Handler updateActionBarHandler = new Handler(new Handler.Callback() {
		// Any message triggers the refresh and its contents are ignored; returning true marks it
		// handled.
		public boolean handleMessage(Message msg) {
			DIFActivity.this.invalidateOptionsMenu();
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
		// Only tablets may rotate; phones are pinned to portrait before the layout is built.
		if (!(UBActivity.getTabMode())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		isLandscape = UBActivity.isLandscape(this);
		if (data != null) {
			// difCategory stays null when the intent carries no extras, and getAboutCode calls
			// difCategory.getCatCode(), so the info action needs it set.
			difCategory = (DrugInteractionsCategory) data.get(UBActivity.IntentExtraField.dif_category.name());
		}
		
		LayoutInflater inflater = getLayoutInflater();
		difTopLL = (DrawerLayout) inflater.inflate(R.layout.dif_top_ll, null);
		difVFFL = difTopLL.findViewById(R.id.dif_vf_fl);
		// difView is built in both modes because the tablet panes receive it, and the menu, back
		// handling and clear action all read it.
		difView = new DIFView(this, difCategory);
		
		setContentView(difTopLL);
		EdgeToEdgeEnforcement.applyPaddingForEdgeToEdge(this, findViewById(R.id.main_ll), true, false);
		
		// On tablets the DIF is shown in the search form and results panes; on phones the difView holds all screens
		if (UBActivity.getTabMode()) {
			difVFFL.setVisibility(View.GONE);
			initTabletDIF();
		}
		else {
			difVFFL.addView(difView);
		}
		
		setupActionBar();
	}
	
    private void initTabletDIF () {
        recordBlack = findViewById(R.id.record_black);

        // A null panel means this is the first run. On later runs from configuration changes the
        // existing panel and results pane are kept and only re-attached.
        if (indexPanel == null) {
        	
            indexPanel = new IndexPanel(difCategory, this,
                    null, null, null, null, null, null, null, recordBlack, updateActionBarHandler, difView);
            
            difResultsTablet = new DIFResultsTablet(this, difCategory, difView);
            
            if (!isLandscape) {
                // In portrait the panel is opened as setIndexToOpen says; in landscape its open
                // state is left untouched.
                indexPanel.setOpen(setIndexToOpen, false);
            }
        } else {
            indexPanel.configChanged(this);
            
            // the difResultsTablet is kept so it remembers which view it was on when the configuration changed

            // the recordBlack view has been recreated, so hand the new one to the index panel
            indexPanel.setRecordBlack(recordBlack);
        }

        // add the search field to its tablet specific layout:
        searchFormRL = findViewById(R.id.search_form_rl);
        // this runs again on configuration changes, so always remove the old views first
        searchFormRL.removeAllViews();
        // addView throws IllegalStateException while a view still has a parent, which is why each
        // container is emptied before re-adding the same panel instance.
        searchFormRL.addView(indexPanel);
        
        searchResultsRL = findViewById(R.id.search_results_layout_lrg);
        searchResultsRL.removeAllViews();
        searchResultsRL.addView(difResultsTablet);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
	@Override
	public void finish() {		
		super.finish();
	}
	
	private void setupActionBar () {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_title);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present:
		getMenuInflater().inflate(R.menu.main, menu);
		
		// Info and clear are shown only on the first DIFView screen (child 0), while search is
		// hidden on every screen.
		if (difView.getDisplayedChild() != 0) {
			menu.findItem(R.id.action_dif_info).setVisible(false);
			menu.findItem(R.id.action_dif_clear).setVisible(false);
		}
		else {
			menu.findItem(R.id.action_dif_info).setVisible(true);
			menu.findItem(R.id.action_dif_clear).setVisible(true);
		}
		
		menu.findItem(R.id.action_search).setVisible(false);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		int id = item.getItemId();

		// Up mirrors back: on phones it steps back through difView screens before finishing, and
		// on tablets it first returns the results pane from child 1 to child 0 and logs that the
		// drug selection view is displayed.
		if (id == android.R.id.home) {
			if (!UBActivity.getTabMode()) {
				if (difView.canGoBack()) {
					goBackDIF();
				}
				else {
					finish();
				}
			} else {
				if(difResultsTablet.getDisplayedChild() == 1){
					difResultsTablet.setDisplayedChild(0);
					((UBAndroid) getApplication()).logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.drugselection_view, null, 
							"displayed", this.getClass().getSimpleName(), "");
				}
				else{
					finish();
				}
			}
			
			return true;
		} else if (id == R.id.action_dif_clear) {	

			// The stored data is cleared before any view refresh, so the lists, counts and banners
			// redraw from an empty selection.
			DIFSelectedDB.getInstance(this).removeAllDrugs();
			DrugListAdapter.curSinglePos = DrugListAdapter.CUR_SINGLE_NONE;
			DIFDB.noInteractions.clear();
			
			if (UBActivity.getTabMode()) {
				difResultsTablet.refreshInteractions();
				difView.updateSelectedNumber();
				difView.refreshBothDrugLists();
				difResultsTablet.updateEffectsDupesBanner(null, 0, 0);
				difResultsTablet.tabletBannerClear();
				difView.clearAndResetFindDrugsList();
			}
			else {
				difView.updateSelectedNumber();							
				difView.refreshBothDrugLists();
				difView.updateBanner(difCategory, -1);
				difView.clearAndResetFindDrugsList();
			}
			Toast.makeText(this, R.string.dif_clear_message, Toast.LENGTH_SHORT).show();
			return true;
		} else if (id == R.id.action_dif_info) {
			
			// getAboutCode chooses the record; the two branches build the same IndexRecord and
			// differ only in the activity that opens it.
			int aboutCode = getAboutCode();
			if (getTabMode()) {
				IndexRecord ir = new IndexRecord(new RecordUrl(aboutCode, 0), null);
				
				Intent intent = new Intent();
				intent.setClass(this, IndexAndRecActivity.class);
				intent.putExtra(UBActivity.IntentExtraField.record.name(), ir);
				
				startActivityForResult(intent, 0);
			} else {
				IndexRecord ir = new IndexRecord(new RecordUrl(aboutCode, 0), null);
								
				Intent intent = new Intent();
				intent.setClass(this, RecordActivity.class);
				intent.putExtra(UBActivity.IntentExtraField.record.name(), ir);
				
				startActivityForResult(intent, 0);
			}
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

   @Override
   public void onDrugSelected(int pos) { // from AllDrugsFragment
	   if(!UBActivity.getTabMode()) {
		   difView.refreshInteractions();
	   } else {
		   // On tablets any single-drug selection marker is reset before refreshing, so the
		   // results pane is rebuilt without it.
		   DrugListAdapter.curSinglePos = DrugListAdapter.CUR_SINGLE_NONE;
		   difResultsTablet.refreshInteractions();
	   }
		
	   difView.updateSelectedNumber();
   }
   
   @Override
   public void onSelDrugSelected(int pos) {
	   if(!UBActivity.getTabMode()) {
		   difView.refreshInteractions();
	   } else {
		   difResultsTablet.refreshInteractions();
	   }
	   difView.updateSelectedNumber();
   }
   
   @Override
   public void onSingleDrugSelected(Drug drug) {
	   if(getTabMode()) {
		   difResultsTablet.showSingleInteractions(drug);
	   } else {
		   difView.showSingleInteractions(drug);
	   }
   }

   @Override
   public void onInteractionSelected(int msg) { // from either InteractionSignificanceFragment or InteractionNameFragment
	   // -1 closes the activity and 0 restores the default action bar; any other value is ignored.
	   if (msg == -1) {
		   DIFActivity.this.finish();
		   return;
	   }
	   if (msg == 0) {
		   setupActionBar();
	   }
	   
   }
   
   @Override
   public void onInteractionsChanged(int sigEffects, int dupeEffects) {
		   // Only the significant-effect count is kept for goBackDIF; the duplicate count goes to
		   // the tablet banner alone.
		   this.numInteractions = sigEffects;
		   if (getTabMode()){
			   difResultsTablet.updateEffectsDupesBanner(null, sigEffects, dupeEffects);
		   } else {
			   difView.updateBanner(difCategory, sigEffects);
		   }
   }

	@Override
	public void onBackPressed() {
		// Back unwinds in order: difView screens first, then the tablet results pane from child 1
		// to 0, and only then the default behaviour.
		if (difView.canGoBack()) {
			goBackDIF();
		}
		else {
			if (UBActivity.getTabMode() && difResultsTablet != null && difResultsTablet.getDisplayedChild() == 1) {
				difResultsTablet.setDisplayedChild(0);
				((UBAndroid) getApplication()).logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.drugselection_view, null, 
						"displayed", this.getClass().getSimpleName(), "");
			}
			else {
				super.onBackPressed();
			}
		}
	}
   
	public Category getCategory() {
		return this.difCategory;
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (UBActivity.getTabMode()) { 
			// initTabletDIF rebuilds the panes, re-attaches the kept panel and results view, and
			// hands the panel the new recordBlack.
			searchFormRL.removeAllViews();
			searchResultsRL.removeAllViews();
			
			initTabletDIF();
			
			if (indexPanel != null) {
				indexPanel.changedConfiguration(newConfig);
			}
		}
		else {
			// Phones have no separate panes, so only the banner is rebuilt for the new
			// configuration.
			difView.setBanner(difCategory);
		}
		invalidateOptionsMenu();
	}

	/**
	 * Each list entry is a regular expression applied with replaceAll, so parentheses are escaped
	 * and the leading space is removed as well, e.g. "Alcohol (lifestyle factor)" becomes
	 * "Alcohol". A name without the suffix is returned unchanged.
	 */
	public static String drugReplaces(String drugName){
		ArrayList<String> strList = new ArrayList<String>();
		strList.add(" \\(lifestyle factor\\)");
		
		String replDrugName = drugName;

		for(String str : strList){
			replDrugName = replDrugName.replaceAll(str, "");
		}
		return replDrugName;
	}

	public int getAboutCode() {
		// The "default" property is tried first and "cdr" second. A null value falls through, and
		// a value that does not parse as an int is logged and falls through too, so "abc" in
		// default leads to trying cdr.
		String aboutCode = CategoriesDB.getCategoriesDB(DIFActivity.this).getCategory(DIFActivity.this, difCategory.getCatCode()).getProperty(DIFActivity.this, "default");

		if (aboutCode != null) {
			try {
				return Integer.parseInt(aboutCode);
			} catch (NumberFormatException e) {
				Log.e(TAG, "getAboutCode()-> " + e.getMessage());
			}
		}

		aboutCode = CategoriesDB.getCategoriesDB(DIFActivity.this).getCategory(DIFActivity.this, difCategory.getCatCode()).getProperty(DIFActivity.this, "cdr");

		if (aboutCode != null) {
			try {
				return Integer.parseInt(aboutCode);
			} catch (NumberFormatException e) {
				Log.e(TAG, "getAboutCode()-> " + e.getMessage());
			}
		}

		// Reached only when neither property yields a parseable integer.
		return 1245000; // fallback record code for the DIF about page
	}

	public void updateActionBar(int pos) {
		// set the title according to the DIF screen being shown
		switch (pos) {
			case 0:
				getSupportActionBar().setTitle(getString(R.string.app_title));
				break;
			case 1:
				getSupportActionBar().setTitle(getString(R.string.dif_category_name));
				break;
			case 2:
				getSupportActionBar().setTitle(getString(R.string.dif_effects_header));
				break;
			default:
				break;
		}
		invalidateOptionsMenu();
	}

	private void goBackDIF() {
		if (difView.canGoBack()) {
			difView.showPrevious();
			// Example: on screen 2 with numInteractions 0, the first showPrevious lands on child
			// 1, so the next branch steps back again to child 0.
			if (difView.getDisplayedChild() == 0) {
				getSupportActionBar().setTitle(getString(R.string.app_title));
				setupActionBar();
				difView.clearAndResetFindDrugsList();
			}
			else if (difView.getDisplayedChild() == 1 && numInteractions == 0) {
				// skip the empty interactions screen
				difView.showPrevious();
				// After the second showPrevious the first screen is shown, so its title is set and
				// its find-drugs list reset, as on the normal return.
				getSupportActionBar().setTitle(getString(R.string.app_title));
				setupActionBar();
				difView.clearAndResetFindDrugsList();
			}
			else if (difView.getDisplayedChild() == 1) {
				// Child 1 reached with interactions present keeps the interactions screen title.
				getSupportActionBar().setTitle(getString(R.string.dif_category_name));
			}
			else if (difView.getDisplayedChild() == 2) {
				getSupportActionBar().setTitle(getString(R.string.dif_effects_header));
			}
			invalidateOptionsMenu();
		}
		else {
			// Reached only when difView is already on its first screen, so only the default title
			// and up button are reapplied.
			setupActionBar();
		}
	}

	/**
	 * Lets other DIF components read the last significant-effect count reported to this activity.
	 */
	public int getNumInteractions() {
		return numInteractions;
	}
}
