// Stand-in for the debug log helper com.example.smalitest.HdkLogUtils, which is not available; it writes to android.util.Log.
package com.example.smalitest;

import android.util.Log;

public class HdkLogUtils {
	public static void printObjLogs(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void printIntLogs(String tag, int value) {
		Log.d(tag, String.valueOf(value));
	}
}
