/*
 * Holds one integer identifier constant named for the slider dialog.
 */
package com.prirorio.seekbarpreference;

public final class DialogIds {
    public static final int dialog_slider = 2130903044;
}
