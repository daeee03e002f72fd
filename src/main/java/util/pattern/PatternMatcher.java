/*
 * Matches a number against a pattern in one left-to-right pass. It keeps only the latest star's
 * place, and on a mismatch goes back and lets that star take one more character, so no recursion
 * is needed.
 */
package util.pattern;

/**
 * Whole-number wildcard match for the IP-dial exclusion list: '?' stands for one character and '*'
 * for any run of characters, the empty run included.
 */
public final class PatternMatcher {
	public static boolean matches(String number, String pattern) {
		int n = 0, p = 0, starP = -1, starN = 0;
		while (n < number.length()) {
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == number.charAt(n))) {
				n++;
				p++;
			} else if (p < pattern.length() && pattern.charAt(p) == '*') {
				// remember the star and first let it match nothing
				starP = p++;
				starN = n;
			} else if (starP >= 0) {
				// let the last star take one more character
				p = starP + 1;
				n = ++starN;
			} else {
				return false;
			}
		}
		// Only stars may be left over, since they can match an empty rest: "0755" against "0755*"
		// ends with p on the star, which is then skipped.
		while (p < pattern.length() && pattern.charAt(p) == '*')
			p++;
		return p == pattern.length();
	}
}
