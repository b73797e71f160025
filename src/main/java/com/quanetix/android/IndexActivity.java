/*
 * Turns the category passed in the intent into a screen. A Drug Interactions category goes
 * straight to DIFActivity and this screen closes. Any other category gets a ListView of its index
 * entries, and a tap builds a Record that opens through RecordActivity.open. Subclasses can change
 * the layout through contentView and the tap handling through openEntry. openIndexIfNew is the
 * static way in, and it picks the phone or tablet screen from the shared tab mode.
 */
package com.quanetix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;
import com.quanetix.android.category.DrugInteractionsCategory;
import com.quanetix.android.dif.DIFActivity;
import com.quanetix.android.index.IndexEntry;
import com.quanetix.android.record.Record;

/**
 * A category's index (phone): its entries as a list; a tap opens the record.
 * A Drug Interactions category opens DIFActivity instead.
 */
public class IndexActivity extends UBActivity {
	protected Category cat;
	protected ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the intent carries no category extra; contentView can still fill it in, and if
		// it does not, the title and adapter are skipped.
		cat = getIntent().getParcelableExtra(IntentExtraField.category.name());
		if (cat instanceof DrugInteractionsCategory) {
			Intent intent = new Intent(this, DIFActivity.class);
			intent.putExtra(IntentExtraField.dif_category.name(), cat);
			// This screen finishes at once, so the flag hands any result of DIFActivity back to
			// whoever started this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			finish();
			return;
		}
		listView = new ListView(this);
		listView.setOnItemClickListener((parent, view, position, id) ->
				openEntry((IndexEntry) parent.getItemAtPosition(position)));
		// Runs after listView exists and before the null check on cat, so an override can both
		// wrap listView and set cat.
		setContentView(contentView());
		if (cat != null) {
			setTitle(cat.getName());
			listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
					IndexEntry.getEntries(this, cat.getCatCode())));
		}
	}

	/**
	 * The screen's content; sets cat when a subclass finds it elsewhere.
	 */
	protected View contentView() {
		return listView;
	}

	protected void openEntry(IndexEntry entry) {
		RecordActivity.open(this, Record.createRecord(this, entry.getUrl(), cat, null));
	}

	/**
	 * Opens the index of that category unless the activity already shows it (force: always).
	 */
	public static void openIndexIfNew(UBActivity activity, Object unused, int catCode, int part, boolean force) {
		// Unless forced, returns when the caller already is an index screen for this code; for
		// example, catCode 5 on an IndexActivity showing category 5 does nothing.
		if (!force && activity instanceof IndexActivity && ((IndexActivity) activity).cat != null
				&& ((IndexActivity) activity).cat.getCatCode() == catCode) {
			return;
		}
		Category cat = CategoriesDB.getCategoriesDB(activity).getCategory(activity, catCode);
		// A code that CategoriesDB does not know opens nothing.
		if (cat == null) {
			return;
		}
		Intent intent = new Intent(activity, getTabMode() ? IndexAndRecActivity.class : IndexActivity.class);
		intent.putExtra(IntentExtraField.category.name(), cat);
		activity.startActivityForResult(intent, 0);
	}
}
