/*
 * Converts between Date objects, formatted text and epoch timestamps, and counts days between
 * dates. Single-field getters reuse shared static formatters, while the conversion methods build a
 * new SimpleDateFormat on each call. Most timestamp methods work in seconds and scale by 1000;
 * ConvertMillisecondToDateNew and ConvertDateToMillsNew1 work in milliseconds. Where a parse can
 * fail, most methods print the stack trace and return an empty string, 0 or null instead of
 * throwing. Day arithmetic uses the Calendar from getInstance.
 */
package com.talvoria.outdoor.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimeUtil {

    private static final String DB_FORMAT_TYPE = "yyyy-MM-dd HH:mm:ss";

    /** the date pattern 'yyyy-MM-dd',eg: 1987-08-01 */
    public static final String YYYY_MM_DD_CN = "yyyy-MM-dd";

    /** the date and time pattern 'yyyy-MM-dd HH:mm' ,eg: 1987-08-01 18:00 */
    public static final String YYYY_MM_DD_CN_HH_MM = "yyyy-MM-dd HH:mm";

    /** the date and time pattern 'yyyy-MM-dd HH:mm:ss' ,eg: 1987-08-01 18:00:00 */
    public static final String YYYY_MM_DD_CN_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /** the date pattern 'yyyyMMdd',eg: 19870801 */
    public static final String YYYYMMDD = "yyyyMMdd";

    /** the date pattern 'MM/dd/yyyy',eg: 08/01/1987 */
    public static final String MM_DD_YYYY = "MM/dd/yyyy";

    /** the date pattern 'yyyy/MM/dd',eg: 1987/08/01 */
    public static final String YYYY_MM_DD = "yyyy/MM/dd";

    /** the date and time pattern 'yyyy/MM/dd HH:mm' */
    public static final String YYYY_MM_DD_HH_MM = "yyyy/MM/dd HH:mm";

    /** the date and time pattern 'yyyy/MM/dd hh:mm a' */
    public static final String YYYY_MM_DD_HH_MM_AM_PM = "yyyy/MM/dd hh:mm a";

    /** the time pattern 'HH:mm' */
    public static final String HH_MM = "HH:mm";

    /** the time pattern 'hh:mm a' */
    public static final String HH_MM_AM_PM = "hh:mm a";

    private static SimpleDateFormat pageFormate = new SimpleDateFormat("yyyy/MM/dd");

    private static SimpleDateFormat dbFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



    private static SimpleDateFormat amPmFormate = new SimpleDateFormat("yyyy/MM/dd hh:mm a");

    static {
        // Static initializers run in source order, so amPmFormate already exists here; its am/pm
        // markers become lowercase, giving text such as "2024/03/05 06:30 pm".
        DateFormatSymbols dfs = new DateFormatSymbols();
        dfs.setAmPmStrings(new String[]{"am", "pm"});
        amPmFormate.setDateFormatSymbols(dfs);
    }



    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");

    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    /**
     * The locale is fixed here, so weekday names always come out in Chinese whatever the device
     * locale.
     */
    private static SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE",Locale.CHINA);

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    private static SimpleDateFormat miniteFormat = new SimpleDateFormat("mm");

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private static final String[] datePatterns = { "yyyy/MM/dd",
            "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd HH:mm:ss" };

    /**
     * the a date before today
     *
     * @param today
     * @param day
     * @return
     */
    public static Date previousXDay(Date today, int day) {
        // Negates the count and reuses nextXDay: three days before 2 March 2023 is nextXDay(-3),
        // which gives 27 February.
        return nextXDay(today, -day);
    }

    /**
     * the a date after today
     *
     * @param today
     * @param day
     * @return
     */
    public static Date nextXDay(Date today, int day) {
        Calendar calStart = DateTimeUtil.getInstance();
        calStart.setTime(today);
        // Adding to DATE rolls over months and years and keeps the time of day: 30 January plus 3
        // gives 2 February.
        calStart.add(Calendar.DATE, day);
        return calStart.getTime();
    }

    /**
     * Returns a new Calendar set to now in the en_GB locale, so each caller can change it without
     * affecting others.
     */
    public static Calendar getInstance() {
        Locale locale = new Locale("en", "GB"); // set the Monday as first day
        // of week.
        return Calendar.getInstance(locale);
    }

    /**
     * the Returns the spec time string
     *
     * @param date
     * @param timePattern
     *            the spec time pattern
     * @return the spec time string
     */
    public static String getSpecTimeStr(Date date, String timePattern) {
        // A new formatter per call, so the pattern and symbols set for one call never reach
        // another.
        SimpleDateFormat df = new SimpleDateFormat(timePattern);
        String returnValue = "";
        // A null date yields an empty string rather than an exception.
        if (date != null) {
            // if the time pattern is hh:mm a ,set am/pm as lowercase en strings.
            if (timePattern.equals(DateTimeUtil.HH_MM_AM_PM)) {
                DateFormatSymbols dfs = new DateFormatSymbols();
                dfs.setAmPmStrings(new String[]{"am", "pm"});
                df.setDateFormatSymbols(dfs);
            }
            returnValue = df.format(date);
        }
        return (returnValue);
    }

    /**
     *
     * calculate number of days between certain and present date
     *
     * @param createDate
     *            Created certain date
     * @param presentDate
     *            present date
     * @return
     */
    @Deprecated
    public static String calculateNumberDays(Date createDate, Date presentDate) {
        Date d0 = null;
        Date d1 = null;
        // create date
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so only calendar
            // days count.
            d0 = format.parse(DateTimeUtil.getSpecTimeStr(createDate,
                    DateTimeUtil.YYYY_MM_DD_CN));
            // Current date
            d1 = format.parse(DateTimeUtil.getSpecTimeStr(presentDate,
                    DateTimeUtil.YYYY_MM_DD_CN));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal0 = new GregorianCalendar();
        cal0.setTime(d0);

        Calendar cal1 = new GregorianCalendar();
        cal1.setTime(d1);

        // Putting the earlier date in cal0 makes the count never negative, whatever the argument
        // order.
        if (cal0.after(cal1)) {
            Calendar _temp = cal0;
            cal0 = cal1;
            cal1 = _temp;
        }

        int _dayCounts = 0;
        // Example: 2023-12-30 to 2024-01-02 starts at 2 - 364 = -362, and the loop below adds
        // 2023's 365 days to give 3.
        _dayCounts = cal1.get(Calendar.DAY_OF_YEAR)
                - cal0.get(Calendar.DAY_OF_YEAR);

        int _loopYears = 0;
        Calendar cal2 = null;
        _loopYears = cal1.get(Calendar.YEAR);

        // Adds the real length of each year from cal0's year up to, but not including, cal1's
        // year, so leap years count 366.
        if (cal0.get(Calendar.YEAR) != _loopYears) {
            cal2 = (Calendar) cal0.clone();
            do {
                _dayCounts += cal2.getActualMaximum(Calendar.DAY_OF_YEAR);
                cal2.add(Calendar.YEAR, 1);
            } while (!(cal2.get(Calendar.YEAR) == _loopYears));
        }

        return String.valueOf(_dayCounts);
    }

    /**
     * The getters below each return one field as text from the shared formatters: 5 March 2024 at
     * 18:07 gives "March" in an English default locale, "2024", "05", minute "07" and "20240305".
     */
    public static String getMonth(Date date) {
        return (monthFormat.format(date));
    }

    public static String getYear(Date date) {
        return (yearFormat.format(date));
    }

    public static String getWeek(Date date) {
        return (weekFormat.format(date));
    }

    public static String getDay(Date date) {
        return (dayFormat.format(date));
    }

    public static String getMinite(Date date) {
        return (miniteFormat.format(date));
    }

    public static String getDate(Date date) {
        return (dateFormat.format(date));
    }

    public static  int  daysBetween(Date checkInDate,Date checkOutDate){

        // Re-parsing both dates through yyyy-MM-dd drops their time of day, so 23:59 on one day
        // and 00:01 on the next are 1 day apart, not 0.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        try {
             checkInDate = sdf.parse(sdf.format(checkInDate));//将前者转换为yyyy-MM-dd格式
             checkOutDate=sdf.parse(sdf.format(checkOutDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(checkInDate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(checkOutDate);
        long time2 = cal.getTimeInMillis();
        // 86,400,000 ms per day, rounded, so a span over a daylight-saving change (an hour short
        // or over) still counts whole days; negative when checkOutDate is earlier. Two days
        // apart: 172,800,000 / 86,400,000 = 2.
        long between_days=Math.round((time2-time1)/(1000*3600*24.0));
        return Integer.parseInt(String.valueOf(between_days));
    }

    /*
     * 将时间戳转换为时间
     */
    public static  String ConvertMillisecondToDate(Long sd){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // sd is seconds since the epoch, scaled to milliseconds: 86400 gives "1970-01-02" under a
        // UTC default time zone. The parse and reformat below use the same pattern and return the
        // same text.
        String d = format.format(sd*1000);
        Date dd=null;
        try {
            dd = format.parse(d);
            d = getSpecTimeStr(dd,DateTimeUtil.YYYY_MM_DD_CN);
        } catch (ParseException e) {
            e.printStackTrace();
            d="";
        }
        return d;
    }

    public static  String ConvertMillisecondToDateHM(Long sd){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Seconds input shown with hour and minute: 90000 gives "1970-01-02 01:00" under UTC.
        return format.format(sd*1000);
    }

    public static  String ConvertMillisecondToDateHM(Long sd,String outFormat){
        SimpleDateFormat format = new SimpleDateFormat(outFormat);
        // The same seconds input, formatted with a pattern the caller chooses.
        return format.format(sd*1000);
    }

    public static  String ConvertMillisecondToDateNew(String sd){
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // Here sd is milliseconds as decimal text, with no scaling, and Long.parseLong throws
        // NumberFormatException on non-numeric text. The slash date is then rewritten with
        // hyphens: "86400000" gives "1970-01-02" under UTC.
        long time = Long.parseLong(sd);
        String d = format.format(time);
        Date dd=null;
        try {
            dd = format.parse(d);
            d = getSpecTimeStr(dd, DateTimeUtil.YYYY_MM_DD_CN);
        } catch (ParseException e) {
            e.printStackTrace();
            d="";
        }
        return d;
    }

    public static  String ConvertMillisecondToDatetime(String sd){
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Long time = new Long(sd);
        // sd is seconds as text, and new Long throws NumberFormatException on non-numeric input.
        // The slash form is then rewritten as yyyy-MM-dd HH:mm: "90000" gives "1970-01-02 01:00"
        // under UTC.
        String d = format.format(time*1000);
        Date dd=null;
        try {
            dd = format.parse(d);
            d = getSpecTimeStr(dd,DateTimeUtil.YYYY_MM_DD_CN_HH_MM);
        } catch (ParseException e) {
            e.printStackTrace();
            d="";
        }
        return d;
    }


    public static long ConvertDateToMills(String date){
        long result=0;
        try {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Returns seconds since the epoch at local midnight: "1970-01-02" gives 86400 under
            // UTC. A parse failure leaves 0.
            result= (format.parse(date).getTime())/1000;

        }catch (ParseException e){
            e.printStackTrace();
        }

        return result;
    }

    public static long ConvertDateToMillsNew1(String date){
        long result=0;
        try {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Keeps milliseconds: "1970-01-02" gives 86400000 under UTC, or 0 on a parse failure.
            result= format.parse(date).getTime() ;

        }catch (ParseException e){
            e.printStackTrace();
        }

        return result;
    }

    public static long ConvertDateToMills(String date,String patter){
        long result=0;
        try {

            SimpleDateFormat format = new SimpleDateFormat(patter);
            // Seconds since the epoch for text in the given pattern, or 0 on a parse failure.
            result= (format.parse(date).getTime())/1000;

        }catch (ParseException e){
            e.printStackTrace();
        }

        return result;
    }

    public static long ConvertDateToMillsNew(String date){
        // The year and month characters become hyphens and the day character is dropped, so the
        // text becomes like "2024-3-5". Parsing with yyyy-MM-dd accepts single-digit month and
        // day, and the result is in seconds.
        String newDate = date.replace("年","-").replace("月","-").replace("日","");
        return ConvertDateToMills(newDate);
    }

    public static String getSpecialDate(Date date){

        Calendar c=Calendar.getInstance();
        c.setTime(date);

        String year=String.valueOf(c.get(Calendar.YEAR));
        // Calendar months start at 0, so 1 is added. Fields have no zero padding: 5 March 2024
        // gives "2024年 3月 5日".
        String month=String.valueOf(c.get(Calendar.MONTH) + 1);
        String day=String.valueOf(c.get(Calendar.DAY_OF_MONTH));

        return String.format("%s年 %s月 %s日",year,month,day);
    }

    /**
     * 转换字符串为日期
     *
     * @param date   String
     * @param formate 格式模板
     * @return Date
     */
    public static Date convertString2Date(String date, String formate) {
        SimpleDateFormat sdf;
        Date date1 = null;
        try {
            sdf = new SimpleDateFormat(formate);
            // When the text does not match formate, date1 stays null and is returned, so callers
            // must check for null.
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }



}
