/*
 * Shows a per-second counter. A java.util.Timer runs CounterTask on its own thread, which raises
 * count and posts UpdateTextTask to handler, so the text is set on the thread that built the view.
 * The timer starts at construction, is cancelled and nulled on detach, and restarts on attach,
 * while count is never reset.
 */
package zhs.betalee.ccarea.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

public class ConcurrencyMonitorView extends TextView {
	
	public ConcurrencyMonitorView(Context context) {
        this(context, null);
    }

    public ConcurrencyMonitorView(Context context, AttributeSet attrs ) {
    	super(context, attrs);
    	startTimer();
    }

    private void startTimer() {
    	//每秒计数一次
    	if(timer == null) {
    		timer = new Timer();
    		timer.schedule(new CounterTask(this), 1000, 1000);  
    	}
    	
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Counts on again after a detach stopped it.
        startTimer();
    }

    @Override  
    protected void onDetachedFromWindow() {  
        timer.cancel();  
        timer = null;  
        super.onDetachedFromWindow();  
    }  
    
    @Override  
    protected void onWindowVisibilityChanged(int visibility) {  
        super.onWindowVisibilityChanged(visibility);  
    }  
    
    int count = 0;  
    /**
     * Created during construction, so it binds to that thread's looper.
     */
    final Handler handler = new Handler();  
    private Timer timer;  
    
}
