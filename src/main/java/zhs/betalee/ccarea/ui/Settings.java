/*
 * Builds the app's preference screen and handles its clicks. onPostCreate loads the preference
 * XML, fills the summaries for the colour, IP number, area code and version entries, and decodes
 * the stored registration code into a summary. On API 23+, it also asks for overlay, phone state
 * and contacts permissions. onPreferenceTreeClick dispatches on the preference key: it opens other
 * screens, starts BeasUpdateCallLogService with the add or remove action, opens the store page or
 * shows a change log dialog. onPause and onResume each pass the activity to an outside helper.
 */
package zhs.betalee.ccarea.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import zhs.betalee.ccarea.R;
import zhs.betalee.ccarea.ad.VideoSwitchActivity;
import zhs.betalee.ccarea.hotline.PackageSignature;
import zhs.betalee.ccarea.hotline.PermissionChecker;
import zhs.betalee.ccarea.service.BeasUpdateCallLogService;

public class Settings extends PreferenceActivity{
	/**
	 * Accepts every change and leaves the summary unchanged.
	 */
	private static Preference.OnPreferenceChangeListener noopChangeListener
        = new RingtoneSummaryListener();
	
	/**
	 * The key must name a ColorPickerPreference in the loaded XML, or the cast fails. The summary
	 * shows the stored colour, or defaultColor when the colour is unset.
	 */
	private void setupColorPreference(String key, int defaultColor)
	{
		ColorPickerPreference colorPref = (ColorPickerPreference)findPreference(key);
		colorPref.setOnPreferenceChangeListener(new ColorSummaryListener(this));
		colorPref.c = true;
		colorPref.setSummary(ColorPickerPreference.b(getPreferenceScreen()
				.getSharedPreferences().getInt(key, defaultColor)));
	}
	/**
	 * XLARGE is the largest size class, so this is true only on extra-large screens.
	 */
	private static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
	@Override
	public boolean onIsMultiPane() {
       // Two panes are used only on extra-large screens at API 11 or higher.
       return isLargeScreen(this) && 
    		   (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && isLargeScreen(this));
    }
	@Override
	public void onPause() {
	    super.onPause();
	    com.c.a.b_2.a(this);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Must come before the findPreference calls below, which need the loaded hierarchy.
		addPreferencesFromResource(R.xml.pref_general);
		setupColorPreference("custom_text_color_incoming", Color.WHITE);
		setupColorPreference("custom_text_color_outgoing", Color.WHITE);
		setupColorPreference("keep_display_background_color_key", 0xFF0277BD);
		setupColorPreference("incoming_background_color_key", 0xFF0288D1);
		// Each summary is a resource prefix plus the stored value, or the prefix alone when
		// nothing is stored; the listeners refresh it on edit.
		EditTextPreference ipNumberPreference = (EditTextPreference)findPreference("ip_number");
		ipNumberPreference.setSummary(this.getString(R.string.ip_number_summary) + 
				getPreferenceScreen().getSharedPreferences().getString("ip_number", ""));
		ipNumberPreference.setOnPreferenceChangeListener(new IpNumberChangeListener(this));
		EditTextPreference areaCodePreference = (EditTextPreference)findPreference("local_area_code");
		areaCodePreference.setSummary(this.getString(R.string.local_area_code_summary) + 
				getPreferenceScreen().getSharedPreferences().getString("local_area_code", ""));
		areaCodePreference.setOnPreferenceChangeListener(new AreaCodeSummaryListener(this));
		Preference appVerPreference = findPreference("app_ver");	
		// The summary reads "v", the version name, a newline, then the location_ver string. A
		// missing package only prints the trace.
		try {
			appVerPreference.setSummary("v" + 
			this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "\n" + 
			this.getString(R.string.location_ver));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// The stored code is Base64 RSA ciphertext decrypted with the public key taken from the
		// package signature. Bad Base64, a wrong key or bad padding lands in the empty catch and
		// leaves the default summary.
		try {
			String donate_key = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
					.getString("donate", "donate");
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, PackageSignature.
					getSignaturePublicKey(getApplicationContext()));
			// Matches the RegClickListener rule that a code must be longer than 20 characters.
			if (donate_key.length() > 20 && !donate_key.equals("donate")) {
				Preference donatePreference = findPreference("donate");	
				String reg = new String(cipher.doFinal(Base64.decode(donate_key, Base64.DEFAULT)), "UTF-8");
				Context the_ctx = getApplicationContext();
				// Hex of the first signing certificate's hashCode; 255 would give "ff".
				String hc = Integer.toHexString(
						the_ctx.getPackageManager().
						getPackageInfo(the_ctx.getPackageName(), 
								PackageManager.GET_SIGNATURES).signatures[0].hashCode());
				// The hash text is removed and the first two characters dropped, so "xyffName"
				// with hash "ff" becomes "Name".
				donatePreference.setSummary("感谢您支持壹基金\n" + reg.replace(hc, "").substring(2));
			}
		} catch (NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidKeyException | UnsupportedEncodingException |
				IllegalBlockSizeException | BadPaddingException |
				NameNotFoundException | IllegalArgumentException ignored) { }	
		// Every permission step runs only on API 23+.
		PermissionChecker check = new PermissionChecker(this);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Without overlay permission, opens the system overlay settings for this package with
			// request code 1.
			if(!check.canDrawOverlays() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(
								"package:" + check.context.getPackageName()));
				if (check.context instanceof Activity)
					((Activity)check.context).startActivityForResult(intent, 1);
			}
			// If either phone state or contacts is missing, both are requested together with
			// request code 2.
			boolean hasPhoneStatePermission = check.checkPermission(Manifest.permission.READ_PHONE_STATE) == 
					PackageManager.PERMISSION_GRANTED;
			if ( !hasPhoneStatePermission || !check.hasContactsPermission()) {
				String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE, 
						Manifest.permission.READ_CONTACTS};
				if (check.context instanceof Activity && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					((Activity)check.context).requestPermissions(permissions, 2);
				}
			}
		}
	}

    /**
     * Accepts every change without touching the summary.
     */
    private static class RingtoneSummaryListener implements Preference.OnPreferenceChangeListener {
        public boolean onPreferenceChange(Preference preference,
        		@SuppressWarnings("unused") Object newValue) {
            return true;
        }
    }

	/**
	 * Every branch falls through to the super call at the end.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if(preference.getKey().equals("search_number")){
			startActivity(new Intent(getApplicationContext(), SearchNum.class));
		} else if (preference.getKey().equals("update_call_log_checkbox")){
			// Reads the checkbox value that the click has already toggled. The default is true, so
			// an unset value starts the add pass.
			boolean updateCallLog = preference.getSharedPreferences().getBoolean("update_call_log_checkbox", true);
			if (updateCallLog) {
				Intent i = new Intent(getApplicationContext(), BeasUpdateCallLogService.class);
				i.setAction("zhs.betalee.ccarea.action.UPDATE_CALLLOG");
				this.startService(i);
			} else {
				Intent i = new Intent(getApplicationContext(), BeasUpdateCallLogService.class);
				i.setAction("zhs.betalee.ccarea.action.UNUPDATE_CALLLOG");
				this.startService(i);
			}
		} 
		else if (preference.getKey().equals("ip_dial_excluded")){
			startActivity(new Intent(getApplicationContext(), IpDialExcluded.class));
		}
		else if (preference.getKey().equals("check_updata")){			
			// If no store app can open the link, startActivity throws, and the catch shows a
			// "market not found" toast and opens the project page in a browser instead.
			Uri uri = Uri.parse("market://details?id=zhs.betalee.ccarea");
			try {
				Intent i1 = new Intent(Intent.ACTION_VIEW);
				i1.setData(uri);
				startActivity(i1);
			} catch (Exception e1) {
				Toast.makeText(getApplication(), "没找到市场", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(
						Intent.ACTION_VIEW, 
						Uri.parse("http://fir.im/ccarea")));
			}

		} 
		else if (preference.getKey().equals("donate")){
			startActivity(new Intent(getApplicationContext(), Donate.class));
		} else if (preference.getKey().equals("hide_ad")){
			startActivity(new Intent(getApplicationContext(), VideoSwitchActivity.class));
		} else if (preference.getKey().equals("app_ver")){
			com.a.a_2 changeLog = new com.a.a_2(this);
			String packageName = changeLog.a.getPackageName();
			Resources resources;
			try {
				// If this package's resources cannot be resolved, the dialog is skipped and
				// default handling runs.
				resources = changeLog.a.getPackageManager().getResourcesForApplication(packageName);
			} catch (NameNotFoundException e) {
				return super.onPreferenceTreeClick(preferenceScreen, preference);
			}
			String title = String.format("%s v%s", 
					resources.getString(com.a.f.title_changelog), changeLog.a());
			String log = changeLog.a(com.a.g.changelog, resources);
			String closeLabel = resources.getString(com.a.f.changelog_close);
			// An empty log shows no dialog; otherwise the HTML is loaded into a WebView shown
			// inside the dialog.
			if (log.length() != 0) {
				WebView webView = new WebView(changeLog.a);
				webView.loadDataWithBaseURL(null, log, "text/html", "utf-8", null);
				AlertDialog dialog = new AlertDialog.Builder(changeLog.a)
						.setTitle(title)
						.setView(webView)
						.setPositiveButton(closeLabel, new com.a.c(changeLog))
						.setOnCancelListener(new com.a.b_2(changeLog))
						.create();
				dialog.setOnDismissListener(new com.a.d(changeLog));
				dialog.show();
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    com.c.a.b_2.b(this);	    
	}
}
