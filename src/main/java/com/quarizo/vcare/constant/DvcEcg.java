/*
 * Numeric constants named after their own values, in int, long, float and double forms. Several
 * names share a value: 1000 appears as ecgValue1000, ecgValue1000L, ecgValue1000LB and
 * ecgValue1000LC, and 10 appears as ecgValue10 and ecgValue10B. Each name must therefore be
 * changed on its own.
 */
package com.quarizo.vcare.constant;

public class DvcEcg {

	public final static int ecgValue120 = 120;
	public final static int ecgValue41 = 41;
	public final static int ecgValueZero = 0;
	public final static int ecgValueOne = 1;
	public final static float ecgValue40F = 40f;
	public final static float ecgValue200F = 200f;

	public final static int ecgValue5 = 5;

	public final static float ecgValue0_2F = 0.2f;
	/**
	 * This literal is the float 0.3f widened to double, not the double 0.3. Comparing it with 0.3
	 * gives false, while comparing it with (double) 0.3f gives true.
	 */
	public final static double ecgValue0_3D = 0.30000001192092896;

	public final static float ecgValue60F = 60f;
	public final static float ecgValue100F = 100f;
	public final static float ecgValue20F = 20f;
	public final static float ecgValue140F = 140f;
	public final static float ecgValueNeg1_5F = -1.5f;
	public final static float ecgValue2_5F = 2.5f;
	public final static float ecgValueNeg1F = -1.0f;
	public final static float ecgValue0_1F = 0.1f;

	public final static long ecgValue2L = 2 * 1;

	public final static long ecgValue1000L = 1 * 1000;
	public final static int ecgValue1000 = 1 * 1000;
	public final static long ecgValue8000L = 8 * 1000;
	public final static int ecgValue500 = 1 * 500;
	public final static int ecgValue2 = 2;
	public final static int ecgValue250 = 250;
	public final static int ecgValue3 = 3;
	public final static int ecgValue750 = 750;
	public final static int ecgValue15 = 15;
	public final static int ecgValue1024 = 1024;

	public final static int ecgValue14 = 14;
	public final static long ecgValue1000LB = 1 * 1000;
	public final static long ecgValue1000LC = 1 * 1000;
	public final static int ecgValue10 = 10;
	public final static int ecgValue25 = 25;
	public final static int ecgValue10B = 10;
	public final static int ecgValue50 = 50;

}
