/*
 * Makes the mobile-number database that NumberLocator reads (src/main/assets/location), run by hand
 * (see README). One file per 3-digit prefix that has data: 10000 big-endian unsigned shorts, entry i
 * for digits 4-7 = i; low 9 bits the AreaCodes region index (400 = unknown), bits 9-14 the
 * Operators code. Facts come from libphonenumber's offline geocoder and carrier data (Chinese).
 */
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.TreeSet;

import zhs.betalee.ccarea.AreaCodes;
import zhs.betalee.ccarea.Operators;

public class LocationData {
	/**
	 * Fits the low 9 bits of an entry (at most 511), so it never reaches the operator bits.
	 */
	static final int UNKNOWN_REGION = 400;
	/** An operator code that Operators.getOperatorName does not name. */
	static final int UNKNOWN_OPERATOR = 63;
	/**
	 * At most one of these is stripped after the province name, so the city that follows can be
	 * compared.
	 */
	static final String[] PROVINCE_SUFFIXES = {"壮族自治区", "回族自治区", "维吾尔自治区", "自治区", "省", "市"};

	public static void main(String[] args) throws IOException {
		File dir = new File(args[0]);
		dir.mkdirs();
		PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();
		PhoneNumberToCarrierMapper carriers = PhoneNumberToCarrierMapper.getInstance();
		TreeSet<String> unmapped = new TreeSet<>();
		// Covers every 3-digit prefix from 100 to 199, one output file per prefix at most.
		for (int prefix = 100; prefix < 200; prefix++) {
			int[] entries = new int[10000];
			boolean hasData = false;
			for (int i = 0; i < 10000; i++) {
				// Long arithmetic is needed because 199 × 10^8 exceeds int. Each entry stands for
				// a block of 10000 numbers, so prefix 138 and i = 1234 look up 13812340000.
				PhoneNumber number = new PhoneNumber().setCountryCode(86)
						.setNationalNumber(prefix * 100000000L + i * 10000L);
				String description = geocoder.getDescriptionForNumber(number, Locale.SIMPLIFIED_CHINESE);
				String carrier = carriers.getNameForNumber(number, Locale.SIMPLIFIED_CHINESE);
				int region = regionIndex(description);
				// The geocoder gives an empty description when it knows nothing, so only named
				// places that no region entry matched are collected for the final report.
				if (region == UNKNOWN_REGION && !description.isEmpty())
					unmapped.add(description);
				int operator = operatorIndex(carrier);
				hasData |= region != UNKNOWN_REGION || operator != UNKNOWN_OPERATOR;
				// Packs region and operator, for example region 19 and operator 1 give 19 | 512 =
				// 531. The maximum, 511 | 63 << 9 = 32767, still fits writeShort.
				entries[i] = region | (operator << 9);
			}
			// A prefix with neither a region nor an operator anywhere gets no file.
			if (!hasData)
				continue;
			try (DataOutputStream out = new DataOutputStream(
					new FileOutputStream(new File(dir, "location" + prefix + ".bin")))) {
				for (int entry : entries)
					out.writeShort(entry);
			}
		}
		System.out.println("descriptions with no region entry: " + unmapped);
	}

	/** The region-name entry that a description such as 广东省深圳市 or 北京市 denotes, else 400. */
	static int regionIndex(String description) {
		// names that the region-name entries give in another form
		description = description.replace("克孜勒苏柯尔克孜自治州", "克州").replace("襄樊", "襄阳");
		int best = UNKNOWN_REGION, bestLength = 0;
		// Scans from index 1 until getRegion gives null, so entry 0 is never chosen and the first
		// gap ends the scan.
		for (int i = 1; AreaCodes.getRegion(i) != null; i++) {
			String[] parts = AreaCodes.getRegion(i).split(" ");
			if (!description.startsWith(parts[0]))
				continue;
			String rest = description.substring(parts[0].length());
			for (String suffix : PROVINCE_SUFFIXES) {
				if (rest.startsWith(suffix)) {
					rest = rest.substring(suffix.length());
					break;
				}
			}
			String city = parts.length > 1 ? parts[1] : "";
			// A province-only entry matches only when nothing is left. For 广东省深圳市 with entry 广东
			// 深圳, the rest 省深圳市 loses 省 and starts with 深圳.
			if (parts.length == 1 ? rest.isEmpty() : rest.startsWith(city)) {
				// The longest matching city wins, and ties keep the earlier index.
				if (best == UNKNOWN_REGION || city.length() > bestLength) {
					best = i;
					bestLength = city.length();
				}
			}
		}
		return best;
	}

	/** Index into Operators.operatorNames for a carrier such as 中国移动, else UNKNOWN_OPERATOR. */
	static int operatorIndex(String carrier) {
		for (int i = 0; i < Operators.operatorNames.length; i++) {
			String name = Operators.operatorNames[i];
			// The first name equal to the carrier, either as it stands or with 中国 put in front,
			// gives the index.
			if (carrier.equals(name) || carrier.equals("中国" + name))
				return i;
		}
		return UNKNOWN_OPERATOR;
	}
}
