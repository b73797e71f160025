package com.quanetix.android;

public class ExamActivity extends RecordActivity {
}
