package zhs.betalee.ccarea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

/** The host's parts that Robolectric leaves out: what a device gives an installed app. */
public final class Host {
	/** A self-signed test certificate (not the maker's: the app's RSA checks stay failing). */
	static final String CERTIFICATE = "MIICCjCCAXOgAwIBAgIUfq+LHtktBKjMoTAVn9/bCYIQEhcwDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UEAwwLY2NhcmVhLXRlc3QwIBcNMjYxMjE2MDYzMDI5WhgPMjEyNjExMjIwNjMwMjlaMBYxFDASBgNVBAMMC2NjYXJlYS10ZXN0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDt4SIgCL9GUwpwITq+LygQxXsipZsyYVcmiuTWT1or74IEetUld8m35xccLwOiP3eljl+/mHs1o3lGIgBYA3ez6X0ZEK3Hs5417LfcEbNTM4AJADBHGBrohGfOhRWbeLu1bCBrw+Dk6BLuL2DRiZNL3tDqzpboELmOBWfLpvIxcwIDAQABo1MwUTAdBgNVHQ4EFgQUwa/10sXGNi4SCi2EoBl0olKeTaYwHwYDVR0jBBgwFoAUwa/10sXGNi4SCi2EoBl0olKeTaYwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOBgQBOk3Sp7VzfHte+tyWA/sSMtccVu2tUFHkSlfRs7HMHXtDYtzJ7hEB7/dXcu/C6rU8awx0N7gMCPVthIKEKd/oelyyN5xu9J0REPQa+//QeHkboJ+VgWZQHi8ro1UFui+2w5V/DftqCu3ZWIkOmcDL4bFsddscATPi5JviO5sgA0A==";

	/** An installed app always has its signing certificate; Robolectric gives none. */
	public static void giveSigningCertificate() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
	}
}
