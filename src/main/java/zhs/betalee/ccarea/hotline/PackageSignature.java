/*
 * Reads the app's own package info with GET_SIGNATURES, parses the first signature as an X.509
 * certificate and returns its public key. ContactUtil uses that key to decrypt its check data.
 */
package zhs.betalee.ccarea.hotline;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 读取apk签名证书的公钥
 */
public final class PackageSignature {
	
	//出错时返回null
    public static PublicKey getSignaturePublicKey(Context caller) {
    	CertificateFactory cf = null;
		PackageInfo pi = null;
		try {
			pi = caller.getPackageManager().getPackageInfo(caller.getPackageName(), PackageManager.GET_SIGNATURES);
			cf = CertificateFactory.getInstance("X.509");
			// Only signatures[0] is used; an empty array would throw
			// ArrayIndexOutOfBoundsException, which neither catch below handles.
			X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(pi.signatures[0].toByteArray()));
			return c.getPublicKey();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
