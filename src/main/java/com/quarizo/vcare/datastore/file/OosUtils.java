/*
 * Declares a utility class that has no members and no behavior.
 */
package com.quarizo.vcare.datastore.file;

public class OosUtils {
}
