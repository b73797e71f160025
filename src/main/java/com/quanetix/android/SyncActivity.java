package com.quanetix.android;

/**
 * The sync screen: onboarding, the catalog of an in-app action, or a sync of the customer's
 * content (DESIGN.md D).
 */
public class SyncActivity extends UBActivity {
}
