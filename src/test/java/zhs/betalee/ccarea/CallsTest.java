/*
 * Drives calls end to end under Robolectric. phoneState and dial send the broadcasts a phone would
 * send, and the start intents they produce are handed to InComingCallService by hand. The overlay
 * views, toasts and notification are then read back from the shadows. Started services sit in one
 * queue per application, so each test must read them in the order they were started.
 */
package zhs.betalee.ccarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import zhs.betalee.ccarea.ad.AService;
import zhs.betalee.ccarea.service.UpdateCallLogService;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the service's first start intent lives as long as the process: each test is a new one
		ReflectionHelpers.setStaticField(InComingCallService.class, "startIntent", null);
	}

	/** Sends a broadcast as the phone does and returns the service intent that PhoneReceiver started. */
	private Intent phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		// Broadcast delivery is posted to the main looper, so it must be idled before
		// PhoneReceiver's start intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the broadcast started no service.
		return shadowOf(app).getNextStartedService();
	}

	/** Dials a number: the ordered broadcast's result is the number that is actually called. */
	private String dial(String number) {
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		final String[] dialled = new String[1];
		// The final receiver runs after every app receiver, so getResultData holds the number as
		// rewritten, for example with the IP prefix added.
		app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent result) {
				dialled[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		shadowOf(Looper.getMainLooper()).idle();
		return dialled[0];
	}

	private List<View> overlays() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	private Notification notification() {
		// The app posts its notification under the id R.string.app_name, so a cancelled
		// notification reads back as null.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.app_name);
	}

	@Test
	public void incomingCallShowsRegionUntilIdle() {
		Intent ringing = phoneState(TelephonyManager.EXTRA_STATE_RINGING, "075512345678");
		ServiceController<InComingCallService> service =
				Robolectric.buildService(InComingCallService.class, ringing).create().startCommand(0, 1);
		assertEquals("广东 深圳", ((TextView) overlays().get(0)).getText().toString());
		assertEquals("广东 深圳", notification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("075512345678", notification().extras.getString(Notification.EXTRA_TEXT));

		Intent offHook = phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		// Off-hook starts the service again with the very intent object kept from the ringing
		// start, which is why setUp clears the static startIntent.
		assertSame(ringing, offHook);
		service.withIntent(offHook).startCommand(0, 2);
		assertEquals(1, overlays().size());
		TextView banner = (TextView) overlays().get(0);
		assertEquals("广东 深圳", banner.getText().toString());
		// Off-hook keeps one banner with the same text and the keep-display background, which
		// defaults to the colour Settings shows as #FF0277BD.
		assertEquals(0xFF0277BD, ((ColorDrawable) banner.getBackground()).getColor());

		// Idle removes the overlay and cancels the notification. It then starts
		// UpdateCallLogService before AService, in that order, and stops the service.
		service.withIntent(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null)).startCommand(0, 3);
		assertTrue(overlays().isEmpty());
		assertNull(notification());
		assertEquals(UpdateCallLogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(AService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void shortIncomingNumberStopsTheService() {
		// A two-digit number is too short to look up, so the service shows nothing and stops at
		// once.
		Intent ringing = phoneState(TelephonyManager.EXTRA_STATE_RINGING, "12");
		InComingCallService service =
				Robolectric.buildService(InComingCallService.class, ringing).create().startCommand(0, 1).get();
		assertTrue(overlays().isEmpty());
		assertNull(notification());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void outgoingCallShowsRegionAndKeepsItOffHook() {
		// With IP dialing off, the outgoing number passes through unchanged.
		assertEquals("13800131234", dial("13800131234"));
		assertEquals("北京", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals("北京", notification().extras.getString(Notification.EXTRA_TITLE));
		Intent started = shadowOf(app).getNextStartedService();
		// The receiver passes the outgoing state, the region text and a text size of 15 to the
		// service, for the off-hook banner to use.
		assertEquals(Intent.ACTION_NEW_OUTGOING_CALL, started.getStringExtra("state"));
		assertEquals("北京", started.getStringExtra("NOTIFI_TEXT"));
		assertEquals(15, started.getIntExtra("KeepDisplayTextSize", 0));

		ServiceController<InComingCallService> service =
				Robolectric.buildService(InComingCallService.class, started).create().startCommand(0, 1);
		service.withIntent(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null)).startCommand(0, 2);
		assertEquals("北京", ((TextView) overlays().get(0)).getText().toString());
	}

	@Test
	public void ipDialPrefixesLongDistanceCallsOnly() {
		// Turns IP dialing on with prefix 17951 and two local area codes, and excludes two
		// patterns from the prefix.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ip_dial_checkbox", true)
				.putString("ip_number", "17951").putString("local_area_code", "0755,020").commit();
		app.getSharedPreferences("ip_dial_excluded", Context.MODE_PRIVATE).edit()
				.putBoolean("139????5678", true).putBoolean("010*8", true).commit();
		// A mobile number and a non-local area code (025) both get the prefix.
		assertEquals("1795113800131234", dial("13800131234"));
		assertEquals("1795102512345678", dial("02512345678"));
		// Numbers starting with a listed local code (0755, 020) are left alone.
		assertEquals("075512345678", dial("075512345678"));
		assertEquals("02012345678", dial("02012345678"));
		// A number that already starts with the prefix is not prefixed twice.
		assertEquals("1795113800131234", dial("1795113800131234"));
		assertEquals("13800138000", dial("13800138000"));
		// This number matches "139????5678" and this one matches "010*8", so both stay as dialled.
		assertEquals("13912345678", dial("13912345678"));
		assertEquals("01012345678", dial("01012345678"));
		// This number ends in 9 and so misses "010*8", which means it gets the prefix.
		assertEquals("1795101012345679", dial("01012345679"));
	}
}
