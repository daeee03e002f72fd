/*
 * Resolves a phone number to a two-element array of region name and operator name. It tries
 * AreaCodeTable.lookup first, then AreaCodes.getRegionByPrefix, and only then, for numbers of at
 * least 7 characters that begin with '1', reads one record from a binary asset. When nothing
 * matches, the default array holds a null region and an empty operator.
 */
package zhs.betalee.ccarea;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import zhs.betalee.ccarea.hotline.AreaCodeTable;

public final class NumberLocator {
	public static final String[] lookupArea(Context appContext, String phoneNumber) {
		long startTime = System.currentTimeMillis();
		String[] location = new String[]{null, ""};
		String areaName;
		if ((areaName = AreaCodeTable.lookup(phoneNumber)) != null)
			location = new String[]{areaName, ""};
		else if ((areaName = AreaCodes.getRegionByPrefix(phoneNumber)) != null)
			location = new String[]{areaName, ""};
		else {
			// indexOf('1') == 0 means the number begins with '1'.
			if (phoneNumber.length() >= 7 && phoneNumber.indexOf('1') == 0) {
				// Digits 4 to 7 give the index. "1381234..." reads location138.bin at index 1234.
				// A non-digit there (a pause, a dash) names no entry.
				String digits = phoneNumber.substring(3, 7);
				if (!TextUtils.isDigitsOnly(digits))
					return location;
				// Four digits are at most 9999, which fits in a short; each record is 2 bytes, so
				// index 1234 skips 2468 bytes.
				short index = Short.parseShort(digits);
				InputStream inputStream;
				try {
					AssetManager assetManager = appContext.getAssets();
					// The asset is chosen by the first three digits; if it cannot be opened, the
					// default array is returned.
					String dbAssetName = "location/location" + phoneNumber.substring(0, 3) + ".bin";
					inputStream = assetManager.open(dbAssetName);
				}
				catch (IOException e) {
					e.printStackTrace();
					return location;
				}
				BufferedInputStream bufferedInputStream = null;
				DataInputStream dataInputStream = null;
				try {
					bufferedInputStream = new BufferedInputStream(inputStream);
					dataInputStream = new DataInputStream(bufferedInputStream);
					// one unsigned short per number: low 9 bits region, next 6 bits operator
					dataInputStream.skipBytes(index * 2);
					int regionCodeAndOperatorCode = dataInputStream.readUnsignedShort();
					// Mask 511 keeps bits 0 to 8, and mask 32256 keeps bits 9 to 14, which are
					// passed to getOperatorName still shifted left by 9.
					location = new String[]{AreaCodes.getRegion(regionCodeAndOperatorCode & 511), Operators.getOperatorName(regionCodeAndOperatorCode & 32256)};
				}
				catch (IOException e) {
					e.printStackTrace();
					return location;
				}
				finally {
					// Closes the wrappers first and then the asset stream; close failures are only
					// printed.
					try {
						if (dataInputStream != null)
							dataInputStream.close();
						if (bufferedInputStream != null)
							bufferedInputStream.close();
						inputStream.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println("BufferedInputStream:" + (System.currentTimeMillis() - startTime));
			}
		}
		return location;
	}
}
