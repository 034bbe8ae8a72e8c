/*
 * Captures today's solar date and its lunar counterpart once, at construction. It formats them as
 * Chinese date strings, plus the day's suitable and unsuitable activities. An instance kept past
 * midnight keeps reporting the earlier day.
 */
package com.pelvitra.android.controls;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Date;
import java.util.List;

/**
 * 当天的公历、农历日期和黄历宜忌（由 cn.6tail:lunar 计算）
 */
public class LunarCalendarUtils {
	private Solar solar;
	private Lunar lunar;

	public LunarCalendarUtils() {
		solar = Solar.fromDate(new Date());
		lunar = solar.getLunar();
	}

	// 例：12月12日 星期六
	public String todayOne() {
		return solar.getMonth() + "月" + solar.getDay() + "日 星期" + solar.getWeekInChinese();
	}

	// 例：2026年12月12日 星期六
	public String todayTwo() {
		return solar.getYear() + "年" + todayOne();
	}

	// 例：农历冬月初四
	public String todayThree() {
		return "农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
	}

	// 宜
	public String getYi() {
		return join(lunar.getDayYi());
	}

	// 忌
	public String getJi() {
		return join(lunar.getDayJi());
	}

	/**
	 * Joins items with single spaces; a list with no items gives no text.
	 */
	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
