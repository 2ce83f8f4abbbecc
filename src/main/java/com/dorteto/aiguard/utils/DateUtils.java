/*
 * Converts dates and times between epoch milliseconds, Date, Calendar and strings in several
 * patterns, and derives minute spans, day and month lists, week parity and weekday names. Every
 * method builds its own SimpleDateFormat or Calendar, so calls share no formatter state; all work
 * in the default time zone except isOddWeek, which parses in UTC. Most parsers catch
 * ParseException, print it and fall back to null, 0, an empty string or the current moment,
 * depending on the method, while subDay, getMonthBetween, getMonthBetweenTwo and formatYearMonth
 * pass it to the caller. Weekday names come from the app's string resources.
 */
package com.dorteto.aiguard.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtils {

    public static final String TAG = "Date_Util";

    /**
     * longDate转yyyy-MM-dd
     *
     * @param longDate
     * @return
     */
    public static String longDate2YearMonthDay(long longDate) {
        // The long is boxed and formatted in the default time zone, so the same instant can give a
        // different day on devices in other zones.
        SimpleDateFormat yearMouthDay = new SimpleDateFormat("yyyy-MM-dd");
        return yearMouthDay.format(longDate);
    }

    /**
     * longDate转yyyy-MM-dd HH:mm:ss
     *
     * @param longDate
     * @return
     */
    public static String longDate2YearMonthDayHourMinute(long longDate) {
        // The output includes seconds, in the form yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat yearMouthDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return yearMouthDay.format(longDate);
    }

    /**
     * @param sDate yyyy-MM-dd
     * @return yyyy-MM
     */
    public static String stringDate2YearMonth(String sDate) {
        // Parses with day precision, then formats again without the day, so a yyyy-MM-dd string
        // loses its day part.
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newsdf = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = oldsdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newsdf.format(date);
    }

    /**
     * @return yyyy
     */
    public static String getCurrYear() {
        // The current time is read once per call; concatenating getCurrYear and getCurrYearMonth
        // across a month change can mix two moments.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * @return yyyy-MM
     */
    public static String getCurrYearMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(System.currentTimeMillis());
    }

    public static String getCurrYearMonthDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(System.currentTimeMillis());
    }


    /**
     * @return yyyy-MM-dd HH:mm
     */
    public static String getCurrYearMonthDayHourMinute() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * @param sDate yyyy-MM-dd HH:mm
     * @return
     */
    public static long strDate2LongDate(String sDate) {
        // A string that does not parse gives 0, which is also the epoch instant, so callers cannot
        // tell it from a real epoch value.
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        long longDate = 0l;
        try {
            date = oldsdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            longDate = date.getTime();
        }
        return longDate;
    }

    /**
     * @param sDate yyyy-MM-dd
     * @return
     */
    public static long strDateYMd2LongDate(String sDate) {
        // Same as strDate2LongDate but at day precision; the result is local midnight of that day,
        // or 0 on failure.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        long longDate = 0l;
        try {
            date = simpleDateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            longDate = date.getTime();
        }
        return longDate;
    }

    /**
     * @param sDate yyyy-MM-dd
     * @return
     */
    public static Date strDate2Date(String sDate) {
        // Returns null when the string does not parse.
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = oldsdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param sDate yyyy-MM-dd
     * @return
     */
    public static String strDate2Week(String sDate) {
        // EEEE gives the full weekday name in the device's default locale, not from the app
        // resources as getWeekStr does.
        Date date = strDate2Date(sDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        String str = format.format(cal.getTime());
        return str;
    }

    /**
     * @param sDate yyyy-MM-dd
     * @return
     */
    public static String getWeekStr(String sDate) {
        // The day of the week as a digit, 1 for Sunday to 7 for Saturday.
        Calendar cal = Calendar.getInstance();
        cal.setTime(strDate2Date(sDate));
        String weekStr = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
        // Calendar.DAY_OF_WEEK lies in 1 to 7, so one branch always replaces the digit with a
        // localized resource string.
        if ("1".equals(weekStr)) {
            weekStr = Utils.getApp().getResources().getString(R.string.sunday);
        } else if ("2".equals(weekStr)) {
            weekStr = Utils.getApp().getResources().getString(R.string.monday);
        } else if ("3".equals(weekStr)) {
            weekStr = Utils.getApp().getResources().getString(R.string.tuesday);
        } else if ("4".equals(weekStr)) {
            weekStr = Utils.getApp().getResources().getString(R.string.wednesday);
        } else if ("5".equals(weekStr)) {
            weekStr = Utils.getApp().getResources().getString(R.string.thursday);
        } else if ("6".equals(weekStr)) {
            weekStr = Utils.getApp().getResources().getString(R.string.friday);
        } else if ("7".equals(weekStr)) {
            weekStr = Utils.getApp().getResources().getString(R.string.saturday);
        }
        return weekStr;
    }


    /**
     * @param sDate   yyyy-MM-dd hh:mm
     * @param dateFor "yyyy-MM-dd"
     * @return
     */
    public static boolean dateCompare(String sDate, String dateFor) {
        // The caller supplies the pattern; the method returns false only when the parsed moment is
        // strictly after now, and true for past or equal moments and for strings that fail to
        // parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFor);
        try {
            Date returnDate = simpleDateFormat.parse(sDate);
            Date currDate = new Date();
            if (returnDate.getTime() > currDate.getTime()) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @param sDate yyyy-MM-dd HH:mm
     * @return
     */
    public static String strDateTime2Time(String sDate) {
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat newsdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        String time = "";
        try {
            date = oldsdf.parse(sDate);
            time = newsdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * @param sDate yyyy-MM-dd HH:mm:ss
     * @return String
     */
    public static String strDateTime2Date(String sDate) {
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = "";
        try {
            Date date = oldsdf.parse(sDate);
            SimpleDateFormat newsdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            dateString = newsdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * @param startDate yy-MM-dd HH:mm
     * @param endDate   yy-MM-dd HH:mm
     * @return true表示开始时间小于等于结束时间,false表示开始时间大于结束时间
     */
    public static boolean isDateOneBeforeDateTwo(String startDate, String endDate) {
        // The two-digit-year pattern is used for both strings; equal moments count as before
        // (true), and any parse failure gives false.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        try {
            Date dt1 = sdf.parse(startDate);
            Date dt2 = sdf.parse(endDate);
            if (dt1.getTime() <= dt2.getTime()) {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * @param startTime HH:mm
     * @param endTime   HH:mm
     * @return 开始时间小于等于结束时间返回true
     */
    public static boolean compareDate(String startTime, String endTime) {
        // Both HH:mm values are parsed onto the same base day, so only the time of day is
        // compared; for example 09:00 against 09:00 gives true here, and false in compareDate2.
        SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
        try {
            Date begin = dfs.parse(startTime);
            Date end = dfs.parse(endTime);
            if (begin.getTime() <= end.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param startTime HH:mm
     * @param endTime   HH:mm
     * @return 开始时间小于结束时间返回true
     */
    public static boolean compareDate2(String startTime, String endTime) {
        // Strict variant of compareDate: equal times give false, as do parse failures.
        SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
        try {
            Date begin = dfs.parse(startTime);
            Date end = dfs.parse(endTime);
            if (begin.getTime() < end.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当天结束时间(23:59:59.999)
     *
     * @return
     */
    public static long getTodayEndTime() {
        // Takes the current moment and overwrites only the time fields, so the result is the last
        // millisecond of today in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long todayEnd = calendar.getTime().getTime();
        return todayEnd;
    }

    /**
     * 获取当天的开始时间
     *
     * @return
     */
    public static long getTodayStartTime() {
        // Local midnight of today; on an ordinary day the gap to getTodayEndTime is 86,399,999 ms.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long todayStartTime = todayStart.getTime().getTime();
        return todayStartTime;
    }

    /**
     * Date转String yyyy.MM.dd
     *
     * @param date
     * @return String
     */
    public static String getYearMonthDay(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(date);
    }

    /**
     * Date转HH:mm String
     *
     * @param date
     * @return String
     */
    public static String getTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * Date转String yyyy.MM
     *
     * @param date
     * @return String
     */
    public static String getYearMonth(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        return sdf.format(date);
    }

    /**
     * 获取当天日期
     *
     * @return
     */
    public static String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Dot-separated like getYesterdayDate, so the two outputs can be compared or fed to subDay
        // and getDays.
        Calendar gc = Calendar.getInstance();
        String todayDate = simpleDateFormat.format(gc.getTime());
        return todayDate;
    }

    /**
     * 获取昨天日期
     *
     * @return
     */
    public static String getYesterdayDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        Calendar calendar = Calendar.getInstance();
        // Subtracting through Calendar rolls over month and year boundaries as needed.
        calendar.add(Calendar.DATE, -1);
        return df.format(calendar.getTime());
    }

    /**
     * 获取当天时间
     *
     * @return
     */
    public static String getTodayToSec() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Calendar gc = Calendar.getInstance();
        String todaySec = simpleDateFormat.format(gc.getTime());
        return todaySec;
    }

    /**
     * String to Date
     *
     * @param str HH:mm
     * @return
     */
    public static Date str2Date(String str) {
        // An HH:mm string is parsed onto the epoch day in the local zone, so only the time of day
        // carries meaning; null on failure.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * String to Date
     *
     * @param str HH:mm:ss
     */
    public static Date dateOvertime(String str) {
        // Seconds-precision counterpart of str2Date, on the same base day, so values from the two
        // can be subtracted directly.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * HH:mm加30秒后转HH:mm:ss
     */
    public static String strOvertime(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = sdf.parse(str);
            // 30 000 ms is added before formatting with seconds, so 08:00 becomes 08:00:30.
            long time = date.getTime() + 30 * 1000;
            date.setTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("HH:mm:ss").format(date);
    }

    /**
     * @param startTime HH:mm
     * @param endTime   HH:mm
     * @return 开始与结束时间相隔分钟数
     */
    public static String getPeriodMinutes(String startTime, String endTime) {
        Date begin = str2Date(startTime);
        Date end = str2Date(endTime);
        // Integer division truncates toward zero: 08:00 to 09:30 gives 5400 s, then "90"; 08:00 to
        // 09:29 would give "89", and an end before the start gives a negative count.
        long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒
        long minutes = between / 60;
        return String.valueOf(minutes);
    }

    /**
     * @param startTime HH:mm
     * @param endTime   HH:mm:ss
     * @return 开始与结束时间相隔分钟数
     */
    public static String getOverPeriodMinutes(String startTime, String endTime) {
        AwLogUtil.d(TAG, "getOverPeriodMinutes startTime = " + startTime + " endTime = " + endTime);
        Date begin = str2Date(startTime);
        Date end = dateOvertime(endTime);
        // Mixed precision: start is HH:mm and end is HH:mm:ss, both on the same base day.
        long between = end.getTime() - begin.getTime();
        long minutes = between / 60000;
        long temp = between % 60000;
        AwLogUtil.d(TAG, "getOverPeriodMinutes sub = " + between + " sub % temp = " + temp);
        // Any remainder rounds the minutes up: 08:00 to 08:30:30 is 1,830,000 ms, giving 30 whole
        // minutes and 30,000 left over, so "31". The remainder keeps the sign of the difference,
        // and a negative one also adds one.
        if (temp != 0) {
            return String.valueOf(minutes + 1);
        } else {
            return String.valueOf(minutes);
        }
    }


    /**
     * @param startTime HH:mm:ss
     * @param endTime   HH:mm
     * @return 开始与结束时间相隔分钟数
     */
    public static String getPeriodMinutesTwo(String startTime, String endTime) {
        AwLogUtil.d(TAG, "getPeriodMinutesTwo startTime = " + startTime + " endTime = " + endTime);
        // Mirror of getOverPeriodMinutes with the seconds on the start: 08:00:30 to 09:00 is
        // 1,770,000 ms, 29 minutes with 30,000 over, so "30".
        Date begin = dateOvertime(startTime);
        Date end = str2Date(endTime);
        long between = end.getTime() - begin.getTime();
        long minutes = between / 60000;
        long temp = between % 60000;
        AwLogUtil.d(TAG, "getPeriodMinutesTwo sub = " + between + " sub % temp = " + temp);
        if (temp != 0) {
            return String.valueOf(minutes + 1);
        } else {
            return String.valueOf(minutes);
        }
    }


    /**
     * 日期减一
     *
     * @param date
     * @return
     * @throws ParseException
     */
    public static String subDay(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Parse failures are not caught here and reach the caller; the day subtraction crosses
        // month and year boundaries through Calendar.
        Date dateParse = sdf.parse(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateParse);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return sdf.format(calendar.getTime());
    }

    public static String dateToWeek(String datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // The index is DAY_OF_WEEK minus one, 0 for Sunday to 6 for Saturday, so week_array needs
        // at least seven entries starting with Sunday.
        String[] weekOfDays = AiGuardApplication.getApplication().getResources().getStringArray(R.array.week_array);
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            date = sdf.parse(datetime);
            // When parsing fails, cal keeps the current moment, so today's weekday is returned.
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex < 0) {
            weekIndex = 0;
        }
        return weekOfDays[weekIndex];
    }

    public static List<String> getDays(String startTime, String endTime) {
        // 返回的日期集合
        List<String> days = new ArrayList<String>();
        // Both ends are included: end is moved one day later and the loop runs while start is
        // before it, so equal start and end give one entry and a start after the end gives an
        // empty list. A parse failure also leaves the list empty, since parsing happens before the
        // loop.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date start = dateFormat.parse(startTime);
            Date end = dateFormat.parse(endTime);
            Calendar tempStart = Calendar.getInstance();
            tempStart.setTime(start);

            Calendar tempEnd = Calendar.getInstance();
            tempEnd.setTime(end);
            tempEnd.add(Calendar.DATE, +1);// 日期加1(包含结束)
            while (tempStart.before(tempEnd)) {
                days.add(dateFormat.format(tempStart.getTime()));
                tempStart.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 时间加减小时
     *
     * @param date  HH:mm
     * @param hours
     * @return
     */
    public static String addDateHours(String date, int hours) {
        String nextDate = "";
        DateFormat fmt = new SimpleDateFormat("HH:mm");
        Date dateTemp = null;
        try {
            // Returns an empty string if the time does not parse.
            dateTemp = fmt.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dateTemp == null) {
            return "";
        }
        System.out.println("front:" + fmt.format(dateTemp));
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTemp);
        // Only HH:mm is formatted, so the result wraps around the day: 23:00 plus 2 gives 01:00;
        // negative hours subtract.
        cal.add(Calendar.HOUR, hours);
        dateTemp = cal.getTime();
        System.out.println("after:" + fmt.format(dateTemp));
        nextDate = fmt.format(dateTemp);
        return nextDate;
    }


    public static String getToDayOfWeek(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Starting from new Date means a string that fails to parse yields today's weekday rather
        // than an empty result.
        Date dateParse = new Date();
        try {
            dateParse = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateParse);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        String weekWord = "";
        // The switch covers all seven DAY_OF_WEEK values, so weekWord is always set from a
        // resource.
        switch (week) {
            case Calendar.SUNDAY:
                weekWord = AiGuardApplication.getApplication().getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                weekWord = AiGuardApplication.getApplication().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                weekWord = AiGuardApplication.getApplication().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekWord = AiGuardApplication.getApplication().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                weekWord = AiGuardApplication.getApplication().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                weekWord = AiGuardApplication.getApplication().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                weekWord = AiGuardApplication.getApplication().getString(R.string.saturday);
                break;
        }
        return weekWord;
    }

    /**
     * 判断是否是单周
     *
     * @param date       待定日期
     * @param originDate 单双周原始时间
     * @return
     */
    public static boolean isOddWeek(String date, String originDate) {
        AwLogUtil.d(TAG, "isOddWeek date = " + date + " originDate = " + originDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Both days are read as UTC midnights, so a daylight-saving change between them does not
        // take an hour off a whole number of weeks.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both start as the current time, so a string that fails to parse is measured from now.
        Date dateFor = new Date();
        Date originDateFor = new Date();
        try {
            dateFor = sdf.parse(date);
            originDateFor = sdf.parse(originDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 604,800,000 fits in an int, so the int product does not overflow before it is widened to
        // long.
        long oneWeekMillis = 1000 * 60 * 60 * 24 * 7;
        // Whole weeks, truncated toward zero: 0 to 6 days after the origin give 0 (true), 7 to 13
        // give 1 (false), 14 gives 2 (true). A negative difference also truncates toward zero, so
        // the six days before the origin count as week 0 too.
        long weeks = (dateFor.getTime() - originDateFor.getTime()) / oneWeekMillis;
        Log.d(TAG, "isOddWeek: period = " + weeks);
        return weeks % 2 == 0;
    }

    /**
     * 按需求 返回指定格式:
     *
     * @param start yyyy-MM
     * @param end   yyyy-MM
     * @return yyyy年MM月
     */
    public static List<String> getMonthBetween(String start, String end) throws ParseException {
        // Returns one yyyy年MM月 label per month from start to end, both included; parse errors
        // reach the caller.
        ArrayList<String> result = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");//格式化为yyyy-MM
        SimpleDateFormat sdft = new SimpleDateFormat("yyyy年MM月");//格式化为yyyy年MM月
        Calendar min = Calendar.getInstance();//Calendar类是一个抽象类，可以通过static Calendar getInstance()获取一个默认的日历对象
        Calendar max = Calendar.getInstance();
        min.setTime(sdf.parse(start));//设置为起始时间
        // Both parsed values are local midnights; min is pinned to day 1 and max to day 2 of the
        // end month, so the end month's day 1 is still before max and is included. Equal start and
        // end give one label; a start after the end gives none.
        min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), 1);//设置为1号,当前日期既为本月第一天
        max.setTime(sdf.parse(end));//设置为截至时间
        max.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), 2);
        while (min.before(max)) {//判断min时间是在max之前，后面没有间隔
            result.add(sdft.format(min.getTime()));
            // Adding a month keeps day 1, so every step stays on the first of a month and none is
            // skipped.
            min.add(Calendar.MONTH, 1);//月份+1
        }
        return result;
    }

    /**
     * 按需求 返回指定格式:
     *
     * @param start yyyy-MM
     * @param end   yyyy-MM
     * @return yyyy.MM
     */
    public static List<String> getMonthBetweenTwo(String start, String end) throws ParseException {
        // Same inclusive month walk as getMonthBetween, with labels in yyyy.MM form; parse errors
        // reach the caller.
        ArrayList<String> result = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");//格式化为yyyy-MM
        SimpleDateFormat sdft = new SimpleDateFormat("yyyy.MM");//格式化为yyyy.MM
        Calendar min = Calendar.getInstance();//Calendar类是一个抽象类，可以通过static Calendar getInstance()获取一个默认的日历对象
        Calendar max = Calendar.getInstance();
        min.setTime(sdf.parse(start));//设置为起始时间
        min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), 1);//设置为1号,当前日期既为本月第一天
        max.setTime(sdf.parse(end));//设置为截至时间
        max.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), 2);
        while (min.before(max)) {//判断min时间是在max之前，后面没有间隔
            result.add(sdft.format(min.getTime()));
            min.add(Calendar.MONTH, 1);//月份+1
        }
        return result;
    }

    /**
     * yyyy年MM月转 yyyy-MM
     *
     * @param start
     * @return
     * @throws ParseException
     */
    public static String formatYearMonth(String start) throws ParseException {
        // Reverse of getMonthBetween's label format, turning yyyy年MM月 back into yyyy-MM.
        SimpleDateFormat sdft = new SimpleDateFormat("yyyy年MM月");//格式化为yyyy年MM月
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");//格式化为yyyy-MM
        return sdf.format(sdft.parse(start));
    }

    /**
     * 获取月第一天
     *
     * @param month yyyy-MM
     * @return Date
     */
    public static Date getFirstOfMonth(String month) {
        // A null or empty month, or one that fails to parse, leaves the calendar on the current
        // month. A parsed month yields local midnight of day 1, while the fallback keeps the
        // current time of day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(month)) {
                calendar.setTime(sdf.parse(month));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }


    /**
     * 获取月第一天
     *
     * @param month yyyy.MM
     * @return Date
     */
    public static Date getFirstOfMonthTwo(String month) {
        // Dot-separated twin of getFirstOfMonth, with the same fallback to the current month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        Calendar calendar = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(month)) {
                calendar.setTime(sdf.parse(month));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * 获取月最后一天
     *
     * @param month yyyy-MM
     * @return Date
     */
    public static Date getLastOfMonth(String month) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(month)) {
                calendar.setTime(sdf.parse(month));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getActualMaximum gives 28 to 31 according to the month and leap year; the time of day is
        // midnight when parsed, otherwise the current time.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * 获取月最后一天
     *
     * @param month yyyy.MM
     * @return Date
     */
    public static Date getLastOfMonthTwo(String month) {
        // Dot-separated twin of getLastOfMonth, with the same fallback rules.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        Calendar calendar = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(month)) {
                calendar.setTime(sdf.parse(month));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * @return HH:mm
     */
    public static String getCurrHourMin() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(System.currentTimeMillis());
    }

    public static long getPeriodTime(String start, String end) {
        // Returns milliseconds, negative when end is earlier: 08:00 to 09:30 gives 5,400,000.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date startDate = new Date();
        Date endDate = new Date();
        try {
            // If parsing fails, the unparsed value stays a new Date() of the current moment while
            // a parsed one sits on the epoch day, so the difference becomes very large.
            startDate = sdf.parse(start);
            endDate = sdf.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long period = endDate.getTime() - startDate.getTime();
        Log.d(TAG, "AttendanceService getPeriodTime: period = " + period);
        return period;
    }


    /**
     * 判断时间在之前
     *
     * @param source
     * @param dest
     * @return
     */
    public static boolean beforeCalendar(Calendar source, Calendar dest) {
        // Strict comparison of the two instants; equal calendars give false both here and in
        // afterCalendar.
        return source.before(dest);
    }

    /**
     * 判断时间在后边
     *
     * @param source
     * @param dest
     * @return
     */
    public static boolean afterCalendar(Calendar source, Calendar dest) {
        return source.after(dest);
    }

    /**
     * 判断时间在某个指定时间区间内
     *
     * @param source
     * @param start
     * @param end
     * @return
     */
    public static boolean belongCalendar(Calendar source, Calendar start, Calendar end) {
        // Exclusive at both ends: a source equal to start or end gives false.
        return source.after(start) && source.before(end);
    }

    /**
     * 判断时间在某个指定时间区间内
     *
     * @param source
     * @param start
     * @param end
     * @return
     */
    public static boolean belongCalendar(Date source, Date start, Date end) {
        // Wraps the Dates in Calendars and applies the same exclusive check as the Calendar
        // overload.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(source);
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(start);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(end);
        return calendar.after(calendarStart) && calendar.before(calendarEnd);
    }
}
