/*
 * Sets the view's text from its current count, on the thread behind the view's handler.
 */
package zhs.betalee.ccarea.ad;

final class UpdateTextTask implements Runnable {

    UpdateTextTask(CounterTask counterTask) {
        this.task = counterTask;
    }

    @Override
    public final void run() {
    	this.task.view.setText("CC归属地(1次展示/天): " + this.task.view.count);
    }

    final CounterTask task;
}
