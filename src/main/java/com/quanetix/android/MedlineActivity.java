/*
 * Runs a Medline search screen with two limit fragments, Classic and Clinical, and makes the
 * selected tab's frame visible. A search turns the query and the active fragment's limits into a
 * SearchData. Its params string goes to the front of a JSON history file in the data dir, and the
 * results are fetched on a background thread. The reply comes back on the main looper and fills
 * the results list, or a toast appears when the reply is empty or fails to parse. An incoming
 * SEARCH_DATA extra and the history dialog both go through showSearch to restore tab and query
 * before searching again.
 */
package com.quanetix.android;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.quanetix.android.category.MedlineCategory;
import com.quanetix.android.medline.MedlSearchContainer;
import com.quanetix.android.medline.MedlSearchFrag;
import com.quanetix.android.medline.SearchData;
import com.quanetix.android.sync.HttpConn;
import com.quanetix.android.utility.PropsLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Medline search: query, Classic and Clinical limits, results, and the kept searches (params strings).
 */
public class MedlineActivity extends UBActivity implements MedlSearchFrag.OnFragmentInteractionListener, MedlSearchContainer {
	static final String SEARCH_DATA = "medl_search_data";
	private static final String HISTORY = "medline_history.json";
	/**
	 * frags, FRAMES and the MedlSearchFrag.SearchType ordinals share one index, the tab position
	 * (0 Classic, 1 Clinical).
	 */
	private static final int[] FRAMES = {R.id.medl_classic_fl, R.id.medl_clinical_fl};
	private final MedlSearchFrag[] frags = new MedlSearchFrag[2];
	private EditText queryET;
	private TabLayout tabs;
	/**
	 * The selected tab position, set by showTab; searchButtonClick maps 0 to "M" and 1 to "C".
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medline_activity_ll);
		if (getTabMode()) {
			MainActivity.setupTabletActionBar(this, v -> finish(), true);
		} else {
			// On a phone the category extra must be present, because its name becomes the title.
			setTitle(getIntent().<MedlineCategory>getParcelableExtra(IntentExtraField.category.name()).getName());
		}
		// The unselected limits stay INVISIBLE, not GONE, so their rows are bound for populateFields.
		for (int i = 0; i < 2; i++) {
			String tag = MedlSearchFrag.SearchType.values()[i].name();
			// Reuses a fragment the manager restored under its tag, so a recreated activity does
			// not add a second copy.
			frags[i] = (MedlSearchFrag) getSupportFragmentManager().findFragmentByTag(tag);
			if (frags[i] == null) {
				frags[i] = MedlSearchFrag.newInstance(tag);
				getSupportFragmentManager().beginTransaction().add(FRAMES[i], frags[i], tag).commit();
			}
			// Set on reused and new fragments alike, so both send their button clicks to this
			// activity.
			frags[i].setMedlSearchContainer(this);
		}
		tabs = findViewById(R.id.medl_tabs);
		tabs.addTab(tabs.newTab().setText(R.string.medl_classic));
		tabs.addTab(tabs.newTab().setText(R.string.medl_clinical));
		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			public void onTabSelected(TabLayout.Tab tab) {
				showTab(tab.getPosition());
			}

			public void onTabUnselected(TabLayout.Tab tab) {
			}

			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		queryET = findViewById(R.id.medl_query_et);
		queryET.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				for (MedlSearchFrag f : frags) {
					// Fragments whose view is not created yet are skipped.
					if (f.getView() != null) {
						f.setSearchButtonEnabled(!s.toString().trim().isEmpty());
					}
				}
			}
		});
		SearchData sd = getIntent().getParcelableExtra(SEARCH_DATA);
		if (sd != null) {
			// Restores the tab and query first, then runs the passed search as it stands.
			showSearch(sd.getParamsString());
			search(sd);
		}
	}

	/** Selects the tab and query of a params string; gives the tab. */
	private int showSearch(String p) {
		// Any st value other than "C", a missing one included, selects Classic (0).
		int t = "C".equals(param(p, "st")) ? 1 : 0;
		tabs.getTabAt(t).select();
		// Joins the two values, and a missing key adds "", so keywords=heart+failure with no
		// subject shows "heart failure".
		queryET.setText(param(p, "keywords") + param(p, "subject"));
		return t;
	}

	private void showTab(int t) {
		type = t;
		findViewById(FRAMES[t]).setVisibility(View.VISIBLE);
		// With two tabs, 1 - t is the other frame.
		findViewById(FRAMES[1 - t]).setVisibility(View.INVISIBLE);
		// Switching tabs hides results from the previous search.
		findViewById(R.id.medl_results_lv).setVisibility(View.GONE);
	}

