/*
 * Millisecond durations. The three eight-second names each hold 8000 separately, so changing one
 * leaves the others unchanged.
 */
package com.quarizo.vcare.constant;

public class Durations {
	public final static long durationShort = 3 * 1000;
	public final static long durationEight = 8 * 1000;
	public final static long durationTwelve = 12 * 1000;
	public final static long durationEightAlt = 8 * 1000;
	public final static long durationMedium = 8 * 1000;
	public final static long durationFiveMinutes = 5 * 60 * 1000;
	public final static long durationDay = 24 * 60 * 60 * 1000;
}
