/*
 * Converts between the current time, epoch milliseconds, year/month/day numbers and compact date
 * strings such as yyyyMMdd and yyyyMM, often returning them as ints. Each method builds its own
 * SimpleDateFormat or Calendar, so calls share no state and can run in any order. Several methods
 * pass through the simpleDateFormat overloads, which turn a digit-only string into an int. Parse
 * failures are printed and usually yield null, the unchanged input or the current date. Months are
 * 1-based in getActualMaxDay and the getComplete methods, but 0-based, as Calendar counts them, in
 * getFirstDayOfMonth and getLastDayOfMonth.
 */
package com.dorrato.communitymanager.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 * <p>
 * 1.传入时间格式转换yyyyMMdd
 * （1）根据当前时间格式化yyyyMMdd
 * （2）根据指定时间格式yyyyMMdd 返回int类型格式
 * （3）格式yyyyMMdd时间转成int类型
 * （4）yyyyMM-> 转当前月的最后一天该月有多少天
 * （5）根据yyyyMMdd天数字符串 加减天数
 * （6）当前月初
 * （7）时间格式转换 yyyyMM
 * （8）毫秒格式化时间 yyyy-MM-dd HH:mm:ss
 * （9）毫秒格式化时间 mm:ss
 * （10）"yyyyMMdd-> yyyy年MM月dd日"
 * （11）"yyyyMMdd-> MM月dd日"
 * （12）加减月份返回yyyyMM
 * （13）毫秒转yyyyMMdd
 * （14）yyyyMMdd转yyyyMM
 * （15）根据年月获取该月度的1号
 * （16）根据年月获取该月度的最后一天
 */
public class DateFormatUtil {
    private static final String TAG = "DateFormatUtil";


    private DateFormatUtil() {
    }


    //日期格式转换
    public static String simpleDateFormat(String simpleDateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
        String strDate = sdf.format(new Date());
        Log.d(TAG, "format = " + simpleDateFormat + " sdf.format(new Date())  = " + sdf.format(new Date()));
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d(TAG, " simpleDateFormat date = " + date);
        // The pattern must format to digits only, since the formatted string is parsed as an int.
        // A pattern such as yyyy-MM makes parseInt throw NumberFormatException.
        int intDate = Integer.parseInt(strDate);
        Log.d(TAG, "simpleDateFormat longDate = " + intDate);
        return strDate;
    }