	/** A value of a params string, '+' as a space. */
	private static String param(String params, String key) {
		// The first pair whose key matches wins; the '=' in the prefix test keeps key "st" from
		// matching "sts=x". Only '+' becomes a space, and percent escapes stay as they are.
		for (String pair : params.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1).replace('+', ' ');
			}
		}
		return "";
	}

	private List<String> history() {
		List<String> list = new ArrayList<>();
		try {
			// readDataFile gives null for a missing file, and parsing null throws, so a first run
			// and a corrupt file both fall to the catch and yield an empty list.
			JSONArray a = new JSONArray(readDataFile(this, HISTORY));
			for (int i = 0; i < a.length(); i++) {
				list.add(a.getString(i));
			}
		} catch (Exception e) {
			// none yet
		}
		return list;
	}

	/** Keeps the search in the history and asks the server. */
	private void search(SearchData sd) {
		String p = sd.getParamsString();
		List<String> list = history();
		// Newest first; a repeated search is added again rather than moved, and nothing here trims
		// the list.
		list.add(0, p);
		// An I/O error here surfaces as a RuntimeException from createFile.
		createFile(this, HISTORY, new JSONArray(list).toString());
		PropsLoader prop = PropsLoader.getProperties(this);
		String url = prop.getBaseUrl(this) + getMainServletName() + "/medline?" + p;
		// The handler is bound to the main looper, so showResults updates views on the UI thread.
		HttpConn.getWebDataInThread(url, new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				showResults((String) msg.obj);
				return true;
			}
		}), true, prop.getCustomerKey(), getDeviceID(this), getPlatform(this), PropsLoader.getCreatorId(this),
				getPartnerId(this));
	}

	private void showResults(String answer) {
		List<String> rows = new ArrayList<>();
		try {
			// Expects an object with an "articles" array; one article missing title, author,
			// journal or date aborts the whole loop, and rows already built stay.
			JSONArray arts = new JSONObject(answer).getJSONArray("articles");
			for (int i = 0; i < arts.length(); i++) {
				JSONObject a = arts.getJSONObject(i);
				rows.add(a.getString("title") + "\n" + a.getString("author") + ". " + a.getString("journal") + ", " +
						a.getString("date"));
			}
		} catch (Exception e) {
			// null marks a failure (a null or malformed reply), so the toast says medl_failed; an
			// empty articles array keeps answer and gives medl_none.
			answer = null;
		}
		ListView lv = findViewById(R.id.medl_results_lv);
		lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		lv.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
		if (rows.isEmpty()) {
			Toast.makeText(this, answer == null ? R.string.medl_failed : R.string.medl_none, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		View lv = findViewById(R.id.medl_results_lv);
		// Back first closes an open results list and only then leaves the screen.
		if (lv.isShown()) {
			lv.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		// The fragment's buttons come through MedlSearchContainer; nothing is sent here.
	}

	/** Choosing a kept search restores its tab, query and limits and searches again. */
	@Override
	public void historyButtonClick(View v) {
		final List<String> list = history();
		String[] labels = new String[list.size()];
		for (int i = 0; i < labels.length; i++) {
			String p = list.get(i);
			labels[i] = param(p, "keywords") + param(p, "subject") + " (" +
					getString("C".equals(param(p, "st")) ? R.string.medl_clinical : R.string.medl_classic) + ")";
		}
		new AlertDialog.Builder(this).setTitle(R.string.medl_history).setItems(labels, (dialog, which) -> {
			String p = list.get(which);
			int t = showSearch(p);
			// Splits the pairs at their first '=' into parallel arrays; for example,
			// "st=C&keywords=asthma" gives keys {st, keywords} and vals {C, asthma}, with '+'
			// signs kept. vals is cloned only to get the right length.
			String[] keys = p.split("&"), vals = keys.clone();
			for (int i = 0; i < keys.length; i++) {
				vals[i] = keys[i].substring(keys[i].indexOf('=') + 1);
				keys[i] = keys[i].substring(0, keys[i].indexOf('='));
			}
			frags[t].populateFields(t, new SearchData(keys, vals, 0));
			// Rebuilds the search from the restored query and limits rather than reusing p, so the
			// history gains a new entry.
			searchButtonClick(null);
		}).show();
	}

	@Override
	public void searchButtonClick(View v) {
		String q = queryET.getText().toString().trim();
		if (q.isEmpty()) {
			return; // an empty query searches nothing
		}
		search(frags[type].getSearchData(q, type == 0 ? "M" : "C"));
	}
}
