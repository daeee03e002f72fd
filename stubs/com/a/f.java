/* Stand-in (changelog-dialog helper, see a_2): its string ids are the app's own. */
package com.a;

public final class f {
	public static final int title_changelog = zhs.betalee.ccarea.R.string.title_changelog;
	public static final int changelog_close = zhs.betalee.ccarea.R.string.changelog_close;
}
