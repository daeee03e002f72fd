/* Stand-in (changelog-dialog helper, see a_2): dismiss listener; nothing to release. */
package com.a;

import android.content.DialogInterface;

public class d implements DialogInterface.OnDismissListener {
	final a_2 a;

	public d(a_2 changeLog) {
		this.a = changeLog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
