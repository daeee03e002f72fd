/*
 * Runs on the looper of the Handler that AService posts it to, five seconds after the post, and
 * passes the service's application context to two b_2 calls in order.
 */
package zhs.betalee.ccarea.ad;

import com.c.a.b_2;

final class StartReportTask implements Runnable {

    StartReportTask(AService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        b_2.a(this.service.getApplicationContext(), "YOUR_APP_KEY", "Google play");
        b_2.b(this.service.getApplicationContext(), "Action", "Start");
    }

    final AService service;
}
