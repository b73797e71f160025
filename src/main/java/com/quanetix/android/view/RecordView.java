/*
 * Lays out a record's title above a web view that fills the rest of the space, and lets callers
 * read the shown title and reach the web view.
 */
package com.quanetix.android.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetix.android.record.Record;

/**
 * Shows a record: its title and HTML.
 */
public class RecordView extends LinearLayout {
	public enum BundleKey {
		SEARCH_LINK
	}

	private final TextView titleTV;
	private final WebView webView;

	public RecordView(Context ctx) {
		super(ctx);
		setOrientation(VERTICAL);
		titleTV = new TextView(ctx);
		titleTV.setTextSize(20);
		// setPadding takes pixels, while setTextSize above takes scaled points.
		titleTV.setPadding(16, 16, 16, 16);
		webView = new WebView(ctx);
		addView(titleTV);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void show(Record rec) {
		titleTV.setText(rec.getTitle(getContext()));
		// A null base URL makes the web view use about:blank as the page's base.
		webView.loadDataWithBaseURL(null, rec.getHtml(getContext()), "text/html", "utf-8", null);
	}

	public String getTitle() {
		return titleTV.getText().toString();
	}

	public WebView getWebView() {
		return webView;
	}
}
