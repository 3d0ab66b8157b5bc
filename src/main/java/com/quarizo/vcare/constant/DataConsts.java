/*
 * Shared helpers for measurement packets and display text. A packet is a byte array of at least 62
 * bytes. Its type sits in bytes 2 and 3, with byte 3 as the high byte, and is read through
 * ParseUtils.bytesToBinary and a base-2 parse; a value sits in bytes 4 to 7. Type 2 selects the
 * heart-rate chart limit, unit, label and number format, and other types fall back to temperature.
 */
package com.quarizo.vcare.constant;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.util.ChartUtils;
import com.quarizo.vcare.util.FormatUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataConsts {

	public final static int typeTemperature = 1;
	public final static int typeHeartRate = 2;
	public final static int typeTemperatureAlt = 1;
	public final static int typeHeartRateAlt = 2;
	public final static int typeThird = 3;
	
	public final static String tagBlE = "BlE";
	public final static String tagBLE = "BLE";
	public final static int minPacketLength = 62;

	public final static String bpmUnit = "BPM";
	public final static String celsiusUnit = "℃";

	public static final long millisPerDay = 24 * 60 * 60 * 1000;

	/**
	 * Returns false only for a non-null array of at least 62 bytes that contains BLE or BlE when
	 * decoded as UTF-8 and carries type 1 or 2. Every other input counts as invalid.
	 */
	public static boolean isInvalidPacket(byte[] data) {
		boolean isInvalid = true;
		if (null != data && data.length >= DataConsts.minPacketLength) {
			String str = "";
			try {
				str = new String(data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtils.e(e);
			}
			if (str.indexOf(DataConsts.tagBLE) >= 0 || str.indexOf(DataConsts.tagBlE) >= 0) {
				int type = Integer.parseInt(ParseUtils.bytesToBinary(new byte[] { data[3], data[2] }), 2);
				if (type == DataConsts.typeTemperature || type == DataConsts.typeHeartRate)
					isInvalid = false;
			}
		}
		return isInvalid;
	}

	public static String formatClockTime(long timeInMillis) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(timeInMillis));
	}

	/**
	 * Parse provided bytes to value string
	 * 
	 * @param binaryHeader
	 * @return
	 */
	public static String parseValueString(byte[] binaryHeader) {
		String strValue = "";
		// Arrays under 62 bytes return the empty string, and so does any parse failure below.
		if (binaryHeader.length <= 8 || binaryHeader.length < DataConsts.minPacketLength)
			return strValue;
		try {
			// bytes 4..7, most significant byte first
			strValue += Long.parseLong(ParseUtils.bytesToBinary(new byte[] { binaryHeader[7], binaryHeader[6],
					binaryHeader[5], binaryHeader[4] }), 2);
		} catch (Throwable e) {
			// unparsable value: keep the empty string
		}

		return strValue;
	}

	/**
	 * Returns 10801 for every type but heart rate. Heart rate gets the landscape point count plus
	 * one when orientation is 1, and the portrait count plus one otherwise.
	 */
	public static float getChartLimit(int measureType, int orientation) {
		float max = 10801f;
		if (orientation == 1) {
			if (measureType == typeHeartRate)
				max = ChartUtils.getLandscapeChartPoints() + 1;
		} else {
			if (measureType == typeHeartRate)
				max = ChartUtils.getPortraitChartPoints() + 1;
		}
		return max;
	}

	public static int getPointCount(int measureType) {
		if (measureType == typeHeartRate) {
			return 9;
		}
		// Types other than heart rate derive the count from the portrait limit. For temperature:
		// 10801 / 4 - 1 = 2699.25, truncated to 2699.
		return (int) (getMaxByType(measureType) / 4f - 1);
	}

	/**
	 * {@link DataConsts#getChartLimit(int, int)} with orientation 0
	 * 
	 * @param type
	 * @return
	 */
	public static float getMaxByType(int type) {
		return getChartLimit(type, 0);
	}

	/**
	 * 根据type返回体温或心率的单位
	 * <p>
	 * {@link #bpmUnit} {@link #celsiusUnit}
	 * 
	 * @param type
	 * @return
	 */
	public static String unitByType(int type) {
		String unit = celsiusUnit;
		switch (type) {
		case typeHeartRate:
			unit = bpmUnit;
			break;
		}
		return unit;
	}

	/**
	 * 根据type代表的类型返回名称
	 * 
	 * @param type
	 * @return
	 */
	public static String typeLabel(int type) {
		String typeText = "体温";
		switch (type) {
		case typeHeartRate:
			typeText = "心率";
			break;
		}
		return typeText;
	}

	/**
	 * 根据type代表的类型返回名称（只有心电时输出"心电"）
	 * 
	 * @param type
	 * @return
	 */
	public static String typeLabelAlt(int type) {
		String typeText = "体温";
		switch (type) {
		case typeHeartRate:
			typeText = "心电";
			break;
		}
		return typeText;
	}

	public static int parseType(byte[] data) {
		int testType = typeTemperature;
		// Arrays of 4 to 61 bytes pass this test but skip parsing. Those arrays, parse failures
		// and any type other than 2 all give temperature.
		if (data.length >= 4) {
			try {
				if (data.length >= DataConsts.minPacketLength) {
					int type = Integer.parseInt(ParseUtils.bytesToBinary(new byte[] { data[3], data[2] }), 2);
					testType = type != DataConsts.typeHeartRate ? DataConsts.typeTemperature : DataConsts.typeHeartRate;
				}
			} catch (Throwable t) {
				// keep the default type
			}
		}

		return testType;
	}

	/***
	 * 当类型为心率时输出为整数,反之输出一位小数
	 * 
	 * @param value
	 * @param type
	 * @return
	 */
	public static String formatValueByType(float value, int type) {
		return type == DataConsts.typeHeartRate ? formatIntValue(value) : formatOneDecimalFixed(value);
	}

	/***
	 * 最多保留一位小数
	 * 
	 * @param value
	 * @return
	 */
	public static String formatOneDecimal(float value) {
		DecimalFormat formatter = new DecimalFormat("0.#");
		// Rounds to tenths before formatting, so 36.46 becomes 36.5. The optional # digit makes
		// 37.0 print as 37.
		return formatter.format(Math.round(value * 10f) / 10f);
	}

	/***
	 * 输出整数
	 * 
	 * @param value
	 * @return
	 */
	public static String formatIntValue(float value) {
		DecimalFormat formatter = new DecimalFormat("0");
		// Rounds to hundredths first; DecimalFormat then rounds to a whole number with its default
		// HALF_EVEN mode. So 72.5 prints as 72 and 73.5 prints as 74.
		return formatter.format(Math.round(value * 100f) / 100f);
	}

	/***
	 * 保留一位小数
	 * 
	 * @param value
	 * @return
	 */
	public static String formatOneDecimalFixed(float value) {
		DecimalFormat formatter = new DecimalFormat("0.0");
		// Always shows one decimal. For example, 36.96 stays 36.96 after the first rounding and
		// prints as 37.0.
		return formatter.format(Math.round(value * 100f) / 100f);
	}

	/**
	 * 根据type使用{@link FormatUtils}格式化数值
	 * 
	 * @param value
	 * @param type
	 * @return
	 */
	public static String formatByType(float value, int type) {
		return type == typeHeartRate ? FormatUtils.formatOneDecimal(value) : FormatUtils.formatOneDecimalRounded(value);
	}

	public static String formatFileSize(File file) {
		try {
			if (null == file)
				return formatBytes(0);
			return formatBytes(file.length());
		} catch (Throwable t) {
			return formatBytes(0);
		}
	}

	public static String extractSuffix(String name) {
		try {
			String suffix = "1";
			if (TextUtils.isEmpty(name))
				return suffix;
			int index = name.indexOf("_");
			// Returns the text after the first underscore up to the next one, so "rpt_3_a" gives
			// "3". An empty name, a name without an underscore, or "rpt_", whose split has no
			// second part, gives "1".
			suffix = index >= 0 ? name.split("_")[1] : "1";
			return suffix;
		} catch (Throwable t) {
			LogUtils.e(t);
		}
		return "1";
	}

	/**
	 * Format provided size in bytes to string
	 * 
	 * @param size
	 * @return
	 */
	public static String formatBytes(long size) {
		String result = "";
		// Uses decimal steps of 1000 with one rounded decimal: 1550 gives 1.6KB via round(15.5) =
		// 16. Negative sizes and sizes of 10^9 or more print as a plain byte count.
		if (size < 1000)
			result = size + "B";
		else if (size >= 1000 && size < 1000000)
			result = Math.round(size / 1000f * 10f) / 10f + "KB";
		else if (size >= 1000000 && size < 1000000000)
			result = Math.round(size / 1000000f * 10f) / 10f + "MB";
		else
			result = size + "B";
		return result;
	}

}
