package zhs.betalee.ccarea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import zhs.betalee.ccarea.CCAreaApplication;
import zhs.betalee.ccarea.Host;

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
		assertEquals(1, ShadowLog.getLogsForTag("AppConfig").size());
	}

	@Test
	public void opensWithSummaries() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("custom_text_color_outgoing", 0x80123456).putString("ip_number", "17951").commit();
		Settings settings = open();
		assertEquals("#FFFFFFFF", settings.findPreference("custom_text_color_incoming").getSummary());
		assertEquals("#80123456", settings.findPreference("custom_text_color_outgoing").getSummary());
		assertEquals("#FF0277BD", settings.findPreference("keep_display_background_color_key").getSummary());
		assertEquals("#FF0288D1", settings.findPreference("incoming_background_color_key").getSummary());
		assertEquals("IP拨号号码：17951", settings.findPreference("ip_number").getSummary());
		assertEquals("本地区号：", settings.findPreference("local_area_code").getSummary());
		assertTrue(settings.findPreference("app_ver").getSummary().toString().startsWith("v1.0\n号码数据"));
	}
}
