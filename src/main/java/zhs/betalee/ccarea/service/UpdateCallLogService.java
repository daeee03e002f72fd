/*
 * Extends the call log service so that entries are tagged as they arrive. onCreate registers a
 * CallLogObserver on the call log URI, including descendant URIs, and onDestroy unregisters it, so
 * changes are watched only while the service lives. onStartCommand replaces the parent's
 * add/remove dispatch and only schedules a stop.
 */
package zhs.betalee.ccarea.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog.Calls;

public class UpdateCallLogService extends BeasUpdateCallLogService {
	/**
	 * new Handler() binds to the looper of the thread that builds the service, so observer
	 * callbacks arrive on that thread.
	 */
	private final  CallLogObserver observer = new CallLogObserver(this, 
			new Handler());
	private Context appContext = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		getContentResolver().registerContentObserver(Calls.CONTENT_URI, 
				true, observer);
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		if (appContext == null) {
			appContext = this.getApplicationContext();
		}
		Handler handler = new Handler();
		// Each start posts another stop; stopSelf takes no start id, so the first pending runnable
		// stops the service 60000 ms after the earliest start.
		handler.postDelayed(new StopServiceRunnable(this), 60000);
		return Service.START_NOT_STICKY;
	}
}
