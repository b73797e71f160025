/*
 * Displays one Record from the intent in a RecordView, titles the screen with it and adds it to
 * the recents. The static open method is how other screens reach a record, and it sends type 2
 * records to ExamActivity instead.
 */
package com.quanetix.android;

import android.content.Intent;
import android.os.Bundle;

import com.quanetix.android.record.FavoritesDB;
import com.quanetix.android.record.Record;
import com.quanetix.android.view.RecordView;

/**
 * Shows a record (IntentExtraField.record): title and HTML.
 */
public class RecordActivity extends UBActivity {
	protected Record rec;
	protected RecordView recordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The record extra is a precondition: rec is used below without a null check.
		rec = getIntent().getParcelableExtra(IntentExtraField.record.name());
		recordView = new RecordView(this);
		setContentView(recordView);
		recordView.show(rec);
		setTitle(rec.getTitle(this));
		FavoritesDB.getInstance(this).addRecent(rec);
	}

	/**
	 * Opens the record: ExamActivity for type 2, else RecordActivity.
	 */
	public static void open(UBActivity activity, Record rec) {
		Intent intent = new Intent(activity, rec.getType(activity) == 2 ? ExamActivity.class : RecordActivity.class);
		intent.putExtra(IntentExtraField.record.name(), rec);
		activity.startActivityForResult(intent, 0);
	}
}
