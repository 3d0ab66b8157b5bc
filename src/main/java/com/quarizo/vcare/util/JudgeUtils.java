/*
 * Boolean checks on the OS level, on whether two activities match by class name, and on whether
 * strings count as empty, where the literal "null" also counts as empty.
 */
package com.quarizo.vcare.util;

import android.app.Activity;
import android.os.Build;

/**
 * 判断类工具，返回boolean
 */

public class JudgeUtils {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSameActivity(Activity oldPage, Activity actvt) {
        // Any null activity or name gives false; otherwise the local class names are compared
        // ignoring case.
        boolean sameInLegal = (oldPage == null || actvt == null
                || oldPage.getLocalClassName() == null || actvt.getLocalClassName() == null);
        return !sameInLegal ? oldPage.getLocalClassName()
                .equalsIgnoreCase(actvt.getLocalClassName()) : false;
    }

    public static boolean isSameActivityClass(Class<?> clazz, Activity actvt) {
        // Only simple names are compared, so same-named classes in different packages count as the
        // same.
        boolean sameInLegal = (clazz == null || actvt == null
                || clazz.getSimpleName() == null || actvt.getClass() == null
                || actvt.getClass().getSimpleName() == null);
        return !sameInLegal ? clazz.getSimpleName()
                .equalsIgnoreCase(actvt.getClass().getSimpleName()) : false;
    }

    public static boolean isEmptyOrZero(String content) {
        // True for null and "", and for "null", "0" or "-" in any case. "0.0" and " " give false.
        return content == null
                || "null".equalsIgnoreCase(content)
                || "".equalsIgnoreCase(content)
                || "0".equalsIgnoreCase(content)
                || "-".equalsIgnoreCase(content);
    }

    public static boolean isNullOrEmpty(String pricn) {
        return pricn == null
                || "null".equalsIgnoreCase(pricn)
                || "".equalsIgnoreCase(pricn);
    }

    public static boolean isNotNullOrEmpty(String pricn) {
        return !isNullOrEmpty(pricn);
    }

    public static boolean isNotEmptyValue(String content) {
        return isNotNullOrEmpty(content);
    }

    public static boolean isHttpUrl(String url) {
        // The prefix check is case-sensitive and looks only for "http:", so a link starting with
        // "https:" returns false.
        return isNotNullOrEmpty(url)
                && url.startsWith("http:");
    }

    public static boolean isBlankSuffix(String str) {
        // "".endsWith(str) is true only for an empty str, so this returns true just for null and
        // "".
        return str == null || "".endsWith(str);
    }
}
