/* Stand-in (changelog-dialog helper, see a_2): its xml id is the app's own changelog. */
package com.a;

public final class g {
	public static final int changelog = zhs.betalee.ccarea.R.xml.changelog;
}
