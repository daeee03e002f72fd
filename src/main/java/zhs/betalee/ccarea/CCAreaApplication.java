/*
 * Application subclass that calls AppConfig.load once the framework has created the application
 * object.
 */
package zhs.betalee.ccarea;

import android.app.Application;

import com.common.config.AppConfig;

public class CCAreaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.load();
	}
}
