/*
 * Shows the stored registration code in an editable field. A register button saves a new code
 * through RegClickListener, and a donate button gets a DonateClickListener.
 */
package zhs.betalee.ccarea.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import zhs.betalee.ccarea.R;

public class Donate extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.donate);
		regInput = findViewById(R.id.donate_regstring);
		// An empty string is shown when no code was saved.
		String reg = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
				.getString("donate", "");
		regInput.setText(reg);
		Button regButton = findViewById(R.id.regButton);
		regButton.setOnClickListener(new RegClickListener(this));
		Button btnOpen=findViewById(R.id.donateButton);
		btnOpen.setOnClickListener(new DonateClickListener(this));		
		super.onCreate(savedInstanceState);
	}

	EditText regInput;
	/**
	 * Set by RegClickListener to the input with whitespace removed.
	 */
	String regCode;
	
	@Override
	protected void onPause() {
		// Finishing in onPause closes the screen whenever the user leaves it.
		this.finish();
		super.onPause();
	}
}
