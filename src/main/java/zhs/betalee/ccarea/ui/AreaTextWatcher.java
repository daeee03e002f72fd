package zhs.betalee.ccarea.ui;

import android.text.Editable;
import android.text.TextWatcher;

import zhs.betalee.ccarea.NumberLocator;
import zhs.betalee.ccarea.R;

final class AreaTextWatcher implements TextWatcher {
	
	final SearchNum searchNum; 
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
		String rt = "";
		// Looks up only lengths 3 to 14. Outside that range the result text is left as it was.
		if (lastLength > 2 && lastLength < 15) {
			String[] t = NumberLocator.lookupArea(searchNum.getApplicationContext(), 
                                s.toString());
			String r = t[0];
			if (r == null) {
				rt = searchNum.getApplicationContext().getString(R.string.unknown_location);
			} else {
				// A null area shows unknown_location. Otherwise the area is joined with the second
				// element.
				rt = r + t[1];
			}
			this.searchNum.resultView.setText(rt);
		}
	}
}
