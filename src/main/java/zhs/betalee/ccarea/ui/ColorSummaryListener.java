package zhs.betalee.ccarea.ui;

import android.preference.Preference;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

final class ColorSummaryListener implements Preference.OnPreferenceChangeListener {
  final Settings settings;

  ColorSummaryListener(Settings settings) {
    this.settings = settings;
  }

  @Override public final boolean onPreferenceChange(Preference preference, Object value) {
    // Set the summary text of the color pickers to the current selected color
    preference.setSummary(ColorPickerPreference.b(Integer.parseInt(String.valueOf(value))));
    return true;
  }
}
