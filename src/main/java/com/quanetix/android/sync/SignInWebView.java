package com.quanetix.android.sync;

import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanetix.android.UBActivity;
import com.quanetix.android.utility.PropsLoader;

/**
 * A web view on a sign-in page (the sign-in service is a stand-in that signs no one in). The
 * page's success call, signedIn(customerKey) on the JS interface jsName, stores the key and the
 * signed_in flag and messages the handler.
 */
public class SignInWebView {
	private final WebView webView;

	public SignInWebView(UBActivity activity, String url, Handler dismissHandler, int flags, String jsName,
	                     boolean fullScreen) {
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void signedIn(String customerKey) {
				PropsLoader prop = PropsLoader.getProperties(activity);
				prop.setProperty(PropsLoader.Property.customer_key, customerKey);
				prop.setProperty(PropsLoader.Property.sign_in_flag, OnBoardingWebView.SignInFlag.signed_in.name());
				prop.save(activity);
				dismissHandler.sendEmptyMessage(0);
			}
		}, jsName);
		webView.loadUrl(url);
	}

	public View getView() {
		return webView;
	}
}
