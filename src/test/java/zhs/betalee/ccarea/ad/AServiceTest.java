/*
 * Checks AService's run counting and its timed analytics sequence. Each analytics call is a log
 * line under the "analytics" tag, and the test counts those lines by exact message. The main
 * looper's virtual clock is advanced to reach each timed step.
 */
package zhs.betalee.ccarea.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AServiceTest {
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static int analyticsCalls(String message) {
		// Counts matching messages instead of checking order, so a message logged twice shows as
		// 2.
		return (int) ShadowLog.getLogsForTag("analytics").stream().filter(log -> log.msg.equals(message)).count();
	}

	@Test
	public void firstRunCountsReportsAndStops() {
		// On a first run with no stored counters, the service sets times to 1 and stores the same
		// timestamp in both last_time and last_time3.
		AService service = Robolectric.buildService(AService.class).create().startCommand(0, 1).get();
		assertEquals(1, prefs.getInt("times", 0));
		assertTrue(prefs.getLong("last_time", 0) > 0);
		assertEquals(prefs.getLong("last_time", 0), prefs.getLong("last_time3", -1));
		assertEquals(1, analyticsCalls("b DAY ONE"));
		assertEquals(1, analyticsCalls("a"));

		// The start reports are delayed, and 5 s of looper time is enough for them to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, analyticsCalls("a YOUR_APP_KEY Google play"));
		assertEquals(1, analyticsCalls("b Action Start"));
		// At 14 s the service is still running. One more second triggers the "c" report and
		// stopSelf, 15 s after the start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, analyticsCalls("c"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void runsWithinTheHourLeaveTheCountersAlone() {
		long now = System.currentTimeMillis();
		// A last run 600000 ms (10 minutes) ago falls within the hour, so neither the count nor
		// either timestamp changes.
		prefs.edit().putLong("last_time", now - 600000).putInt("times", 5).putLong("last_time3", now - 600000).commit();
		Robolectric.buildService(AService.class).create().startCommand(0, 1);
		assertEquals(5, prefs.getInt("times", 0));
		assertEquals(now - 600000, prefs.getLong("last_time", 0));
		assertEquals(now - 600000, prefs.getLong("last_time3", 0));
		assertEquals(0, analyticsCalls("b DAY ONE"));
	}
}
