/*
 * Drives the app's smaller screens through their views. Text changes and clicks run their handlers
 * at once, while dialog results need the main looper idled. Each test reads back prefs, adapters,
 * toasts or started activities to see the effect.
 */
package zhs.betalee.ccarea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zhs.betalee.ccarea.Host;
import zhs.betalee.ccarea.R;
import zhs.betalee.ccarea.ad.ConcurrencyMonitorView;
import zhs.betalee.ccarea.ad.VideoSwitchActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchNumberShowsRegion() {
		SearchNum search = Robolectric.buildActivity(SearchNum.class).setup().get();
		EditText input = search.findViewById(R.id.search_num_input);
		TextView result = search.findViewById(R.id.search_num_result);
		// Each setText fires the watcher, so the result view is updated before the assert.
		input.setText("13800131234");
		assertEquals("北京 移动", result.getText().toString());
		input.setText("13912345678");
		assertEquals("江苏 常州 移动", result.getText().toString());
		input.setText("075512345678");
		assertEquals("广东 深圳", result.getText().toString());
		input.setText("95588");
		// A service number gives a name instead of a region.
		assertEquals("工商银行", result.getText().toString());
		input.setText("1401234");
		// A number with no known prefix, or one too short to look up, shows the same unknown text.
		assertEquals("未知归属地", result.getText().toString());
		input.setText("12");
		assertEquals("未知归属地", result.getText().toString());
		// a pause or a dash among digits 4 to 7 names no entry of the prefix file
		input.setText("138,1234567");
		assertEquals("未知归属地", result.getText().toString());
		input.setText("138-1234567");
		assertEquals("未知归属地", result.getText().toString());
	}

	@Test
	public void exclusionListAddsAndDeletes() {
		SharedPreferences excluded = RuntimeEnvironment.getApplication()
				.getSharedPreferences("ip_dial_excluded", Context.MODE_PRIVATE);
		excluded.edit().putBoolean("0755*", true).commit();
		IpDialExcluded screen = Robolectric.buildActivity(IpDialExcluded.class).setup().get();
		assertEquals(1, screen.listView.getAdapter().getCount());

		screen.findViewById(R.id.btn_add_ip_dial_excluded).performClick();
		// The typed pattern is stored with "+", spaces and dashes removed but the wildcards kept,
		// giving "861380*?".
		screen.inputView.setText("+86 138-0*?");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(excluded.contains("861380*?"));
		assertEquals(2, screen.listView.getAdapter().getCount());

		// The delete dialog acts on the clicked row, so the position comes from the screen's own
		// numbers list.
		int position = screen.numbers.indexOf("0755*");
		shadowOf(screen.listView).performItemClick(position);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(excluded.contains("0755*"));
		assertEquals("861380*?", screen.listView.getAdapter().getItem(0));
		assertEquals(1, screen.listView.getAdapter().getCount());
	}

	@Test
	public void donateSavesLongCodesOnly() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("donate", "old").commit();
		Donate donate = Robolectric.buildActivity(Donate.class).setup().get();
		EditText code = donate.findViewById(R.id.donate_regstring);
		assertEquals("old", code.getText().toString());

		// Spaces are stripped first, which leaves 20 characters here; that is too short, so the
		// old code stays and the screen stays open.
		code.setText("0123456789 0123456789");
		donate.findViewById(R.id.regButton).performClick();
		assertEquals("old", prefs.getString("donate", null));
		assertFalse(donate.isFinishing());

		// The same code plus "X" is 21 characters once the spaces are removed. It is saved, a
		// toast asks to reopen the app, and the screen finishes.
		code.setText("0123456789 0123456789 X");
		donate.findViewById(R.id.regButton).performClick();
		assertEquals("01234567890123456789X", prefs.getString("donate", null));
		assertEquals("请重新打开CC", ShadowToast.getTextOfLatestToast());
		assertTrue(donate.isFinishing());

		donate.findViewById(R.id.donateButton).performClick();
		Intent page = shadowOf(donate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.onefoundation.cn/", page.getDataString());
	}

	@Test
	public void counterViewCountsEachSecondWhileAttached() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The text attribute sets the counter's initial text, before it is attached.
		ConcurrencyMonitorView counter = new ConcurrencyMonitorView(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "CC").build());
		assertEquals("CC", counter.getText().toString());
		activity.setContentView(counter);
		// The counter ticks once a second only while attached. runUntil waits in real time for the
		// second tick.
		Host.runUntil(() -> counter.getText().toString().endsWith(": 2"));
		assertEquals("CC归属地(1次展示/天): 2", counter.getText().toString());
		// After detaching, 1.5 s of real time passes without a tick.
		activity.setContentView(new View(activity));
		idle();
		String detached = counter.getText().toString();
		Thread.sleep(1500);
		idle();
		assertEquals(detached, counter.getText().toString());

		// Reattaching resumes the ticking from the stored state.
		activity.setContentView(counter);
		Host.runUntil(() -> !counter.getText().toString().equals(detached));
		assertFalse(detached.equals(counter.getText().toString()));
		// Detaches again so the ticking stops when the test ends.
		activity.setContentView(new View(activity));
	}

	@Test
	public void hideAdScreenOpens() {
		assertFalse(Robolectric.buildActivity(VideoSwitchActivity.class).setup().get().isFinishing());
	}
}
