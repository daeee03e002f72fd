package zhs.betalee.ccarea.ad;

import com.c.a.b_2;

final class StopServiceTask implements Runnable {

    StopServiceTask(AService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public final void run() {
        // Called before stopSelf, while the service is still running. A later start keeps the
        // service running for its own 15 seconds.
        b_2.c(this.service.getApplicationContext());
        this.service.stopSelf(this.startId);
    }

    final AService service;
    final int startId;
}
