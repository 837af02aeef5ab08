/*
 * Converts between strings, numbers and dates for display: dates are formatted or parsed with the
 * pattern constants below, loose Object values become numbers with 0 as the fallback, and decimal
 * strings are rounded to two places. The money helpers strip a leading sign and thousands commas,
 * scale the amount into 万 or 亿 (or 百万元/亿元) units, and pass the rounded value to
 * StringToDouble2Point, so a result that rounds to zero loses its digits. Many methods swallow
 * exceptions and return an empty string or zero instead of throwing.
 */
package com.obdenix.msirm.base.app.util;

import android.text.TextUtils;

import com.obdenix.xnframework.app.util.ExStringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataConvertUtils {
	/**
	 * Shared formatter behind getBeforeData and getTime, so both return the date only, as
	 * yyyy-MM-dd.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public final static String DATE_FORMAT = "yyyy-MM-dd";
	public final static String FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm";
	public final static String FULL_DATE_FORMAT2 = "yyyy-MM-dd HH:mm:ss";
	public final static String FULL_DATE_FORMAT3 = "MM-dd HH:mm";
	public final static String FULL_DATE_FORMAT4 = "yyyy年MM月dd日 HH:mm";

	public final static String FULL_DATE_FORMAT5 = "yyyy年MM月dd日";
	public final static String FULL_DATE_FORMAT6 = "yyyy年MM月dd日 HH:mm:ss";
	public final static String FULL_DATE_FORMAT7 = "yyyy/MM/dd HH:mm";
	public final static String FULL_DATE_FORMAT8 = "yy/MM/dd";
	public final static String FULL_DATE_FORMAT9 = "MM/dd";
	public final static String TIME_FORMAT2 = "HH:mm";

	public final static String TIME_FORMAT = "HH:mm";

	/**
	 * type is a Calendar field constant and subtract is added as given, so (Calendar.DAY_OF_MONTH,
	 * -1) gives yesterday's date and a positive value moves forward.
	 */
	public static String getBeforeData(int type,int subtract)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(type, subtract);
		Date time = calendar.getTime();
		return  format.format(time);
	}

	/**
	 * Returns only today's date with no time of day, because it uses the date-only formatter.
	 */
	public static String getTime(){
		Calendar calendar = Calendar.getInstance();
		Date time = calendar.getTime();
		return  format.format(time);
	}
	public static String formatDate(Date date, String type) {
		// A new formatter is built per call; an invalid pattern throws IllegalArgumentException to
		// the caller.
		SimpleDateFormat format = new SimpleDateFormat(type);
		return format.format(date);
	}

	/**
	 * On a parse failure null is returned.
	 */
	public static Date parse(String date,String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date result = null;
		try {
			result = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Rounds to two places with DecimalFormat's default half-even mode, e.g. "3.14159" gives
	 * "3.14"; empty input, unparseable input and any value that formats to "0.00" (such as
	 * "0.001") all return "".
	 */
	public static String StringToDouble2Point(String value){
		if(ExStringUtils.isStrEmpty(value)){
			return "";
		}
		try{
			Double doubleValue = Double.parseDouble(value);
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String newString = decimalFormat.format(doubleValue);

			if("0.00".equals(newString)){
				return "";
			}
			return newString;
		}catch (Exception e){

		}

		return "";
	}
	/**
	 * Null, an empty string and unparseable text all yield 0.0f; otherwise the value's toString()
	 * is parsed, so a Float or "2.5" both work.
	 */
	public static float getFloat(Object value) {
		if(value == null){
			return 0.0f;
		}
		try{
			if(ExStringUtils.isStrEmpty(value.toString())){
				return 0.0f;
			}
			return Float.parseFloat(value.toString());
		}catch (Exception e){

		}

		return 0.0f;
	}

	/**
	 * DecimalFormat only formats numbers, so a non-Number argument throws inside and returns "";
	 * 1234.5 gives "1234.50" and 0.5 gives "0.50" because of the 0 before the point.
	 */
	public static Object getDecimalFormatString(Object data) {
		try{
			DecimalFormat df = new DecimalFormat("##0.00");
			return df.format(data);
		}catch (Exception e){

		}

		return "";
	}

	/**
	 * Expands scientific notation, e.g. "1.5E3" gives "1500"; null or non-numeric input leaves the
	 * result "".
	 */
	public static String getStringOutE(String data){
		String result = "";
		try{
			BigDecimal bigDecimal = new BigDecimal(data);
			result = bigDecimal.toPlainString();
		}catch (Exception e){

		}

		return result;
	}

	public static String formatStringToDouble(String value,int scale){
		if (TextUtils.isEmpty(value)) return "";
		try {
			// A scale of zero or below falls back to 2, so ("2.345", 0) gives "2.35" by half-up
			// rounding; non-numeric input is returned unchanged after the catch.
			int usedScale = scale <= 0 ? 2 : scale;
			return new BigDecimal(value).setScale(usedScale, BigDecimal.ROUND_HALF_UP)
							.toString();
		}catch (Exception e){
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Only whole numbers parse: "12.5", values beyond the long range and null all return 0.
	 */
	public static Long getLong(Object value) {
		if(value == null){
			return 0l;
		}
		try{
			return Long.parseLong(value.toString());
		}catch (Exception e){

		}

		return 0l;
	}

	/**
	 * Only whole numbers within the int range parse; "7.0", overflow and null all return 0.
	 */
	public static Integer getInt(Object value) {
		if(value == null){
			return 0;
		}
		try{
			return Integer.parseInt(value.toString());
		}catch (Exception e){

		}

		return 0;
	}

	/**
	 * Null makes toString() throw inside the try, so it also ends up as 0.0.
	 */
	public static Double getDouble(Object value) {
		Double data = 0.0;
		try {
			data = Double.parseDouble(value.toString());
		} catch (Exception e) {

		}

		return data;
	}

	public static String converMoney(String money) {
		if (!ExStringUtils.isStrEmpty(money)) {
			String symble = "";
			// Only the first character is taken as the sign, so "-5" becomes sign "-" and amount
			// "5".
			if (money.contains("-") ||money.contains("+")) {
				symble = money.substring(0,1);
				money = money.substring(1);
			}
			if (money.contains(",")) {
				money = money.replace(",", "");
			}
			// The amount is scaled by one million first; non-numeric text makes Double.valueOf
			// throw NumberFormatException out of the method.
			double dblMoney = Double.valueOf(money) * 1000000;
			String danwei;
			// Worked: "5" becomes 5,000,000, below the 10,000,000 cutoff, so it is divided by
			// 10,000 into "500.00万"; "12" becomes 12,000,000 and divided by 100,000,000 into
			// "0.12亿".
			if (dblMoney < 10000000) {
				dblMoney = dblMoney / 10000;
				danwei = "万";
			} else {
				dblMoney = dblMoney / 100000000;
				danwei = "亿";
			}
			BigDecimal decimal = new BigDecimal(dblMoney);
			double rounded = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// If rounded is zero, StringToDouble2Point returns "", so the output is only the sign
			// and unit, e.g. "万".
			money = symble + StringToDouble2Point(rounded + "") + danwei;
		} else {
			money = "";
		}
		return money;
	}
	public static String converMoneyFromYuan(String money) {
		if (!ExStringUtils.isStrEmpty(money)) {
			String symble = "";
			if (money.contains("-") ||money.contains("+")) {
				symble = money.substring(0,1);
				money = money.substring(1);
			}
			if (money.contains(",")) {
				money = money.replace(",", "");
			}
			// Same steps as converMoney but with no million scaling, so "15000" gives "1.50万" and
			// "250000000" gives "2.50亿".
			double dblMoney = Double.valueOf(money);
			String danwei;
			if (dblMoney < 10000000) {
				dblMoney = dblMoney / 10000;
				danwei = "万";
			} else {
				dblMoney = dblMoney / 100000000;
				danwei = "亿";
			}
			BigDecimal decimal = new BigDecimal(dblMoney);
			double rounded = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			money = symble + StringToDouble2Point(rounded + "") + danwei;
		} else {
			money = "";
		}
		return money;
	}

	public static String getBiOrMiDate(String money) {
		String data = "";
		double doubleMoney;
		double millionMoney;
		String unit = "";
		if (!ExStringUtils.isStrEmpty(money)) {
			try {
				// getDouble never throws, so unparseable text becomes 0 and, since
				// StringToDouble2Point blanks zero, the result is just "(百万元)".
				doubleMoney = DataConvertUtils.getDouble(money);
				// Amounts of 1,000 million or more switch to 亿元: "2500000000" gives "25.00(亿元)",
				// while "3000000" gives "3.00(百万元)".
				millionMoney = doubleMoney / 1000000;
				if (millionMoney >= 1000) {
					data = doubleMoney / 100000000 + "";
					unit = "(亿元)";
				} else {
					data = millionMoney + "";
					unit = "(百万元)";
				}
				data = StringToDouble2Point(data) + unit;
			} catch (Exception e) {

			}

		}
		return data;
	}
}
