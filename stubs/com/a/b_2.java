/* Stand-in (changelog-dialog helper, see a_2): cancel listener; a cancelled dialog is already closed. */
package com.a;

import android.content.DialogInterface;

public class b_2 implements DialogInterface.OnCancelListener {
	final a_2 a;

	public b_2(a_2 changeLog) {
		this.a = changeLog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
