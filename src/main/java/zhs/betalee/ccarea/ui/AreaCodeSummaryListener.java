package zhs.betalee.ccarea.ui;

import android.preference.Preference;

import zhs.betalee.ccarea.R;

final class AreaCodeSummaryListener implements Preference.OnPreferenceChangeListener {
  final Settings settings;

  AreaCodeSummaryListener(Settings settings) {
    this.settings = settings;
  }

  @Override public final boolean onPreferenceChange(Preference preference, Object value) {
    // Set the summary text of the area code preference to the current area code
    preference.setSummary(settings.getString(R.string.local_area_code_summary) + value);
    // Returning true lets the new value be stored, and the summary is built from that incoming
    // value.
    return true;
  }
}
