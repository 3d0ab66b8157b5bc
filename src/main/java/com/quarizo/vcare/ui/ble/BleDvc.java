package com.quarizo.vcare.ui.ble;

/** The display name of a patch from the name it advertises. */
public class BleDvc {
    /** Drops control characters (padding of the advertised name) and folds runs of spaces. */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("\\p{Cntrl}", "").trim().replaceAll("\\s+", " ");
    }
}
