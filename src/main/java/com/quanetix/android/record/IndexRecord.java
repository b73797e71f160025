package com.quanetix.android.record;

/**
 * The record whose url is a record code, found in any downloaded category when it is read.
 * Through an Intent it arrives as a plain Record (catCode -1), which looks it up the same way.
 */
public class IndexRecord extends Record {
	public IndexRecord(RecordUrl recordUrl, Object unused) {
		super(String.valueOf(recordUrl.getCode()), -1, null, 0);
	}
}
