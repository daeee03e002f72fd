/*
 * Runs briefly on each start, keeping timestamps and a count in default shared preferences and
 * making b_2 calls. It posts a report task after 5 seconds and a stop task after 15 seconds on a
 * Handler built on the calling thread. The checks read last_time, last_time2 and last_time3, each
 * compared with System.currentTimeMillis.
 */
package zhs.betalee.ccarea.ad;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.c.a.b_2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AService extends Service {
	
	private int timesToday = 0;
	private boolean shouldShowAd = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        long now = System.currentTimeMillis();
        //距上次至少1小时
        long last = sf.getLong("last_time", now - 3700 * 1000);
        //距上次超过4天
        long last2 = sf.getLong("last_time2", now - 433000000L);
        if((now - last) >= 1000 * 3600 && (now - last2) > 4 * 24 * 3600 * 1000 ) {
        	SharedPreferences.Editor editor = sf.edit();
        	editor.putLong("last_time", now);
        	editor.commit();
        	//如果是同一天，在已记录的次数上加1
        	final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			
			// Uses the local last, read before last_time was overwritten, so isToday compares the
			// previous start's date with today's in the default time zone.
			Date date = new Date(last);
			boolean isToday = sdf.format(date).equals(sdf.format(new Date(now)));
        	if(isToday) {
        		timesToday = sf.getInt("times", 0);
            	editor.putInt("times", timesToday + 1);
            	editor.commit();
        	} else {
        		// Writes the field's current value plus one; on a new service instance the field
        		// is 0, so the stored count becomes 1.
        		editor.putInt("times", timesToday + 1);
            	editor.commit();
        	}
        	shouldShowAd = true;
        	
        }
        
        //汇报app使用信息
        new Handler().postDelayed(new StartReportTask(this), 5000);
        
        //距上次超过4小时且不在同一天时才上报
        long last3 = sf.getLong("last_time3", now - 87400000L);
        if((now - last3) >= 4 * 3600 * 1000 ) {
        	final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			
			Date date = new Date(last3);
			boolean isToday = sdf.format(date).equals(sdf.format(new Date(now)));
        	// last_time3 is rewritten only when the date has changed, so later starts on the same
        	// day keep passing the gap check without reporting again.
        	if(!isToday) {
        		b_2.b(getApplicationContext(), "DAY", "ONE");
        		SharedPreferences.Editor editor = sf.edit();
            	editor.putLong("last_time3", now);
            	editor.commit();
        	}
        }
        b_2.a(getApplicationContext());
        //15秒后停止服务
        new Handler().postDelayed(new StopServiceTask(this, startId), 15000);
        return super.onStartCommand(intent, flags, startId);
    }

}
