/* Stand-in (changelog-dialog helper, see a_2): the close button, which closes the dialog. */
package com.a;

import android.content.DialogInterface;

public class c implements DialogInterface.OnClickListener {
	final a_2 a;

	public c(a_2 changeLog) {
		this.a = changeLog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
