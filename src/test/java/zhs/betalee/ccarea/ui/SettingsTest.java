/*
 * Opens the Settings preference screen under Robolectric and checks the summaries it builds, the
 * screens and services its clicks start, and the changelog dialog. setUp gives the app a signing
 * certificate first, since Settings reads it. Every preference is reached by its key, so a renamed
 * key in the preference XML breaks these tests.
 */
package zhs.betalee.ccarea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import zhs.betalee.ccarea.CCAreaApplication;
import zhs.betalee.ccarea.Host;
import zhs.betalee.ccarea.ad.VideoSwitchActivity;
import zhs.betalee.ccarea.display.CallerDisplayInfo;
import zhs.betalee.ccarea.service.BeasUpdateCallLogService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() {
		Host.giveSigningCertificate();
	}

	private Settings open() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	@Test
	public void appStartLoadsConfig() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CCAreaApplication);
		// The application's start logs exactly once under the "AppConfig" tag before any test code
		// runs.
		assertEquals(1, ShadowLog.getLogsForTag("AppConfig").size());
	}

	@Test
	public void opensWithSummaries() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("custom_text_color_outgoing", 0x80123456).putString("ip_number", "17951").commit();
		Settings settings = open();
		// Colour summaries are the full #AARRGGBB value, so the 0x80 alpha of the stored colour
		// shows up.
		assertEquals("#FFFFFFFF", settings.findPreference("custom_text_color_incoming").getSummary());
		assertEquals("#80123456", settings.findPreference("custom_text_color_outgoing").getSummary());
		assertEquals("#FF0277BD", settings.findPreference("keep_display_background_color_key").getSummary());
		assertEquals("#FF0288D1", settings.findPreference("incoming_background_color_key").getSummary());
		assertEquals("IP拨号号码：17951", settings.findPreference("ip_number").getSummary());
		// An empty local_area_code leaves just the label.
		assertEquals("本地区号：", settings.findPreference("local_area_code").getSummary());
		assertTrue(settings.findPreference("app_ver").getSummary().toString().startsWith("v1.0\n号码数据"));
	}

	@Test
	public void summariesFollowEdits() {
		Settings settings = open();
		ColorPickerPreference color = (ColorPickerPreference) settings.findPreference("custom_text_color_incoming");
		color.performClick(settings.getPreferenceScreen());
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(picker).getView()).setText("#80112233");
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("#80112233", color.getSummary());
		// A CallerDisplayInfo built with 1 reads the colour just saved under
		// custom_text_color_incoming.
		assertEquals(0x80112233, new CallerDisplayInfo(settings, "95588", 1).textColor);

		assertEquals("IP拨号号码：17951", edit(settings, "ip_number", "17951").getSummary());
		assertEquals("17951", PreferenceManager.getDefaultSharedPreferences(settings).getString("ip_number", null));
		assertEquals("本地区号：0755", edit(settings, "local_area_code", "0755").getSummary());
	}

	/** Types a value into an EditTextPreference's dialog and confirms it. */
	private static EditTextPreference edit(Settings settings, String key, String value) {
		// Clicking the preference opens its dialog, which is what makes getEditText and getDialog
		// usable.
		EditTextPreference preference = (EditTextPreference) settings.findPreference(key);
		preference.performClick(settings.getPreferenceScreen());
		preference.getEditText().setText(value);
		((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the change listener update the summary before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
	}

	private Intent click(Settings settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		// Returns null when the click starts no activity.
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void clickRoutes() {
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		Settings settings = controller.get();
		assertEquals(SearchNum.class.getName(), click(settings, "search_number").getComponent().getClassName());
		assertEquals(IpDialExcluded.class.getName(), click(settings, "ip_dial_excluded").getComponent().getClassName());
		assertEquals(Donate.class.getName(), click(settings, "donate").getComponent().getClassName());
		assertEquals(VideoSwitchActivity.class.getName(), click(settings, "hide_ad").getComponent().getClassName());
		assertEquals("market://details?id=zhs.betalee.ccarea", click(settings, "check_updata").getDataString());

		// the box defaults to on, so the first click turns tagging off
		click(settings, "update_call_log_checkbox");
		// The untag request goes to BeasUpdateCallLogService with the UNUPDATE action; clicking
		// again sends UPDATE.
		Intent untag = shadowOf(settings).getNextStartedService();
		assertEquals(BeasUpdateCallLogService.class.getName(), untag.getComponent().getClassName());
		assertEquals("zhs.betalee.ccarea.action.UNUPDATE_CALLLOG", untag.getAction());
		click(settings, "update_call_log_checkbox");
		assertEquals("zhs.betalee.ccarea.action.UPDATE_CALLLOG", shadowOf(settings).getNextStartedService().getAction());

		// Clears the log so only the analytics lines from pause and resume are counted, which is
		// two.
		ShadowLog.clear();
		controller.pause().resume();
		assertEquals(2, ShadowLog.getLogsForTag("analytics").size());
	}

	@Test
	public void changelogDialog() {
		Settings settings = open();
		settings.findPreference("app_ver").performClick(settings.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("更新日志 v1.0", shadowOf(dialog).getTitle().toString());
		// The changelog is HTML loaded into a WebView that serves as the dialog's view.
		WebView webView = (WebView) shadowOf(dialog).getView();
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<h3>v1.0</h3><ul><li>") && html.contains("<li>号码查询</li></ul>"));
		assertEquals("关闭", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The close button dismisses the dialog once the looper has run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void invalidRegistrationCodeShowsNothing() {
		// Stores a Base64 code of 128 bytes that does not verify, so no summary is shown.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("donate", Base64.encodeToString(new byte[128], Base64.DEFAULT)).commit();
		assertNull(open().findPreference("donate").getSummary());
	}
}
