package zhs.betalee.ccarea.ad;

import java.util.TimerTask;

final class CounterTask extends TimerTask {

    CounterTask(ConcurrencyMonitorView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        ConcurrencyMonitorView concurrencyMonitorView = this.view;
        ++concurrencyMonitorView.count;
        concurrencyMonitorView.handler.post(new UpdateTextTask(this));
    }

    final ConcurrencyMonitorView view;
}
