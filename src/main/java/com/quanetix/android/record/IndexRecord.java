package com.quanetix.android.record;

/**
 * The record whose url is a record code, found in any downloaded category.
 */
public class IndexRecord extends Record {
	public IndexRecord(RecordUrl recordUrl, Object unused) {
		super(null, 0, null, 0);
		throw new UnsupportedOperationException("not yet: DESIGN.md G");
	}
}
