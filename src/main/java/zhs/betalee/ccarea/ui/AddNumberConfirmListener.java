/*
 * On OK, adds the typed number to the ip_dial_excluded preferences file and to the activity's
 * list, then notifies the adapter so the list view redraws.
 */
package zhs.betalee.ccarea.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class AddNumberConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final AddNumberClickListener parent;
	public AddNumberConfirmListener(AddNumberClickListener clickListener) {
		parent = clickListener;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String number = parent.activity.inputView.getText().toString();
		// Keeps only digits, '?' and '*', so "138 ?*" becomes "138?*". Input with none of these
		// gives an empty key, which is still stored.
		number = number.replaceAll("[^\\d?*]","");
		SharedPreferences.Editor editor = 
				parent.activity.getSharedPreferences("ip_dial_excluded", 
				Context.MODE_PRIVATE).edit();
		// The number is the key and the value is always true. A number already present keeps a
		// single key but is appended to the list again.
		editor.putBoolean(number, true);
		// commit writes the change synchronously before the list is updated.
		editor.commit();
		parent.activity.numbers.add(number);
		parent.activity.adapter.notifyDataSetChanged();
	}
}
