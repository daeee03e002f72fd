/*
 * Click handler for the Donate screen's donate button. It starts a view intent for the donation
 * page from the Donate activity held in donate.
 */
package zhs.betalee.ccarea.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DonateClickListener implements View.OnClickListener {
	final Donate donate;

	DonateClickListener(Donate donate) {
		this.donate = donate;
	}

	@Override
	public final void onClick(View view) {
		// The donation page of the One Foundation (壹基金), which Settings thanks.
		donate.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.onefoundation.cn/")));
	}
}
