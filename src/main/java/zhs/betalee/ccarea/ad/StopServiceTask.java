package zhs.betalee.ccarea.ad;

import com.c.a.b_2;

final class StopServiceTask implements Runnable {

    StopServiceTask(AService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Called before stopSelf, while the service is still running.
        b_2.c(this.service.getApplicationContext());
        this.service.stopSelf();
    }

    final AService service;
}
