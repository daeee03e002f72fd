/*
 * On OK, deletes the number at a fixed row position from the ip_dial_excluded preferences file and
 * from the activity's list, then notifies the adapter.
 */
package zhs.betalee.ccarea.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DeleteNumberConfirmListener implements
	android.content.DialogInterface.OnClickListener {
	final IpDialExcluded activity;
	final int position;

	public DeleteNumberConfirmListener(IpDialExcluded activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The position was captured when the dialog opened, so the row must still be at that
		// index.
		String key = activity.numbers.get(position);
		SharedPreferences.Editor editor = 
			activity.getSharedPreferences("ip_dial_excluded", 
			Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
		// ArrayList.remove(Object) removes only the first equal entry.
		activity.numbers.remove(key);
		activity.adapter.notifyDataSetChanged();
	}
}
