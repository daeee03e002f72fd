/*
 * Number lookup screen that attaches an AreaTextWatcher to the input field. resultView is
 * package-visible so that the watcher, given this activity, can write the region text after each
 * edit.
 */
package zhs.betalee.ccarea.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import zhs.betalee.ccarea.R;

/**
 * Number search: each edit of the input is looked up by AreaTextWatcher, which writes resultView.
 */
public class SearchNum extends Activity {
	TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchnum);
		resultView = findViewById(R.id.search_num_result);
		EditText input = findViewById(R.id.search_num_input);
		input.addTextChangedListener(new AreaTextWatcher(this));
	}
}
