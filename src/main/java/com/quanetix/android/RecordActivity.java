package com.quanetix.android;

public class RecordActivity extends UBActivity {
}
