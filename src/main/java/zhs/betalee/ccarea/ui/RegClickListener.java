/*
 * Saves the whitespace-stripped registration code from Donate under the "donate" preference key.
 * It then shows a toast asking the user to reopen the app and closes the screen.
 */
package zhs.betalee.ccarea.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

final class RegClickListener implements View.OnClickListener {
	final Donate donate;
	@Override
	public final void onClick(View view) {
		donate.regCode = donate.regInput.getText().toString().replaceAll("\\s","");
		// Codes of 20 characters or fewer are ignored with no message; Settings applies the same
		// length limit.
		if (donate.regCode.length() <= 20) {
			return;
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
				donate.getApplicationContext());
		SharedPreferences.Editor e = preferences.edit();
		e.putString("donate", donate.regCode);
		// commit writes synchronously, so the code is stored before the screen finishes.
		e.commit();
		Toast.makeText(donate.getApplication(), "请重新打开CC", Toast.LENGTH_LONG).show();
		donate.finish();
	}
	
	RegClickListener(Donate donate) {
		this.donate = donate;
	}
}
