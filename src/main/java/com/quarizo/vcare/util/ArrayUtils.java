/*
 * Helpers for arrays and lists: index lookups that fall back to the first element when the index
 * is out of range, an emptiness check for lists, and a conversion that keeps every second value of
 * a double array as rounded floats.
 */
package com.quarizo.vcare.util;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
	/**
	 * 默认标签
	 */
	public static final String labels[] = { "随手记", "健康贴士", "历史报告" };

	public static float getFloatOrDefault(float[] values, int index) {
		// A negative index or one past the end returns values[0]; for example, index 5 on a
		// three-element array gives the first element.
		return values != null && values.length != 0 ? (index <= values.length - 1 && index >= 0 ? values[index]
				: values[0])
				: values[0];
	}

	public static <T> T getItemOrDefault(T[] values, int index) {
		T item = null;
		try {
			// A null or empty array lands in the catch, which returns null.
			item = values != null && values.length != 0 ? (index <= values.length - 1 && index >= 0 ? values[index]
					: values[0])
					: values[0];
		} catch (Throwable e) {
			LogUtils.e(e);
			item = null;
		}

		return item;
	}

	public static String getStringOrDefault(String[] values, int index) {
		String item = null;
		try {
			item = values != null && values.length != 0 ? (index <= values.length - 1 && index >= 0 ? values[index]
					: values[0])
					: values[0];
		} catch (Throwable e) {
			LogUtils.e(e);
			// Any exception, such as one from a null or empty array, yields this fixed string
			// instead of null.
			item = "36.860578";
		}

		return item;
	}

	/**
	 * 防止异常
	 */
	private static int safeLength(double[] array) {
		return array != null ? array.length : 0;
	}

	public static <T> boolean isNullOrEmpty(List<T> list) {
		return list == null || list.isEmpty();
	}
  
	public static List<Float> toFloatList(double[] data) {
		List<Float> entries = new ArrayList<>();
		int Add = safeLength(data);
		// Only even indices are read: six or seven values both give three entries, taken from
		// indices 0, 2 and 4, and an odd trailing value is dropped.
		int arrayLength = (int) Math.floor(Add / 2);
		if (Add > 0) {
			for (int i = 0; i < arrayLength; i++) {
				entries.add(NumUtils.roundToFloat(data[i * 2]));
			}
		}
		return entries;
	}

}
