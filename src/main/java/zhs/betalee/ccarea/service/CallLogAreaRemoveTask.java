/*
 * Runs the remove pass of a BeasUpdateCallLogService and then reports the outcome. c passes the
 * first context to removeCallLogAreas and returns its Boolean. a shows a long toast saying the
 * call log regions were removed or that removing failed, then stops the service.
 */
package zhs.betalee.ccarea.service;

import android.content.Context;
import android.widget.Toast;

import com.b.a.a.p;

final class CallLogAreaRemoveTask extends p {
	final BeasUpdateCallLogService service;
	@Override
	protected final Object c(Object[] params) {
		Context[] contexts = (Context[]) params;
		return service.removeCallLogAreas(contexts[0]);
	}

	@Override
	protected final void a(Object result, Exception exception) {
		// The result is unboxed as a Boolean.
		if ((Boolean) result) {
			Toast.makeText(service.getApplication(), "通话记录归属地已去除",
	 				Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(service.getApplication(), "去除通话记录归属地失败",
					Toast.LENGTH_LONG).show();
		}
		super.a(result, exception);
		service.stopSelf();		
	}

	CallLogAreaRemoveTask(BeasUpdateCallLogService service) {
		super();
		this.service = service;
	}
}
