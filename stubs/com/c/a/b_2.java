/*
 * Stand-in for the outside analytics service (an ad/analytics SDK, not rebuilt): each call is only
 * logged under the tag "analytics".
 */
package com.c.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {
	private static final String TAG = "analytics";

	public static void a(Context context) {
		Log.d(TAG, "a");
	}

	public static void b(Context context) {
		Log.d(TAG, "b");
	}

	public static void c(Context context) {
		Log.d(TAG, "c");
	}

	public static void a(Context context, String key, String value) {
		Log.d(TAG, "a " + key + " " + value);
	}

	public static void b(Context context, String key, String value) {
		Log.d(TAG, "b " + key + " " + value);
	}
}
