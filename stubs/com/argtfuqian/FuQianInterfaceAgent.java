// Stand-in for the billing service's agent (com.argtfuqian.FuQianInterfaceAgent), which is not available.
// It only keeps the callback and the last request; it never reports a payment, so the game stays unpaid.
package com.argtfuqian;

import android.app.Activity;

public class FuQianInterfaceAgent {
	public static FuQianInterface callback;
	public static int lastRequest = -1;

	public static void Init(Activity act, FuQianInterface cb) {
		callback = cb;
	}

	public static void StartWeb(Activity act, int index) {
		lastRequest = index;
	}
}
