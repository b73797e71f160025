package com.quanetix.android.utility;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class EdgeToEdgeEnforcement {
	/**
	 * Pads the view by the system-bar insets on the sides asked, so content stays clear of the
	 * bars when the app is drawn edge to edge.
	 */
	public static void applyPaddingForEdgeToEdge(Activity activity, View view, boolean top, boolean bottom) {
		ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
			Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(bars.left, top ? bars.top : 0, bars.right, bottom ? bars.bottom : 0);
			return insets;
		});
	}
}
