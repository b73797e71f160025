package com.quanetix.android;

/**
 * Shows a type 2 (exam) record.
 */
public class ExamActivity extends RecordActivity {
}
