/*
 * Watches the call log for an UpdateCallLogService. On each change it did not cause itself, it
 * starts a new CallLogUpdateTask with that service's application context.
 */
package zhs.betalee.ccarea.service;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

final class CallLogObserver extends ContentObserver {
	final UpdateCallLogService service;
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// A self-caused change returns early.
		if (selfChange)
			return;
		new CallLogUpdateTask(service).b(new Context[] {service.getApplicationContext()});		
	}
	public CallLogObserver(UpdateCallLogService service, Handler handler) {
		super(handler);
		this.service = service;
	}
}
