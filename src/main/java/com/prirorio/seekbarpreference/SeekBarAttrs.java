/*
 * Holds a two-element attribute array and two index constants into it: minValue selects position 0
 * and maxValue selects position 1.
 */
package com.prirorio.seekbarpreference;

public final class SeekBarAttrs {
    public static final int com_prirorio_seekbarpreference_SeekBarPreference_maxValue = 1;
    public static final int com_prirorio_seekbarpreference_SeekBarPreference_minValue = 0;
    public static final int[] com_prirorio_seekbarpreference_SeekBarPreference = {
      0x7f010000, 0x7f010001
    };
}
