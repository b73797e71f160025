package com.quanetix.android;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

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
 * Medline search: query field, Classic and Clinical limits, results, and the history of searches
 * (their params strings, newest first, in the data dir).
 */
public class MedlineActivity extends UBActivity implements MedlSearchFrag.OnFragmentInteractionListener, MedlSearchContainer {
	static final String SEARCH_DATA = "medl_search_data";
	private static final String HISTORY = "medline_history.json";
	private static final String[] ST = {"M", "C"};
	private static final int[] FRAMES = {R.id.medl_classic_fl, R.id.medl_clinical_fl};
	private final MedlSearchFrag[] frags = new MedlSearchFrag[2];
	private EditText queryET;
	private TabLayout tabs;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medline_activity_ll);
		MedlineCategory cat = getIntent().getParcelableExtra(IntentExtraField.category.name());
		if (getTabMode()) MainActivity.setupTabletActionBar(this, v -> finish(), true);
		else if (cat != null) setTitle(cat.getName());
		// The unselected limits stay INVISIBLE, not GONE, so their rows are bound for populateFields.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < 2; i++) {
			String tag = MedlSearchFrag.SearchType.values()[i].name();
			frags[i] = (MedlSearchFrag) fm.findFragmentByTag(tag);
			if (frags[i] == null) {
				frags[i] = MedlSearchFrag.newInstance(tag);
				fm.beginTransaction().add(FRAMES[i], frags[i], tag).commit();
			}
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
				showTab(tab.getPosition());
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
					if (f.getView() != null) f.setSearchButtonEnabled(s.toString().trim().length() > 0);
				}
			}
		});
		queryET.setOnEditorActionListener((v, actionId, event) -> {
			searchButtonClick(v);
			return true;
		});
		SearchData sd = getIntent().getParcelableExtra(SEARCH_DATA);
		if (sd != null) {
			String p = sd.getParamsString();
			int t = "C".equals(param(p, "st")) ? 1 : 0;
			tabs.getTabAt(t).select();
			queryET.setText(param(p, t == 1 ? "subject" : "keywords"));
			search(sd);
		}
	}

	private void showTab(int t) {
		type = t;
		findViewById(FRAMES[t]).setVisibility(View.VISIBLE);
		findViewById(FRAMES[1 - t]).setVisibility(View.INVISIBLE);
		findViewById(R.id.medl_results_ll).setVisibility(View.GONE);
	}

	/**
	 * A value of a params string, '+' read as a space; "" when missing.
	 */
	private static String param(String params, String key) {
		for (String pair : params.split("&")) {
			if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1).replace('+', ' ');
		}
		return "";
	}

	private List<String> history() {
		List<String> list = new ArrayList<>();
		try {
			JSONArray a = new JSONArray(readDataFile(this, HISTORY));
			for (int i = 0; i < a.length(); i++) list.add(a.getString(i));
		} catch (Exception e) {
			// no history yet
		}
		return list;
	}

	/**
	 * Keeps the search in the history and asks the server; the answer fills the results.
	 */
	private void search(SearchData sd) {
		String p = sd.getParamsString();
		List<String> list = history();
		list.add(0, p);
		createFile(this, HISTORY, new JSONArray(list).toString());
		PropsLoader prop = PropsLoader.getProperties(this);
		String url = prop.getBaseUrl(this) + getMainServletName() + "/medline?" + p;
		HttpConn.getWebDataInThread(url, new Handler(Looper.getMainLooper(), msg -> {
			showResults((String) msg.obj);
			return true;
		}), true, prop.getCustomerKey(), getDeviceID(this), getPlatform(this), PropsLoader.getCreatorId(this),
				getPartnerId(this));
	}

	private void showResults(String answer) {
		TextView countTV = findViewById(R.id.medl_count_tv);
		List<String> rows = new ArrayList<>();
		try {
			JSONArray arts = new JSONObject(answer).getJSONArray("articles");
			for (int i = 0; i < arts.length(); i++) {
				JSONObject a = arts.getJSONObject(i);
				rows.add(a.getString("title") + "\n" + a.getString("author") + ". " + a.getString("journal") + ", " +
						a.getString("date"));
			}
			countTV.setText(getString(R.string.medl_found, rows.size()));
		} catch (Exception e) {
			countTV.setText(R.string.medl_failed);
		}
		((ListView) findViewById(R.id.medl_results_lv)).setAdapter(
				new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		findViewById(R.id.medl_results_ll).setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		View results = findViewById(R.id.medl_results_ll);
		if (results.getVisibility() == View.VISIBLE) results.setVisibility(View.GONE);
		else super.onBackPressed();
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		// The fragment's buttons come through MedlSearchContainer; nothing is sent here.
	}

	/**
	 * Lists the kept searches; choosing one restores its tab, query and limits and searches again.
	 */
	@Override
	public void historyButtonClick(View v) {
		final List<String> list = history();
		String[] labels = new String[list.size()];
		for (int i = 0; i < labels.length; i++) {
			String p = list.get(i);
			boolean c = "C".equals(param(p, "st"));
			labels[i] = param(p, c ? "subject" : "keywords") + " (" +
					getString(c ? R.string.medl_clinical : R.string.medl_classic) + ")";
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(R.string.medl_history);
		if (list.isEmpty()) b.setMessage(R.string.medl_no_history);
		b.setItems(labels, (dialog, which) -> {
			String p = list.get(which);
			int t = "C".equals(param(p, "st")) ? 1 : 0;
			tabs.getTabAt(t).select();
			queryET.setText(param(p, t == 1 ? "subject" : "keywords"));
			String[] pairs = p.split("&");
			String[] keys = new String[pairs.length];
			String[] vals = new String[pairs.length];
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				keys[i] = pairs[i].substring(0, eq);
				vals[i] = pairs[i].substring(eq + 1);
			}
			frags[t].populateFields(t, new SearchData(keys, vals, 0));
			searchButtonClick(null);
		}).show();
	}

	/**
	 * An empty query searches nothing.
	 */
	@Override
	public void searchButtonClick(View v) {
		String q = queryET.getText().toString().trim();
		if (q.isEmpty()) return;
		search(frags[type].getSearchData(q, ST[type]));
	}
}
