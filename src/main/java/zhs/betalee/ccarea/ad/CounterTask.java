/*
 * Runs on the Timer thread each second, raising the view's count and handing the text update to
 * the view's handler.
 */
package zhs.betalee.ccarea.ad;

import java.util.TimerTask;

final class CounterTask extends TimerTask {

    CounterTask(ConcurrencyMonitorView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        ++this.view.count;
        this.view.handler.post(new UpdateTextTask(this));
    }

    final ConcurrencyMonitorView view;
}
