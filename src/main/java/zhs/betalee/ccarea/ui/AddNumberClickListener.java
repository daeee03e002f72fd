/*
 * Opens an "add number" dialog with a new text field. The field is stored in the activity's
 * inputView so that AddNumberConfirmListener can read it on OK; Cancel only closes the dialog.
 */
package zhs.betalee.ccarea.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class AddNumberClickListener implements View.OnClickListener {
	final IpDialExcluded activity;
	public AddNumberClickListener(IpDialExcluded activity) {
		this.activity = activity;
	}
@Override
	public final void onClick(View v) {
		// Each click replaces inputView, so only the newest dialog's field is read.
		activity.inputView = new EditText(v.getContext());
		new AlertDialog.Builder(v.getContext())
			.setTitle("添加号码")
			.setView(activity.inputView)
			.setPositiveButton("确定", new AddNumberConfirmListener(this))
			.setNegativeButton("取消", null)
			.show();
	}
}
