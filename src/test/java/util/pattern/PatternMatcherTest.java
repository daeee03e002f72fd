/*
 * Checks that a pattern must cover the whole number. Each '?' takes exactly one digit, so one
 * digit more or fewer fails. '*' may take nothing or a long run, and several stars can sit between
 * fixed digits.
 */
package util.pattern;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PatternMatcherTest {
	@Test
	public void wildcardsMatchTheWholeNumber() {
		assertTrue(PatternMatcher.matches("13912345678", "139????5678"));
		assertFalse(PatternMatcher.matches("139123456789", "139????5678"));
		assertFalse(PatternMatcher.matches("1391234567", "139????5678"));
		assertTrue(PatternMatcher.matches("075512345678", "0755*"));
		assertTrue(PatternMatcher.matches("0755", "0755*"));
		assertFalse(PatternMatcher.matches("10755", "0755*"));
		assertTrue(PatternMatcher.matches("01012345678", "010*8"));
		assertFalse(PatternMatcher.matches("01012345679", "010*8"));
		assertTrue(PatternMatcher.matches("1828384", "1*8*4"));
		assertTrue(PatternMatcher.matches("95588", "95588"));
		// An empty pattern matches only an empty number, so any non-empty number fails.
		assertFalse(PatternMatcher.matches("95588", ""));
	}
}
