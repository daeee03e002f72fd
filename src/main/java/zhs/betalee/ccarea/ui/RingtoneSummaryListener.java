/*
 * Refreshes a preference's displayed summary whenever its value changes. A list preference shows
 * the label of the entry matching the new value, a ringtone preference shows the sound's title or
 * a silent label, and any other preference shows the value as text. Returning true lets each
 * change be stored.
 */
package zhs.betalee.ccarea.ui;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import zhs.betalee.ccarea.R;

final class RingtoneSummaryListener implements Preference.OnPreferenceChangeListener {

  @Override public final boolean onPreferenceChange(Preference preference, Object value) {
    String stringValue;
    // Is it a list preference?
    if (preference instanceof ListPreference) {
      ListPreference listPreference = (ListPreference) preference;
      // findIndexOfValue gives -1 when no entry matches, so the summary is cleared rather than
      // indexing out of range.
      int prefIndex = listPreference.findIndexOfValue(value.toString());
      preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
    } else if (preference instanceof RingtonePreference) {
      stringValue = value.toString();
      // An empty value means no ringtone is set (silent)
      if (TextUtils.isEmpty(stringValue)) {
        preference.setSummary(R.string.pref_ringtone_silent);
      } else {
        Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(),
          Uri.parse(stringValue));
        // getRingtone can return null for a URI it cannot resolve, in which case the summary is
        // cleared.
        if (ringtone == null) {
          preference.setSummary(null);
        } else {
          stringValue = ringtone.getTitle(preference.getContext());
          preference.setSummary(stringValue);
        }
      }
    } else {
      stringValue = value.toString();
      preference.setSummary(stringValue);
    }

    return true;
  }
}
