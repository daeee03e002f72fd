/*
 * Runs the add pass of an UpdateCallLogService on the given context, discards its Boolean and
 * returns null. a then stops the service, so a failed pass shows no message.
 */
package zhs.betalee.ccarea.service;

import android.content.Context;

import com.b.a.a.p;

final class CallLogUpdateTask extends p {
	CallLogUpdateTask(UpdateCallLogService service) {
		super();
		this.service = service;
	}
	
	final UpdateCallLogService service;
	@Override
	protected final Object c(Object[] params) {
		Context[] contexts = (Context[]) params;
		service.addCallLogAreas(contexts[0]);
		return null;
	}
	@Override
	protected final void a(Object result, Exception exception) {
		super.a(result, exception);
		service.stopSelf();
	}
}
