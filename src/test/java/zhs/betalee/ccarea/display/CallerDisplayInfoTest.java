/*
 * Builds CallerDisplayInfo directly from a context and a number. The tests check how raw numbers
 * are reduced before the region lookup, and that contact details depend on the app signature.
 */
package zhs.betalee.ccarea.display;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zhs.betalee.ccarea.Host;

@RunWith(RobolectricTestRunner.class)
public class CallerDisplayInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void contactDetailStaysBehindTheSignatureCheck() {
		Host.giveSigningCertificate();
		Host.grantPermissions();
		Host.contacts();
		// The contacts provider knows this number, yet the detail stays empty because the test
		// certificate fails the app's RSA check. toString then holds only the region and operator.
		CallerDisplayInfo contact = new CallerDisplayInfo(context, "13612345678", 1);
		assertEquals("", contact.contactDetail);
		assertEquals(contact.province + contact.operator + "\n", contact.toString());
	}

	@Test
	public void numbersAreNormalisedBeforeTheLookup() {
		// The "+86" country code, spaces, dashes and parentheses are stripped, and so is the 17951
		// IP prefix, before the lookup.
		assertEquals("江苏 常州", new CallerDisplayInfo(context, "+86 139-1234-5678", 1).province);
		assertEquals("江苏 常州", new CallerDisplayInfo(context, "1795113912345678", 0).province);
		assertEquals("广东 深圳", new CallerDisplayInfo(context, "(0755) 1234 5678", 0).province);
		// The operator text starts with a space, so it can follow the region directly.
		assertEquals(" 移动", new CallerDisplayInfo(context, "13912345678", 0).operator);
	}
}
