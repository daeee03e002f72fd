/*
 * Sets the IP number preference's summary to the summary prefix plus the new value, and returns
 * true so that the new value is saved.
 */
package zhs.betalee.ccarea.ui;

import android.preference.Preference;

import zhs.betalee.ccarea.R;

final class IpNumberChangeListener implements Preference.OnPreferenceChangeListener {
	final Settings settings;
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		preference.setSummary(settings.getString(R.string.ip_number_summary) + newValue);
		return true;
	}
	IpNumberChangeListener(Settings settings) {
		this.settings = settings;
	}
}
