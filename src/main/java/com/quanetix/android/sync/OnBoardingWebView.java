package com.quanetix.android.sync;

/**
 * The onboarding page's sign-in state.
 */
public class OnBoardingWebView {
	public enum SignInFlag {
		previewing, sign_in, signed_in
	}
}