    /**
     * 取当前月的第一天
     *
     * @return
     */
    public static String simpleEarlyDayOfMonth() {
        String str = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyyMMdd");
            Calendar calendar = Calendar.getInstance(); // 获取Calendar引用
            // Only the day field changes, so the current year and month are kept and the yyyyMMdd
            // pattern drops the time. Any exception leaves the empty string set above.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            str = sdf.format(calendar.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 根据当前时间加减month个月，得到yyyyMM
     */
    public static String calcYearMonth(int month) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        try {
            Calendar ca = Calendar.getInstance();
            // Calendar.add carries into the year, so adding -1 in January gives December of the
            // previous year, formatted as the year digits followed by 12.
            ca.add(Calendar.MONTH, month);
            Date resultdate = new Date(ca.getTimeInMillis());
            date = sdf.format(resultdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 将yyyyMMdd日期字符串的天数加subdate, subdate 负数的话表示之前的天数
     */
    public static String calculateDateFormat(String str, int subdate) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Calendar ca = Calendar.getInstance();
            // The input is parsed as yyyyMMdd, and add carries across month and year ends. For
            // example, day 31 of a 31-day month plus 1 gives day 01 of the next month. A parse
            // failure leaves date null.
            ca.setTime(sdf.parse(str));
            ca.add(Calendar.DATE, subdate);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
            Date resultdate = new Date(ca.getTimeInMillis());
            date = sdf1.format(resultdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 更改时间戳格式
     *
     * @param simpleDateFormat 时间格式描述
     * @param strDate          时间戳
     * @return int型
     */
    public static int simpleDateFormat(String simpleDateFormat, String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
        Log.d(TAG, "format = " + simpleDateFormat + " sdf.format(new Date())  = "
                + sdf.format(new Date()) + " strDate = " + strDate);
        // The pattern only feeds the log. The result is strDate read as a decimal int, so it must
        // be digits only and fit an int; eight digits such as yyyyMMdd do.
        int intDate = Integer.parseInt(strDate);
        Log.d(TAG, "simpleDateFormat longDate = " + intDate);
        return intDate;
    }

    /**
     * yyyyMM-> 转当前月的最后一天该月有多少天
     *
     * @param year  yyyy
     * @param month month
     * @return int型
     */
    public static int getActualMaxDay(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // month is 1-based here, while Calendar.MONTH counts from 0.
        a.set(Calendar.MONTH, month - 1);
        // Day 1 is set first so that a current day such as 31 cannot push the calendar into the
        // next month when the target month is shorter.
        a.set(Calendar.DATE, 1);
        //把当前日期的天数设为该月的第一天
        //把该月有几天输出
        int day = a.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.d(TAG, " getActualMaxDay   day  =  " + day);
        return day;
    }


    /**
     * 获取时间
     * <p>
     * 前台返回yyyyMMdd
     *
     * @param year  yyyy
     * @param month month
     * @param day   dd
     * @return 时间
     */
    public static int getCompleteDate(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        sb.append(year);

        // Month and day are zero-padded to two digits, so month 3 and day 7 append 0307 after the
        // year, giving the yyyyMMdd layout before it becomes an int.
        if (month < 10) {
            sb.append("0").append(month);
        } else {
            sb.append(month);
        }

        if (day < 10) {
            sb.append("0").append(day);
        } else {
            sb.append(day);
        }

        // The String overload ignores the pattern except for logging and returns these eight
        // digits as an int.
        return simpleDateFormat("yyyyMMdd", sb.toString());
    }

    /**
     * 获取周数
     * <p>
     * 前台返回yyyyww
     *
     * @param year yyyy
     * @param week 周数
     * @return 周数
     */
    public static int getCompleteWeek(int year, int week) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        sb.append(year);

        // Week 5 becomes 05, so a year and a week always give six digits. The yyyyww pattern is
        // only logged by the overload called below.
        if (week < 10) {
            sb.append("0").append(week);
        } else {
            sb.append(week);
        }
        return simpleDateFormat("yyyyww", sb.toString());
    }

    /**
     * 获取时间
     * <p>
     * 前台返回yyyyMM
     *
     * @param year  yyyy
     * @param month month
     * @return 时间
     */
    public static int getCompleteYearMonth(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        sb.append(year);
        // Same padding as getCompleteDate, giving six yyyyMM digits: month 4 appends 04 and month
        // 11 appends 11.
        if (month < 10) {
            sb.append("0").append(month);
        } else {
            sb.append(month);
        }
        return simpleDateFormat("yyyyMM", sb.toString());
    }

    /**
     * 更改时间戳格式
     *
     * @param simpleDateFormat 时间格式描述
     * @param inputDate        时间戳
     * @return int型
     */
    public static int simpleDateFormat(String simpleDateFormat, int inputDate) {
        Date date = null;
        // 0 means today. Any other value is read as a yyyyMMdd int and reformatted with the given
        // pattern, so yyyyMM reduces it to its six year-month digits.
        if (inputDate != 0) {//按yyyyMMdd解析传入日期
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                date = dateFormat.parse(String.valueOf(inputDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {    //当天
            date = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
        String strDate = sdf.format(date);
        Log.d(TAG, "format = " + simpleDateFormat + " sdf.format(new Date())  = " + sdf.format(new Date()));
        Log.d(TAG, " simpleDateFormat date = " + date);
        // As with the other overloads, the pattern must produce digits only or parseInt throws.
        int intDate = Integer.parseInt(strDate);
        Log.d(TAG, "simpleDateFormat longDate = " + intDate);
        return intDate;
    }

    /**
     * 根据年 , 月 获取对应的月份 天数
     */
    public static int calDayByYearAndMonth(String yearMonth) {
        // The input is expected as four year digits followed by the month, and the first day of
        // that month is parsed. If parsing fails, rightNow keeps the current date, so the current
        // month's length is returned.
        final String year = yearMonth.substring(0, 4);
        final String month = yearMonth.substring(4);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");
        Calendar rightNow = Calendar.getInstance();
        try {
            rightNow.setTime(simpleDate.parse(year + "/" + month));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dDays = rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
        return dDays;
    }

    /**
     * 获取带斜杠的的现在的时间
     */
    public static String getCurrentTimeWithSlash() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String strDate = sdf.format(new Date());
        // The pattern uses a 24-hour clock in the default time zone.
        Log.d(TAG, "currentTime = " + sdf.format(new Date()));
        return strDate;
    }

    /**
     * 获取带横杠的的现在的时间
     */
    public static String getCurrentTimeWithDash() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = sdf.format(new Date());
        Log.d(TAG, "currentTime = " + sdf.format(new Date()));
        return strDate;
    }

    /**
     * 毫秒格式化时间 yyyyMMdd
     */
    public static String simpleDateFormat(long currenttime) {
        // The epoch milliseconds are formatted in the default time zone, so the same value can
        // fall on different days in different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String currentTime = simpleDateFormat.format(currenttime);
        return currentTime;
    }

    /**
     * 取出yyyyMMdd字符串中的年月
     *
     * @param date
     * @return yyyyMM
     */
    public static String getYearMonth(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat ymfort = new SimpleDateFormat("yyyyMM");
        try {
            // On a parse failure the input string is returned unchanged rather than null.
            Date d = sdf.parse(date);
            date = ymfort.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 毫秒格式化时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime(long currenttime) {
        // Same layout as getCurrentTimeWithDash, but for a given epoch-millisecond value in the
        // default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = simpleDateFormat.format(currenttime);
        return currentTime;
    }

    /**
     * 毫秒格式化时间 mm:ss
     */
    public static String getTimeLeft(long currenttime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // a duration, not a time of day: no zone offset
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Minutes wrap at 60 because hours are not shown: 125,000 ms gives 02:05, and 3,725,000 ms
        // also gives 02:05.
        String currentTime = simpleDateFormat.format(currenttime);
        return currentTime;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" -> "yyyy年M月d日"
     */
    public static String format(String time) {
        StringBuffer sb = new StringBuffer();
        // Fixed positions of a yyyy-MM-dd string are read. parseInt drops leading zeros, so month
        // 03 and day 07 print as 3月 and 7日.
        String year = time.substring(0, 4) + "年";
        int formatMonth = Integer.parseInt(time.substring(5, 7));
        String month = String.valueOf(formatMonth) + "月";
        int formatDay = Integer.parseInt(time.substring(8, 10));
        String day = String.valueOf(formatDay) + "日";
        sb.append(year).append(month).append(day);
        return sb.toString();
    }

    /**
     * "yyyyMMdd-> MM月dd日"
     */
    public static String getMonthDay(String date) {
        try {
            // Unlike format, leading zeros are kept. Input shorter than eight characters throws
            // StringIndexOutOfBoundsException, which is caught so the input is returned unchanged.
            String month = date.substring(4, 6) + "月";
            String day = date.substring(6, 8) + "日";
            date = month + day;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据年月获取该月度的1号
     */
    public static Date getFirstDayOfMonth(Integer year, Integer month) {
        Calendar c = Calendar.getInstance();
        int newYear = year == null ? c.get(Calendar.YEAR) : year;
        // month is Calendar's 0-based value, whether passed in or taken from now. A null year or
        // month uses the current one, and the time-of-day fields keep the current time.
        int newMonth = month == null ? c.get(Calendar.MONTH) : month;
        c.set(newYear, newMonth, 1);
        return c.getTime();
    }

    /**
     * 根据年月获取该月度的最后一天
     */
    public static Date getLastDayOfMonth(Integer year, Integer month) {
        Calendar c = Calendar.getInstance();
        int newYear = year == null ? c.get(Calendar.YEAR) : year;
        int newMonth = month == null ? c.get(Calendar.MONTH) : month;
        c.set(newYear, newMonth, 1);
        // roll changes only the day field and wraps within the month. Moving back one day from the
        // 1st lands on the month's last day without changing month or year, for example day 29 for
        // February in a leap year.
        c.roll(Calendar.DATE, -1);
        return c.getTime();
    }

    private static final int ACCOUNT_ID_INDEX = 0;
    //存储年长度
    private static final int YEAR_LENGTH = 4;
    //存储月、日长度
    private static final int MONTH_LENGTH = 2;
    /**
     * These lengths add up to 8, the length of a yyyyMMdd string.
     */
    private static final int DAY_LENGTH = 2;
    //存储年、月、日长度
    private static final int DATE_LENGTH = YEAR_LENGTH + MONTH_LENGTH + DAY_LENGTH;

}
