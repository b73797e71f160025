package com.quanetix.android.sync;

import android.os.Handler;
import android.view.View;

import com.quanetix.android.UBActivity;

public class SignInWebView {
	public SignInWebView(UBActivity activity, String url, Handler dismissHandler, int flags, String jsName,
	                     boolean fullScreen) {
		throw new UnsupportedOperationException("not yet: DESIGN.md C");
	}

	public View getView() {
		throw new UnsupportedOperationException("not yet: DESIGN.md C");
	}
}
