package com.quanetix.android.index;

/**
 * One entry of a category's index.
 */
public class IndexEntry {
	private final int catCode;
	private final String title;
	private final String url;
	private final int type;
	private String searchString = null;

	public IndexEntry(int catCode, String title, String url, int type) {
		this.catCode = catCode;
		this.title = title;
		this.url = url;
		this.type = type;
	}

	public int getCatCode() {
		return catCode;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
}
