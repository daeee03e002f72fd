/*
 * Runs the call log services against Host's provider, which starts with four rows. The services do
 * their work off the main thread and stop themselves when done, so runUntil waits for that stop.
 * Numbers are then read back in row-id order to see which ones were tagged.
 */
package zhs.betalee.ccarea.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zhs.betalee.ccarea.Host;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
	private Host.CallLogProvider callLog;

	@Before
	public void setUp() {
		Host.grantPermissions();
		Host.contacts();
		callLog = Host.callLog();
		// Two numbers have a known region; 1401234567 has none, and 13612345678 is the number the
		// contacts provider knows.
		for (String number : new String[]{"13800131234", "+8613912345678", "1401234567", "13612345678"})
			add(number);
	}

	private void add(String number) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, values);
	}

	private List<String> numbers() {
		List<String> numbers = new ArrayList<>();
		// Ordering by _id keeps the list in insertion order, so indexes match the order of add
		// calls.
		try (Cursor cursor = callLog.query(Calls.CONTENT_URI, null, null, null, "_id")) {
			while (cursor.moveToNext())
				numbers.add(cursor.getString(cursor.getColumnIndex(Calls.NUMBER)));
		}
		return numbers;
	}

	private BeasUpdateCallLogService run(String action) throws InterruptedException {
		BeasUpdateCallLogService service = Robolectric.buildService(BeasUpdateCallLogService.class,
				new Intent(action)).create().startCommand(0, 1).get();
		Host.runUntil(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void tagsAndUntagsTheCallLog() throws InterruptedException {
		BeasUpdateCallLogService service = run("zhs.betalee.ccarea.action.UPDATE_CALLLOG");
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("通话记录归属地已添加", ShadowToast.getTextOfLatestToast());
		// A tagged row becomes the region without spaces followed by the original number in angle
		// brackets. The unknown number and the contact's number are left as they are.
		assertEquals(List.of("北京<13800131234>", "江苏常州<+8613912345678>", "1401234567", "13612345678"), numbers());

		// Untagging restores every row to the bare number.
		run("zhs.betalee.ccarea.action.UNUPDATE_CALLLOG");
		assertEquals("通话记录归属地已去除", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("13800131234", "+8613912345678", "1401234567", "13612345678"), numbers());
	}

	@Test
	public void newCallsAreTaggedWhileWatching() throws InterruptedException {
		UpdateCallLogService service = Robolectric.buildService(UpdateCallLogService.class)
				.create().startCommand(0, 1).get();
		// The row is inserted after the watcher starts. The provider's notifyChange is what makes
		// the service tag it.
		add("075512345678");
		Host.runUntil(() -> shadowOf(service).isStoppedBySelf());
		// The new row is the fifth, and the watcher also tags rows that were already there.
		assertEquals("广东深圳<075512345678>", numbers().get(4));
		assertEquals("北京<13800131234>", numbers().get(0));
	}

	@Test
	public void watchingStopsAfterAMinute() {
		UpdateCallLogService service = Robolectric.buildService(UpdateCallLogService.class)
				.create().startCommand(0, 1).get();
		// The watcher stops itself after exactly 60 s of looper time, even when no call arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
