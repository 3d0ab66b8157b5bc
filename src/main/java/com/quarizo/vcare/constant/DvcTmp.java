/*
 * Temperature thresholds in degrees, and durations in milliseconds or seconds, each named by its
 * value. The two 8000 durations are separate constants with equal values.
 */
package com.quarizo.vcare.constant;

public class DvcTmp {

	public final static float tempValue36 = 36f;
	public final static float tempValue37_5 = 37.5f;
	public final static float tempValue35 = 35f;
	public final static float tempValue38_5 = 38.5f;
	public final static float tempValue30 = 30f;
	public final static float tempValue42 = 42f;
	public final static float tempValueZero = 0f;
	public final static float tempValue0_1 = 0.1f;

	public final static long tempDuration2000 = 2 * 1000;
	public final static long tempDuration8000 = 8 * 1000;
	public final static long tempDuration8000B = 8 * 1000;
	public final static int tempValue1000 = 1 * 1000;
	public final static float tempValue0_5 = 0.5f;
	public final static float tempValue4 = 4f;
	public final static float tempValue0_125 = 0.125f;
	/**
	 * These three are seconds, unlike the millisecond durations above. Multiply by 1000 before
	 * comparing them with differences from System.currentTimeMillis.
	 */
	public final static int tempSeconds21600 = 21600;// 6 * 60 * 60
	public final static int tempSeconds2700 = 2700;// 45 * 60
	public final static int tempSeconds86400 = 86400;// 24 * 60 * 60
	public final static int tempValue7 = 7;
}
