/*
 * Declares an empty utility class with no fields or methods.
 */
package com.quarizo.vcare.util;

public class StringUtils {
}
