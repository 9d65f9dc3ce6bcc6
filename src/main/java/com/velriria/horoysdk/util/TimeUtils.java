/*
 * Formats and parses millisecond timestamps with a fixed set of Chinese-locale patterns, builds
 * relative labels such as minutes ago or yesterday, and names the weekday. Each pattern constant
 * holds one SimpleDateFormat shared by all callers, and the Calendar is a single shared instance
 * too, so the methods that touch them are synchronized on the class to let one thread at a time
 * use these objects. formatRelativeTime and compareToToday reduce times to yyyy-MM-dd strings to
 * decide which calendar day a time falls on, in the device's default time zone.
 */
package com.velriria.horoysdk.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Created on first use by getWeekdayName and reused afterwards; that method's class lock
     * guards it.
     */
    private static Calendar calendar;

	/**
	 * Length of each unit in milliseconds; the largest, a day, is 86,400,000 and fits the int
	 * constructor argument.
	 */
	public enum DurationUnit {
		MSEC(1),
		SEC(1*1000),
		MIN(1*60*1000),
		HOUR(1*60*60*1000),
		DAY(1*24*60*60*1000);
		
		long time;
		private DurationUnit(int time) {
			this.time = time;
		}
		public long getTime() {
			return time;
		}
	}

	public enum DateFormatPattern {
	    YYYY_MM_DD_HH_MM_SS( new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) ),
		CN_YYYY_MM_DD_HH_MM_SS ( new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA) ),
	    CN_YYYY_MM_DD_HH_MM( new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.CHINA)),
		CN_MM_DD_HH_MM(new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA)),
	    YYYY_MM_DD_HH_MM ( new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA) ),
		YYYY_MM_DD_HH_MM2 ( new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA) ),
		CN_MM_DD ( new SimpleDateFormat("MM月dd日", Locale.CHINA) ),
	    YYYY_MM_DD ( new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) ),
	    YYYYpMMpDD(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)),
		MM_DD_HH_MM ( new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA) ),
		MM_DD_HH_MM2 ( new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA) ),
		MM_DD ( new SimpleDateFormat("MM-dd", Locale.CHINA) ),
		MM_DD2 ( new SimpleDateFormat("MM/dd", Locale.CHINA) ),
		MMpDD(new SimpleDateFormat("MM.dd", Locale.CHINA)),
		HH_MM_SS(new SimpleDateFormat("HH:mm:ss", Locale.CHINA)),
		HH_MM(new SimpleDateFormat("HH:mm", Locale.CHINA));
	    
		
		/**
		 * One formatter per constant, shared by every caller; SimpleDateFormat keeps internal
		 * state while it works, which is why the methods below are synchronized.
		 */
		SimpleDateFormat format = null;
	    private DateFormatPattern(SimpleDateFormat format) {
	        this.format = format;
	    }
	    public SimpleDateFormat getFormat() {
	        return format;
	    }
	}

	public synchronized static String formatNow(@NonNull DateFormatPattern format) {
	    return formatTime(System.currentTimeMillis(), format);
	}

	public synchronized static String formatTime(long time, @NonNull DateFormatPattern format) {
	    // Zero is treated as no time and yields an empty string rather than the epoch.
	    if (time == 0) return "";
	    Date date = new Date(time);
	    return format.getFormat().format(date);
	}

	public synchronized static long parseTime(String timeStr, @NonNull DateFormatPattern format) {
	    long reTime = 0;
	    // A null, unparsable or mismatched string gives 0 instead of an exception, so 0 also
	    // serves as the failure value.
	    try {
	        Date date = format.getFormat().parse(timeStr);
	        reTime = date.getTime();
	    } catch (Exception e) {
	    }
	    return reTime;
	}

	public synchronized static String formatRelativeTime(long oldTime) {
	    if (oldTime == 0) return "";

	    String reTime = "";
	    try {
	    	// A 10-digit value is taken as seconds: 1600000000 becomes 1600000000000 ms. A value
	    	// of any other length is used as milliseconds.
	    	if ((""+oldTime).length() == 10) {
	    		oldTime = oldTime * 1000;
	    	}
	    	Date oldDate = new Date(oldTime);
	        long time = System.currentTimeMillis();
	        // A time in the future shows as just now.
	        if (oldTime > time) {
	            return "刚刚";
	        }
	        DateFormatPattern dateFormat = DateFormatPattern.YYYY_MM_DD;
	        String timeDay = dateFormat.getFormat().format(new Date(time));
	        String oldTimeDay = dateFormat.getFormat().format(oldDate);
	        // On the same calendar day, hours and minutes are truncated: 30 minutes ago gives
	        // "30分钟前", 90 minutes gives "1小时前", and under a minute gives "刚刚".
	        if (timeDay.equals(oldTimeDay)) {
	            int hour = (int) ((time - oldTime) / DurationUnit.HOUR.getTime());
	            long min = ((time - oldTime) / DurationUnit.MIN.getTime());
	            if (hour == 0) {
	                reTime = (min == 0) ? "刚刚" : (min + "分钟前");
	            } else {
	                reTime = hour + "小时前";
	            }
	        } else {
	        	// Both day strings are parsed back to local midnight and divided by the day
	        	// length, and the difference of the quotients counts calendar days: yesterday
	        	// 23:50 against today 00:10 gives 1, though only 20 minutes passed.
	        	long timeDate = TimeUtils.parseTime(oldTimeDay, DateFormatPattern.YYYY_MM_DD)/DurationUnit.DAY.getTime();
	            int day = (int) (TimeUtils.parseTime(timeDay, DateFormatPattern.YYYY_MM_DD)/DurationUnit.DAY.getTime() - timeDate);
	            // A gap of 1 day is yesterday, 2 to 7 days show the count, and every larger gap
	            // shows as one week ago.
	            if (day == 1) {
	                reTime = "昨天";
	            } else if (day >= 2 && day <= 7) {
	                reTime = day + "天前";
	            } else {
	                reTime = "1周前";
	            }
	        }
	    } catch (Exception e) {
	        LogUtils.logThrowableWithTag(TimeUtils.class.getSimpleName(), e);
	    }
	    return reTime;
	}

	/**
	 * 判断当前时间和指定的时间是不是同一天
	 */
	public static int compareToToday(long milli) {
		// Compares yyyy-MM-dd strings, whose text order matches date order for four-digit years: 0
		// means the same day, a positive result means milli falls on an earlier day, and a
		// negative one a later day. A milli of 0 formats to "", so it always compares positive.
		String today = formatNow(DateFormatPattern.YYYY_MM_DD);
		String other = formatTime(milli, DateFormatPattern.YYYY_MM_DD);

		return today.compareTo(other);
	}


	/**
	 * Maps DAY_OF_WEEK to a Chinese numeral and prefixes 周, so a Sunday gives 周日; the shared
	 * Calendar keeps the time zone it had when first created.
	 */
	public static synchronized String getWeekdayName(long milli) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		calendar.setTimeInMillis(milli);
		int idx = calendar.get(Calendar.DAY_OF_WEEK);
		String day = "";
		switch (idx) {
			case Calendar.SUNDAY:
				day = "日";
				break;
			case Calendar.MONDAY:
				day = "一";
				break;
			case Calendar.TUESDAY:
				day = "二";
				break;
			case Calendar.WEDNESDAY:
				day = "三";
				break;
			case Calendar.THURSDAY:
				day = "四";
				break;
			case Calendar.FRIDAY:
				day = "五";
				break;
			case Calendar.SATURDAY:
				day = "六";
				break;
		}
		return "周" + day;
	}

}
