package com.quanetix.android;

public class SearchActivity extends UBActivity {
}
