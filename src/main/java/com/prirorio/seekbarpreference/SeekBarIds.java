/*
 * Holds four integer view identifiers, named for a seek bar and its current, minimum and maximum
 * value labels.
 */
package com.prirorio.seekbarpreference;

public final class SeekBarIds {
    public static final int current_value = 2131427339;
    public static final int max_value = 2131427342;
    public static final int min_value = 2131427341;
    public static final int seek_bar = 2131427340;
}
