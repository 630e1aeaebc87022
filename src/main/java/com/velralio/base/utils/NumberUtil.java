/*
 * Converts any object to an int, long or double by parsing its toString text. The caller's default
 * is returned for null, blank text, the String "null", or text that cannot be parsed.
 */
package com.velralio.base.utils;

/**
 * 数字转换工具
 */
public class NumberUtil {
	/**
	 * 将对象转为int类型
	 * 
	 * @param obj
	 * @param defalutVal
	 *            ,默认值
	 * @return
	 */
	public static final int convertToInt(Object obj, int defalutVal) {
		if (null == obj || "".equals(obj.toString().trim())
				|| "null".equals(obj)) {
			return defalutVal;
		}

		try {
			// Integer parsing comes first. If it fails, the text is parsed as a double and
			// truncated, so "3.9" gives 3 and "abc" gives the default.
			return Integer.valueOf(obj.toString());
		} catch (Exception e) {
			try {
				return Double.valueOf(obj.toString()).intValue();
			} catch (Exception e1) {
				return defalutVal;
			}
		}
	}

	/**
	 * 将对象转成Long类型
	 * 
	 * @param obj
	 * @param defalutVal
	 * @return
	 */
	public static final long convertToLong(Object obj, long defalutVal) {
		if (null == obj || "".equals(obj.toString().trim())
				|| "null".equals(obj)) {
			return defalutVal;
		}
		try {
			// Same fallback as for int: "12.7" gives 12.
			return Long.valueOf(obj.toString());
		} catch (Exception e) {
			try {
				return Double.valueOf(obj.toString()).longValue();
			} catch (Exception e1) {
				return defalutVal;
			}
		}
	}

	/**
	 * 将对象转为类型Double
	 * 
	 * @param obj
	 * @param defalutVal
	 * @return
	 */
	public static final double convertToDouble(Object obj, double defalutVal) {
		if (null == obj || "".equals(obj.toString().trim())
				|| "null".equals(obj)) {
			return defalutVal;
		}
		try {
			// Any NumberFormatException yields the default.
			return Double.parseDouble(obj.toString());
		} catch (Exception e) {
			return defalutVal;
		}
	}

}
