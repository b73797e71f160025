package com.quanetix.android;

/**
 * A category's index with a record beside it (tablet).
 */
public class IndexAndRecActivity extends IndexActivity {
}
