/*
 * Validates input strings: phone numbers, passwords, ID lengths, names and numeric text. Most
 * checks have a negated twin that simply inverts the result.
 */
package com.quarizo.vcare.util;

import android.text.TextUtils;

public class ValiUtils {
    public static boolean isPhone(String phone) {
        // Accepts exactly eleven digits whose first digit is 1 or 9.
        return !TextUtils.isEmpty(phone) && phone.matches("[19][0-9]\\d{9}");
    }

    public static boolean isEqual(String first, String second) {
        // compareTo == 0 means exact, case-sensitive equality. A null on either side gives false,
        // so notEqual(null, null) is true.
        return first != null && second != null && first.compareTo(second) == 0;
    }

    public static boolean isNotPhone(String phone) {
        return !isPhone(phone);
    }

    public static boolean notEqual(String a, String b) {
        return !isEqual(a, b);
    }

    public static boolean isPassword(String password) {
        // Letters and digits only; the length check caps the length at 99, so 6 to 99 characters
        // pass.
        return password != null && (!TextUtils.isEmpty(password)) && password.length() >= 6 && password.length() < 100 && password.matches("[a-zA-Z\\d]{6,100}");
    }


    public static boolean isNotPassword(String password) {
        return !isPassword(password);
    }

    public static boolean isLongId(String id) {
        return id != null && (!TextUtils.isEmpty(id)) && id.length() >= 15;
    }

    public static boolean isNotLongId(String id) {
        return !isLongId(id);
    }


    public static boolean isIdCard(String id) {
        // Checks only the length, 15 or 18 characters, not the content.
        return id != null && (!TextUtils.isEmpty(id)) && (id.length() == 15 || id.length() == 18);
    }

    public static boolean isNotIdCard(String id) {
        return !isIdCard(id);
    }


    public static boolean isEmpty(String text) {
        return text == null || "".equalsIgnoreCase(text);
    }

    public static boolean alwaysFalse(String text) {
        return false;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isZeroNumber(String stot) {
        // Null, empty, or parsed by NumUtils.parseFloatSafe to a value at most zero all count as
        // zero.
        return stot == null || stot.length() == 0 || NumUtils.parseFloatSafe(stot) <= 0F;
    }

    public static boolean isNotValidName(String text) {
        return !isValidName(text);
    }

    public static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    private static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("[a-z0-9A-Z\\u4e00-\\u9fa5]{1,20}");
    }
}
