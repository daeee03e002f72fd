/*
 * Shows, in SearchNum's result view, the region of the number as it is typed, looking it up on
 * every text change.
 */
package zhs.betalee.ccarea.ui;

import android.text.Editable;
import android.text.TextWatcher;

import zhs.betalee.ccarea.NumberLocator;
import zhs.betalee.ccarea.R;

final class AreaTextWatcher implements TextWatcher {
	
	final SearchNum searchNum; 
    /**
     * Holds the text length seen on the latest change; it is written only here.
     */
    int lastLength;
	
	AreaTextWatcher(SearchNum searchNum) {
		this.searchNum = searchNum;
		lastLength = 0;
	}
	@Override
	public final void afterTextChanged(Editable s) {	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, 
			int count, int after) {	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, 
			int count) {
		lastLength = s.length();
		String result = "";
		// Looks up only texts of 3 to 14 characters; outside that range the view keeps its
		// previous result.
		if (lastLength > 2 && lastLength < 15) {
			String[] location = NumberLocator.lookupArea(searchNum.getApplicationContext(), 
                                s.toString());
			// The first array element is the region and the second is appended to it. A null
			// region shows the unknown_location string instead.
			String region = location[0];
			if (region == null) {
				result = searchNum.getApplicationContext().getString(R.string.unknown_location);
			} else {
				result = region + location[1];
			}
			this.searchNum.resultView.setText(result);
		}
	}
}
