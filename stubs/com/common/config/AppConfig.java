/*
 * Stand-in for the outside config library that CCAreaApplication loads at start (no registry
 * serves it); nothing in the app reads from it, so load() only logs under the tag "AppConfig".
 */
package com.common.config;

import android.util.Log;

public final class AppConfig {
	public static void load() {
		Log.d("AppConfig", "load");
	}
}
