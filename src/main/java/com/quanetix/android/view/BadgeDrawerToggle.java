/*
 * Declares BadgeDrawerToggle with no fields, constructors or methods.
 */
package com.quanetix.android.view;

public class BadgeDrawerToggle {
}
