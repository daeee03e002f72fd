/*
 * Stand-in for the outside colour-picker preference that pref_general inflates (no registry serves
 * it under this name): a click opens a dialog where the colour is typed as #AARRGGBB (#RRGGBB is
 * taken as opaque); the colour goes to the change listener and is persisted as an int.
 */
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.EditText;

public class ColorPickerPreference extends Preference {
	/** Whether the alpha part may be changed; when false a picked colour is always opaque. */
	public boolean c = false;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The colour as #AARRGGBB. */
	public static String b(int color) {
		return String.format("#%08X", color);
	}

	@Override
	protected void onClick() {
		final EditText input = new EditText(getContext());
		input.setText(b(getPersistedInt(Color.WHITE)));
		new AlertDialog.Builder(getContext())
				.setTitle(getTitle())
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int color;
						try {
							color = Color.parseColor(input.getText().toString().trim());
						} catch (IllegalArgumentException e) {
							return;
						}
						if (!c)
							color |= 0xFF000000;
						if (callChangeListener(color))
							persistInt(color);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
