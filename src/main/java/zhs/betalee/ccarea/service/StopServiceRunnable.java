/*
 * Stops the given UpdateCallLogService when run; that service posts it with a delay.
 */
package zhs.betalee.ccarea.service;

final class StopServiceRunnable implements Runnable {
	final UpdateCallLogService service; 
	@Override
	public final void run() {
		service.stopSelf();
	}
	StopServiceRunnable(UpdateCallLogService service) {
		this.service = service;
	}
}
