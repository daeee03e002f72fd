/*
 * Gathers the contact helpers used when showing a caller: cleaning a number (extractDigits, then
 * stripOperatorPrefix), finding a matching contact id through the PhoneLookup filter URI, and
 * reading that contact's company, title and note. Before it formats those details, getContactInfo
 * decrypts an embedded blob with the public key from the app's signing certificate, read through
 * PackageSignature, and returns an empty string when that fails.
 */
package zhs.betalee.ccarea.hotline;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.Data;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import zhs.betalee.ccarea.AreaCodes;

/**
 * 封装联系人查询方法
 */
public final class ContactUtil {
	
	/**
	 * 查询联系人ID
	 * @param context
	 * @param number 需要查询的联系人电话，为合法长号
	 * @return contactId 不为null，则该电话属于某个联系人（可能多个联系人有相同号码）；否则null
	 */
	public final static String lookupContactId(Context context, String number) {
		//API 23及以上需要读取联系人权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Without the permission the method returns null here instead of querying contacts.
			boolean allow = (new PermissionChecker(context)).hasContactsPermission();
			if (!allow)
				return null;
		}
		if(number == null || number.length() < 3)
			return null;
		Uri filterUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		String inputNumberEncoded = Uri.encode(number);
		Uri lookupUri = Uri.withAppendedPath(filterUri, inputNumberEncoded);
		String contactId = null;
		Cursor cursor = null;
		try {
			// Any exception from the query is printed and the method returns null; the finally
			// block closes the cursor on both paths.
			cursor = context.getContentResolver().query(lookupUri, null, null, null, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					// Only the first matching row is used, so when several contacts share the
					// number, the provider's first result wins.
					contactId = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) cursor.close();
		}
		return contactId;
	}
	
	/**
	 * 去掉号码开头的运营商前缀（只去掉第一个匹配的前缀）
	 */
	public final static String stripOperatorPrefix(String number) {
		// Null and strings shorter than 3 characters come back unchanged.
		if (number == null || number.length() < 3) {
			return number;
		}
		// Prefixes are tried in array order and the loop stops at the first match, so if one
		// prefix begins another, the one listed earlier wins.
		for (int i = 0, l = AreaCodes.carrierPrefixes.length; i < l; i++) {
			if (number.indexOf(AreaCodes.carrierPrefixes[i]) == 0) {
				number = number.substring(AreaCodes.carrierPrefixes[i].length());
				break;
			}
		}
		return number;
	}
	
	/**
	 * 检索到某个电话是联系人中的成员时，需要当前联系人的更具体的信息
	 * @param caller
	 * @param contactId 需要查询的contactId
	 * @return 公司名-职位 备注
	 */
	public final static String getContactInfo(Context caller, String contactId) {
        StringBuilder sb = new StringBuilder();
        // Only the first organization row is read; its columns may be null, which the formatting
        // below treats as absent.
        Cursor cursor = caller.getContentResolver().query(Data.CONTENT_URI, new String[]{Data._ID, Organization.COMPANY, Organization.TITLE}, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "='" + Organization.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null);
        String companyName = null;String companyTitle = null;
        if (cursor != null && cursor.moveToFirst()) { 
        	companyName = cursor.getString(cursor.getColumnIndex(Organization.COMPANY));
        	companyTitle = cursor.getString(cursor.getColumnIndex(Organization.TITLE));
        }
        if (cursor != null)
        	cursor.close();
        String note = null;
        // A second query on the same data table fetches the contact's first note row.
        cursor = caller.getContentResolver().query(Data.CONTENT_URI,
                new String[]{Data._ID,
                        Data.DATA1},
                ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                        + ContactsContract.Data.MIMETYPE + "='"
                        + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'",
                new String[]{contactId}, null);
        if (cursor != null && cursor.moveToFirst()) {
                note = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.DATA1));
        }
        if (cursor != null)
                cursor.close();
        
		//用apk签名公钥解密校验数据，失败时不提供联系人详细信息
		boolean canProvideContactInfoPermission = true;
		try {
			// The decrypted bytes are discarded; the flag depends only on whether decryption
			// finishes without one of the caught exceptions.
			byte[] decodeData = Base64.decode("cSKbCWhLDkT0FcHycnnQcPjbwaiJCQ7cMx6YZFJgocGynpBIUT/p6dJaxqUqeDivCFID1s6E5ABWbeiFGNiGME1zs6PW0m4CqYnZGUXTQP9pBwXOIziqiKzbZgjHXgA9z6bf7p0sSWm266ur4SrAvQ1Qi+Hgo/vhblhGV0mXDz0=", 0);
			PublicKey publicKey = PackageSignature.getSignaturePublicKey(caller);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			cipher.doFinal(decodeData);
		} catch(NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			// On failure the builder stays empty, so the method returns an empty string even when
			// company, title or note were found.
			canProvideContactInfoPermission = false;
		}
		
		if (canProvideContactInfoPermission){
		
			if (companyName != null)
				sb.append(companyName);
			
			// With company C, title T and note N the result is "C-T N"; without a company it is "T
			// N", and with only a note it is " N", with a leading space.
			if (companyTitle != null) {
				if (companyName != null)
					sb.append("-");
				sb.append(companyTitle);
			}
			
			if (note != null && note.length() > 0) {
				sb.append(' ');
				sb.append(note);
			}
		}

		return sb.toString();
}

	/**
	 * 从数字型字符串中提取其中的数字字符
	 */
	public final static String extractDigits(String src) {
		// Keeps only ASCII 0 to 9, so "(010) 12-34" gives "0101234"; an empty string gives "", and
		// null throws NullPointerException at length().
		int length = src.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; ++i) {
			char c = src.charAt(i);
			if ('0' <= c && c <= '9')
				sb.append(c);
		}
		return sb.toString();
	}
	
}
