/*
 * Static helpers that turn timestamps into display labels (relative phrases such as 刚刚/昨天/前天,
 * clock times, calendar dates, countdowns and voice durations), format money, distances and fan
 * counts, build colored or emoticon-image spans, check text against character-class regexes, draw
 * random numbers and compute a message's remaining revoke time. Most time helpers measure age
 * against MyViewTool.getCurrentTime() and build a new SimpleDateFormat per call, using the default
 * locale and time zone. Several accept seconds or milliseconds and tell them apart by the decimal
 * digit count, treating fewer than 13 digits as seconds. getBusinessTime relies on getTimeByDomain
 * for calendar fields, and getExpressionString drives the recursive dealExpression.
 */
package com.lanterel.jianjiao.comm.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;

import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.base.UserDynamicTimeDomain;
import com.lanterel.jianjiao.tencentim.utils.EmoticonUtil;
import com.galbefen.sdk.tool.TimeTool;
import com.tencent.imsdk.TIMMessage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化工具
 */
public class FormatTool {
    static final String TAG = FormatTool.class.getSimpleName();


    /**
     * 个人中心获取活跃时间转化
     */
    public static String getActiveTime(long activeTime) {

        // Negative differences (a timestamp in the future) also give a dTime below 1 and therefore
        // "刚刚".
        long currentTime = MyViewTool.getCurrentTime();
        // Whole minutes elapsed, truncated by integer division; 90 minutes yields dTime 90 and
        // then "1小时前".
        long dTime = (currentTime - activeTime) / (60 * 1000);

        if (dTime < 1) {
            return "刚刚";
        } else if (dTime < 60) {
            return dTime + "分钟前";
        } else if (dTime < 24 * 60) {
            return dTime / 60 + "小时前";
        } else if (dTime < 7 * 24 * 60) {
            // 3 days 23 hours is 5700 minutes; 5700 / 1440 = 3 gives "3天前". Seven days or more
            // always collapse to the fixed "1周前".
            return dTime / (24 * 60) + "天前";
        } else {
            return "1周前";
        }
    }


    /**
     * 【时间转化工具（商圈评论时间专用）】
     * 格式：11-23 23:42、2015、昨天 23:42
     *
     * @param time 传过来的时间戳
     * @return 格式化过后的时间
     */
    public static String getBusinessTime(long time) {
        String temptime = "" + time;
        long timestamp = time;
        // A value with fewer than 13 digits is taken as seconds, so a 10-digit stamp is scaled to
        // milliseconds before any comparison.
        if (temptime.length() < 13) {
            timestamp = time * 1000;
        }
        long curtime = MyViewTool.getCurrentTime();

        long remain = curtime - timestamp;

        // Whole 24-hour periods elapsed; this drives the branch choice, while the calendar fields
        // below decide the wording.
        long jiantime = remain / 1000 / 60 / 60 / 24;

        // Calendar fields of the stamp and of the current time, compared field by field in the
        // branches below.
        UserDynamicTimeDomain timeNow = getTimeByDomain(timestamp);
        UserDynamicTimeDomain timeServer = getTimeByDomain(curtime);

        if (jiantime < 1) { //小于一天
            // Within 24 hours, a larger day-of-month now than in the stamp means the stamp fell on
            // the previous calendar day.
            if (timeServer.day - timeNow.day > 0) { // 昨天
                // Only the minute is zero-padded; the hour is not, so 9 hours 5 minutes prints as
                // "昨天 9:05".
                return timeNow.min < 10 ? "昨天 " + timeNow.hour + ":0" + timeNow.min : "昨天 " + timeNow.hour + ":" + timeNow.min;
            } else {
                return timeNow.min < 10 ? timeNow.hour + ":0" + timeNow.min : timeNow.hour + ":" + timeNow.min;
            }
        } else if (jiantime < 2) {//一天以上两天以下，昨天或前天
            // Between 24 and 48 hours old, a day-of-month gap above 1 means the stamp is two
            // calendar days back.
            if (timeServer.day - timeNow.day > 1) {
                return timeNow.min < 10 ? "前天 " + timeNow.hour + ":0" + timeNow.min : "前天 " + timeNow.hour + ":" + timeNow.min;
            } else {
                return timeNow.min < 10 ? "昨天 " + timeNow.hour + ":0" + timeNow.min : "昨天 " + timeNow.hour + ":" + timeNow.min;
            }
        } else if ((timeServer.year - timeNow.year) > 0) {  //去年
            return timeNow.year + "";
        } else if (jiantime < 3) { //前天以上，今年
            // In the 48–72 hour window, a day-of-month gap above 3 switches to month-day-time
            // output; otherwise 前天 is used.
            if (timeServer.day - timeNow.day > 3) {  //超过3天，只显示月，日，和小时
                return timeNow.min < 10 ? timeNow.month + "-" + timeNow.day + " " + timeNow.hour + ":0" + timeNow.min : timeNow.month + "-" + timeNow.day + " " + timeNow.hour + ":" + timeNow.min;
            } else { // 显示前天
                return timeNow.min < 10 ? "前天 " + timeNow.hour + ":0" + timeNow.min : "前天 " + timeNow.hour + ":" + timeNow.min;
            }
        } else { //今年的其他日期
            // Three or more days back in the same year; month and day are unpadded ints, so the
            // output looks like "3-7 9:05".
            return timeNow.min < 10 ? timeNow.month + "-" + timeNow.day + " " + timeNow.hour + ":0" + timeNow.min : timeNow.month + "-" + timeNow.day + " " + timeNow.hour + ":" + timeNow.min;
        }
    }

    /**
     * 【日期转化成DateDomain】
     *
     * @param time 传过来的时间戳
     * @return 格式化过的时间Domain
     */
    public static UserDynamicTimeDomain getTimeByDomain(long time) {
        UserDynamicTimeDomain dynamicTimeServer = new UserDynamicTimeDomain();
        // The digit string from TimeTool is parsed as one int N and split by place value: year = N
        // / 10000, month = the hundreds pair, day = the last two digits. A non-numeric string
        // throws NumberFormatException.
        int dynamic = Integer.parseInt(TimeTool.getTimeYMD(time));
        dynamicTimeServer.year = dynamic / 10000;
        dynamicTimeServer.month = (dynamic % 10000) / 100;
        dynamicTimeServer.day = (dynamic % 10000) % 100;

        // Same place-value split for hour, minute and second; 93005 gives hour 9, minute 30,
        // second 5.
        int dhms = Integer.parseInt(TimeTool.getTimeHMS(time));
        dynamicTimeServer.hour = dhms / 10000;
        dynamicTimeServer.min = (dhms % 10000) / 100;
        dynamicTimeServer.sec = (dhms % 10000) % 100;

        return dynamicTimeServer;
    }

    /**
     * 将某个时间戳转成几分钟或几小时前
     *
     * @param timeStamp 时间戳（毫秒）
     * @return string
     */
    public static String getTimeByHoursBefor(long timeStamp) {
        long curtime = MyViewTool.getCurrentTime();
        // Up to and including 60 minutes the label is in minutes, so exactly 60 minutes prints
        // "60分钟前".
        if ((curtime - timeStamp) / 1000 / 60 <= 60) {
            return (curtime - timeStamp) / 1000 / 60 + "分钟前";
        } else {
            // The part after the dot is the leftover minutes, not a decimal fraction: 135 minutes
            // gives "2.15小时前" and 125 minutes gives "2.5小时前".
            return (curtime - timeStamp) / 1000 / 60 / 60 + "."
                    + (curtime - timeStamp) / 1000 / 60 % 60 + "小时前";
        }
    }


    /**
     * 将时间戳（秒或毫秒）转化成日期
     *
     * @param timestamp 秒或毫秒
     * @return 日期字符串
     */
    public static String showDate(long timestamp) {
        String s = "";
        // Zero yields the empty string.
        if (timestamp == 0) {

        } else {
            String temptime = "" + timestamp;
            // Only 10-digit (seconds) or 13-digit (milliseconds) values are formatted; any other
            // length returns "".
            if (temptime.length() != 10 && temptime.length() != 13) {
            } else {
                if (temptime.length() == 10) {
                    timestamp = timestamp * 1000;
                }

                long curtime = MyViewTool.getCurrentTime();
                long remain = curtime - timestamp;
                // Under 24 hours old: a matching day-of-month shows HH:mm, otherwise "昨天".
                if (remain / 1000 / 60 / 60 / 24 < 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd");
                    String svday = sdf.format(curtime);
                    String msgday = sdf.format(timestamp);
                    if (svday.startsWith("0")) {
                        svday = svday.substring(1, 2);
                    }
                    if (msgday.startsWith("0")) {
                        msgday = msgday.substring(1, 2);
                    }
                    int sd = Integer.parseInt(svday);
                    int md = Integer.parseInt(msgday);
                    if (sd - md == 0) {
                        SimpleDateFormat esd = new SimpleDateFormat("HH:mm");
                        s = esd.format(timestamp);
                    } else {
                        s = "昨天";
                    }

                } else if (remain / 1000 / 60 / 60 / 24 >= 1
                        && remain / 1000 / 60 / 60 / 24 < 2) {
                    s = "昨天";
                } else if (remain / 1000 / 60 / 60 / 24 >= 2
                        && remain / 1000 / 60 / 60 / 24 < 3) {
                    s = "前天";
                } else if (remain / 1000 / 60 / 60 / 24 >= 3
                        && remain / 1000 / 60 / 60 / 24 / 12 < 1) {
                    SimpleDateFormat esd = new SimpleDateFormat("MM-dd");
                    s = esd.format(timestamp);
                } else {
                    SimpleDateFormat esd = new SimpleDateFormat("yyyy-MM-dd");
                    s = esd.format(timestamp);
                }
            }
        }
        return s;
    }


    /**
     * 转化成时间
     *
     * @param timestamp 时间戳 毫秒或秒
     * @return 时间 00:00
     */
    public static String FormateTime(long timestamp) {
        String temptime = timestamp + "";
        // Fewer than 10 digits returns ""; 10 to 12 digits are treated as seconds and scaled up.
        if (temptime.length() < 10) {
            return "";
        }
        if (temptime.length() < 13) {
            timestamp = timestamp * 1000;
        }

        SimpleDateFormat esd = new SimpleDateFormat("HH:mm");
        String time = esd.format(timestamp);
        // Each formatted result is also written to the log via LogHelper.e.
        LogHelper.e("时间：" + time);

        return time;
    }


    /**
     * 将long类型换成时分秒
     *
     * @param time 毫秒
     * @return 00:00:00
     */
    public static String CutDownTime(long time) {
        // Sub-second milliseconds are dropped by integer division.
        long second = time / 1000;
        String strHour;
        // Hours are not wrapped at 24: 90061000 ms is 90061 s, which gives 25 h, 1 min, 1 s and
        // "25:01:01". Three-digit hour counts print unpadded.
        long hour = second / 60 / 60;
        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour = hour + "";
        }

        String strMin;
        long min = (second - hour * 3600) / 60;
        if (min < 10) {
            strMin = "0" + min;
        } else {
            strMin = min + "";
        }

        String strSec;
        long sec = second - hour * 3600 - min * 60;
        if (sec < 10) {
            strSec = "0" + sec;
        } else {
            strSec = sec + "";
        }

        return strHour + ":" + strMin + ":" + strSec;
    }

    /**
     * 将秒转化成日期
     *
     * @param timestampms 秒
     * @return 日期字符串
     */
    public static String showDateDay(long timestampms) {
        String s = "";
        if (timestampms == 0) {
            s = "";
        } else {
            // The input is always treated as seconds here; there is no digit-count check as in the
            // other helpers.
            long timestamp = timestampms * 1000;

            long curtime = MyViewTool.getCurrentTime();
            long remain = curtime - timestamp;


            SimpleDateFormat ydf = new SimpleDateFormat("yyyy");
            String currentY = ydf.format(curtime);
            String msgY = ydf.format(timestamp);

            // A stamp from a different calendar year always shows the full "yyyy年MM月dd" form,
            // whatever its age.
            if (currentY.equals(msgY)) {
                if (remain / 1000 / 60 / 60 / 24 < 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd");
                    String svday = sdf.format(curtime);
                    String msgday = sdf.format(timestamp);
                    if (svday.startsWith("0")) {
                        svday = svday.substring(1, 2);
                    }
                    if (msgday.startsWith("0")) {
                        msgday = msgday.substring(1, 2);
                    }
                    int sd = Integer.parseInt(svday);
                    int md = Integer.parseInt(msgday);
                    if (sd - md == 0) {
                        SimpleDateFormat esd = new SimpleDateFormat("HH:mm");
                        esd.format(timestamp);
                        // Same day-of-month within 24 hours shows "今天" rather than a clock time.
                        s = "今天";
                    } else {
                        s = "昨天";
                    }

                } else if (remain / 1000 / 60 / 60 / 24 >= 1
                        && remain / 1000 / 60 / 60 / 24 < 2) {
                    s = "昨天";
                } else if (remain / 1000 / 60 / 60 / 24 >= 2
                        && remain / 1000 / 60 / 60 / 24 < 3) {
                    s = "前天";
                } else {
                    // Same year and three or more days back; the pattern ends at the day number
                    // with no trailing 日.
                    SimpleDateFormat esd = new SimpleDateFormat("MM月dd");
                    s = esd.format(timestamp);
                }
            } else {
                SimpleDateFormat esd = new SimpleDateFormat("yyyy年MM月dd");
                s = esd.format(timestamp);
            }
        }
        return s;
    }

    /**
     * 根据日期返回在线时间格式
     * <p>
     * 今天返回 刚刚/X分钟前/X小时前
     */
    public static String getUserOnlineTime(long timestamp) {
        String s = "";
        if (timestamp == 0) {
            s = "";
        } else {
            long curtime = MyViewTool.getCurrentTime();
            // The timestamp is taken as milliseconds; no seconds conversion happens in this
            // method.
            long remain = curtime - timestamp;

            LogHelper.e("服务器时间：" + curtime + "；选项时间：" + timestamp + "；时间差：" + remain);
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
            String svday = sdf.format(curtime);
            String msgday = sdf.format(timestamp);
            if (svday.startsWith("0")) {
                svday = svday.substring(1, 2);
            }
            if (msgday.startsWith("0")) {
                msgday = msgday.substring(1, 2);
            }
            int sd = Integer.parseInt(svday);
            int md = Integer.parseInt(msgday);
            // Whole 24-hour periods elapsed, combined with the day-of-month difference to choose
            // the label.
            long day = remain / 1000 / 60 / 60 / 24;
            //如果时间差小于一天 则判断是否为同一天
            if (day < 1) {
                //同一天
                if (sd - md == 0) {
                    //离现在分钟差
                    s = remain / 1000 / 60 < 1 ? "刚刚"
                            //离现在小时差
                            : remain / 1000 / 60 / 60 < 1 ? remain / 1000 / 60 + "分钟前"
                            : remain / 1000 / 60 / 60 < 24 ? remain / 1000 / 60 / 60 + "小时前"
                            : "";
                }
                //昨天
                else {
                    // A different day-of-month within 24 hours; this label has no space before the
                    // time, unlike the 昨天 branch below.
                    SimpleDateFormat esd = new SimpleDateFormat("HH:mm");
                    String date = esd.format(timestamp);
                    s = "昨天" + date;
                }

            }
            //昨天
            else if (sd - md == 1 && day < 2) {
                // 24 to 48 hours old and exactly one day-of-month back. A gap that fails these
                // day-of-month checks while still under 3 days reaches the final yyyy-MM-dd
                // branch.
                SimpleDateFormat esd = new SimpleDateFormat("HH:mm");
                String date = esd.format(timestamp);
                s = "昨天" + " " + date;
            }
            //前天
            else if (sd - md == 2 && day < 3) {
                SimpleDateFormat esd = new SimpleDateFormat("HH:mm");
                String date = esd.format(timestamp);
                s = "前天" + " " + date;
            }
            //发送日期离现在大于三天小于一年
            else if (day >= 3 && day < 365) {
                // 3 to 364 days old: the year is dropped only when it matches the current year.
                String svYear = sdfY.format(curtime);
                String msgYear = sdfY.format(timestamp);
                if (svYear.equals(msgYear)) {
                    SimpleDateFormat esd = new SimpleDateFormat("MM-dd");
                    s = esd.format(timestamp);
                } else {
                    SimpleDateFormat esd = new SimpleDateFormat("yyyy-MM-dd");
                    s = esd.format(timestamp);
                }
            }
            //大于一年 默认使用yyyy-MM-dd
            else {
                // 365 days or more, plus any case the earlier checks did not catch.
                SimpleDateFormat esd = new SimpleDateFormat("yyyy-MM-dd");
                s = esd.format(timestamp);
            }
        }
        return s;
    }


    /**
     * 判断时间是否可用
     *
     * @param timestamp 毫秒
     * @return 0，时间戳为0 1，今天 2，昨天 3，昨天之前
     */
    public static int timeUseAble(long timestamp) {
        int i = 0;
        if (timestamp == 0) {
            // Zero returns code 0.
            i = 0;
        } else {
            long curtime = MyViewTool.getCurrentTime();
            long remain = curtime - timestamp;

            LogHelper.e("服务器时间：" + curtime + "；选项时间：" + timestamp + "；时间差：" + remain);
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            String svday = sdf.format(curtime);
            String msgday = sdf.format(timestamp);
            if (svday.startsWith("0")) {
                svday = svday.substring(1, 2);
            }
            if (msgday.startsWith("0")) {
                msgday = msgday.substring(1, 2);
            }
            int sd = Integer.parseInt(svday);
            int md = Integer.parseInt(msgday);
            // The comparison is <= 1 on whole days, so anything under 48 hours lands here: same
            // day-of-month gives 1, otherwise 2. A 47-hour-old stamp two calendar days back still
            // gets 2.
            if (remain / 1000 / 60 / 60 / 24 <= 1) {
                if (sd - md == 0) {
                    i = 1;
                } else {
                    i = 2;
                }

            } else {
                // 48 hours or more gives 3.
                i = 3;
            }
        }
        return i;
    }


    /**
     * 秒数 转起止日期
     */
    public static String time2StartAndEnd(long timestampStart, long timestampEnd) {
        // Both zero returns "", as does a negative value in either argument.
        if (timestampStart == 0 && timestampEnd == 0) {
            return "";
        }
        if (timestampStart < 0 || timestampEnd < 0) {
            return "";
        }
        // Both inputs are seconds and are scaled to milliseconds for SimpleDateFormat.
        long timestampStart_second = timestampStart * 1000;
        long timestampEnd_second = timestampEnd * 1000;
        // 相差天数
        long day = (timestampEnd_second - timestampStart_second) / 1000 / 60 / 60 / 24;
        String s = "";
        if (day < 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            String svday = sdf.format(timestampStart_second);
            String msgday = sdf.format(timestampEnd_second);
            if (svday.startsWith("0")) {
                svday = svday.substring(1, 2);
            }
            if (msgday.startsWith("0")) {
                msgday = msgday.substring(1, 2);
            }
            int sd = Integer.parseInt(svday);
            int md = Integer.parseInt(msgday);
            // Same day-of-month: the end shows only HH:mm, as in "yyyy-MM-dd HH:mm - HH:mm"; a
            // different day shows both in full.
            if (sd - md == 0) {
                SimpleDateFormat smat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String startTime = smat.format(timestampStart_second);

                SimpleDateFormat emat = new SimpleDateFormat("HH:mm");
                String endTime = emat.format(timestampEnd_second);

                s = startTime + " - " + endTime;
            } else {
                SimpleDateFormat smat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String startTime = smat.format(timestampStart_second);

                SimpleDateFormat emat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String endTime = emat.format(timestampEnd_second);

                s = startTime + " - " + endTime;
            }
        } else {
            // One whole day or more apart: both ends in full.
            SimpleDateFormat smat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String startTime = smat.format(timestampStart_second);
            String endTime = smat.format(timestampEnd_second);

            s = startTime + " - " + endTime;
        }

        return s;
    }


    /**
     * 格式化日期  yyyy-MM-dd HH:mm:ss
     *
     * @param timestampString 毫秒
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(long timestampString) {
        SimpleDateFormat esd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input must already be in milliseconds; no digit-count detection is done here.
        String date = esd.format(timestampString);
        return date;
    }

    /**
     * 格式化日期  yyyyMMddHHmmss
     *
     * @param timestampString 毫秒
     * @return yyyyMMddHHmmss
     */
    public static String timeStamp2yyyyMMDDHHmmss(long timestampString) {
        SimpleDateFormat esd = new SimpleDateFormat("yyyyMMddHHmmss");
        // Produces 14 digits with no separators.
        String date = esd.format(timestampString);
        return date;
    }

    /**
     * 格式化日期  yyyy-MM-dd HH:mm
     *
     * @param timestamp 秒或毫秒
     * @return yyyy-MM-dd HH:mm
     */
    public static String timeStamp2YYYYMMDDHHMM(long timestamp) {
        String temptime = "" + timestamp;
        // Fewer than 10 digits returns ""; 10 to 12 digits are scaled from seconds to
        // milliseconds.
        if (temptime.length() < 10) {
            return "";
        }
        long timestampNew = timestamp;
        if (temptime.length() < 13) {
            timestampNew = timestamp * 1000;
        }

        SimpleDateFormat esd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = esd.format(timestampNew);
        return date;
    }

    /**
     * 格式化日期  MM月dd日
     *
     * @param timestamp 秒或毫秒
     * @return MM月dd日
     */
    public static String timeStamp2MMDD(long timestamp) {
        String temptime = timestamp + "";
        // Same digit-count rule: under 10 digits returns "", under 13 digits is multiplied by
        // 1000.
        if (temptime.length() < 10) {
            return "";
        }
        long timestampNew = timestamp;
        if (temptime.length() < 13) {
            timestampNew = timestamp * 1000;
        }

        SimpleDateFormat esd = new SimpleDateFormat("MM月dd日");
        String date = esd.format(timestampNew);
        return date;
    }



    /**
     * 格式化日期  yyyy-MM-dd
     *
     * @param timestampString 毫秒
     * @return yyyy-MM-dd
     */
    public static String timeStamp2YMD(long timestampString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The input must be milliseconds.
        String date = sdf.format(timestampString);
        return date;
    }


    /**
     * 日期转化成毫秒yyyy-MM-dd
     *
     * @param date yyyy-MM-dd
     * @return 毫秒
     */
    public static long Date2Time(String date) {
        String requestTime = null;
        long timeStamp = 0;

        //在日期后面添加时间
        if (date.length() == 10) {
            requestTime = date + " 00:00:00";
        } else {
            requestTime = date;
        }
        // A parse failure prints the stack trace and leaves the result at 0, so 0 also signals bad
        // input.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeStamp = Long.valueOf(String.valueOf(sdf.parse(requestTime).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }


    /**
     * 分转元,将整型数字换算成元，保留两位小数点
     *
     * @param money 分
     * @return 元
     */
    public static String fen2Yuan(int money) {
        String s;
        if (money == 0) {
            s = "0.00";
        } else {
            // 12345 cents gives 123.45 and "123.45"; -5 gives "-0.05". String.format uses the
            // default locale, which decides the decimal separator.
            double doubMoney = money / 100.0;
            s = String.format("%.2f", doubMoney);
        }

        return s;
    }

    /**
     * 格式化奖券
     *
     * @param count 分
     */
    public static String formatTicket(int count) {
        // Zero shows "免费"; otherwise the yuan amount gets a currency sign, so 150 becomes "￥1.50".
        if (count == 0) {
            return "免费";
        }
        return "￥" + fen2Yuan(count);
    }

    /**
     * Color strings go through Color.parseColor, which throws IllegalArgumentException for values
     * it cannot parse.
     */
    public static SpannableStringBuilder setTextColor(String text1, String color1, String text2, String color2) {
        String str = text1 + text2;
        // text1 is the prefix of str, so bstart is always 0.
        int bstart = str.indexOf(text1);
        int bend = bstart + text1.length();
        // indexOf finds the first occurrence, which lies inside text1 when text1 contains text2;
        // with "ab" and "b", fstart is 1, not 2.
        int fstart = str.indexOf(text2);
        int fend = fstart + text2.length();


        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // SPAN_EXCLUSIVE_INCLUSIVE: text later inserted at the span's end takes its color, text
        // inserted at its start does not.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), bstart, bend,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置的文字颜色

        style.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), fstart, fend,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    public static SpannableStringBuilder setPartTextColor(String text, String colotText, String color) {
        // Only the first occurrence is colored. If colotText is absent, fstart is -1, and setSpan
        // rejects the negative index.
        int fstart = text.indexOf(colotText);
        int fend = fstart + colotText.length();

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), fstart, fend,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置的文字颜色

        return style;
    }

    /**
     * 验证是否中英文数字
     */
    public static boolean isEnChNum(String str) {
        //为空，视为合法
        if (TextUtils.isEmpty(str)) {
            // Null or empty input counts as valid.
            return true;
        }

        boolean result = true;
        // ASCII letters, digits and CJK ideographs U+4E00–U+9FA5 only; any space or punctuation
        // makes the whole string fail.
        String regex = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(str);
        result = match.matches();

        return result;
    }

    public static boolean isEnCh(String str) {
        //为空，视为合法
        if (TextUtils.isEmpty(str)) {
            return true;
        }

        boolean result = true;
        // Same rule as isEnChNum but without digits; null or empty also returns true.
        String regex = "^[a-zA-Z\\u4E00-\\u9FA5]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(str);
        result = match.matches();

        return result;
    }

    /**
     * 将字符型浮点数转成保留两位小数的字符型浮点数
     */
    public static String strTodbstr(String ds) {

        String s;
        // Empty or null becomes "0.00".
        if (TextUtils.isEmpty(ds)) {
            s = "0.00";
        } else {
            // Non-numeric text throws NumberFormatException.
            double pr = Double.parseDouble(ds);
            // Locale.US keeps the dot separator. DecimalFormat rounds HALF_EVEN by default, so
            // "2.125" becomes "2.12" and "3.1" becomes "3.10".
            DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

            s = df.format(pr);
        }
        return s;
    }


    public static Integer doubleToint(String db) {
        // Converts a yuan string into cents via the two-decimal form: "12.3" becomes "12.30", then
        // "1230" and 1230.
        String s = strTodbstr(db).replace(".", "");
        // Only the first zero is removed: "0.50" becomes "050", then "50"; "0.05" becomes "005",
        // then "05", which valueOf still reads as 5.
        if (s.startsWith("0")) {
            s = s.replaceFirst("0", "");
        }
        LogHelper.e("jin e", s);
        // Amounts beyond the int range throw NumberFormatException.
        int tag = Integer.valueOf(s);
        return tag;
    }

    /**
     * 将小写转换成大写
     */
    public static String bigToSmall(String str) {
        // Only lowercase characters change, to uppercase; everything else is copied as is, and
        // null yields "".
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isLowerCase(c)) {
                    sb.append(Character.toUpperCase(c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 距离转化
     *
     * @param mi 米
     */
    public static String formatDistance(String mi) {
        // Non-integer text throws NumberFormatException.
        int m = Integer.parseInt(mi);
        String s = "";
        // Under 1000 m shows meters, such as "850m"; above 100000 m shows "大于100km"; exactly
        // 100000 m goes to the km branch.
        if (m < 1000) {
            return s = String.valueOf(m + "m").trim();
        } else if (m > 100000) {
            s = "大于100km";
            return s;
        } else {
            // 1250 m becomes 1.3 and "1.3km". For 2000 m, mTokm strips ".0" but returns a double,
            // so the concatenation prints "2.0km".
            return s = String.valueOf(mTokm(m) + "km").trim();
        }

    }

    public static double mTokm(int in) {
        double fs = in;
        double d = Double.parseDouble("" + fs / 1000.0);

        // Locale.US keeps a dot so the string parses back; rounding to one decimal happens here.
        String format = String.format(Locale.US, "%.1f", d);
        if (format.endsWith(".0")) {
            format = format.replace(".0", "");
        }

        return Double.parseDouble(format);
    }

    /**
     * 粉丝转化
     */
    public static String formatFans(int count) {
        String s = "";
        if (count > 9999) {
            // 12345 becomes 1.2345 and "1.23万"; exactly 10000 shows "1.00万". The separator follows
            // the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");//小数不足2位,会以0补足.
            s = String.valueOf(decimalFormat.format(count / 10000.0) + "万");
        } else {
            s = String.valueOf(count);
        }
        return s;
    }

    public static String unescapeJava(String str) {
        String dest = "";
        if (null == str) {
            return "";
        } else {
            // The regex matches one literal backslash, and every backslash is removed: a\"b
            // becomes a"b.
            dest = str.replaceAll("\\\\", "");
        }
        return dest;
    }

    /**
     * 获取随机数
     *
     * @param max    上限
     * @param min    下限
     * @param broken 排除数
     */
    public static int getRandom(int max, int min, int broken) {
        // A fresh Random is made on every call; nextInt throws IllegalArgumentException when max
        // is 0 or less.
        Random random = new Random();
        int s;
        do {
            if (min != 0) {
                // nextInt(max) is in [0, max); modulo (max - min + 1) plus min maps it into [min,
                // max]. With max 10 and min 3, values 0–9 map to 3–10, and 0 and 8 both give 3.
                s = random.nextInt(max) % (max - min + 1) + min;
            } else {
                // With min 0 the range is [0, max), so max itself never appears. The loop redraws
                // whenever the result equals broken.
                s = random.nextInt(max);
            }
        } while (broken == s);
        return s;
    }

    public static SpannableString getExpressionString(Context context, String str, int start) {
        SpannableString spannableString = new SpannableString(str);
        // Matches '[' followed by one or more non-']' characters and ']'; the case flag has no
        // effect on this pattern.
        Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE); // 表情的规则
        // Any exception from the span pass is logged, and the string is returned with whatever
        // spans were already set.
        try {
            dealExpression(context, spannableString, sinaPatten, start);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage() + "");
        }
        return spannableString;
    }


    /**
     * 从start处起查找第一个表情标记，换成图片后递归处理其后的文本
     */
    private static void dealExpression(Context context,
                                       SpannableString spannableString, Pattern patten, int start) throws Exception {
        // Each call rescans from the start of the text and skips matches that begin before start.
        Matcher matcher = patten.matcher(spannableString);
        int length = spannableString.length();
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {

                continue;
            }
            try {
                String keyReplace = key.substring(0, key.length());
                int end = matcher.start() + key.length();
                // Linear search for an exact tag match in emoticonData; emotionPic holds the
                // drawable id at the same index.
                for (int i = 0; i < EmoticonUtil.emoticonData.length; i++) {
                    if (keyReplace.equals(EmoticonUtil.emoticonData[i])) {
                        int resId = EmoticonUtil.emotionPic[i];
                        if (resId != 0) {

                            Drawable drawable = context.getResources().getDrawable(resId);
                            // The emoticon is drawn as a 20dp square, converted to pixels.
                            drawable.setBounds(0, 0, UiUtils.dip2px(20), UiUtils.dip2px(20));
                            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                            spannableString.setSpan(imageSpan, matcher.start(), end,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // When text remains after this tag, a recursive call handles it;
                            // recursion depth grows with the number of emoticons replaced.
                            if (end < length) {
                                dealExpression(context, spannableString, patten, end);

                            }
                            // The recursive call has already covered the rest of the text, so this
                            // level stops.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the first tag at or after start has no entry or a zero id; processing
            // stops, so in "[x][y]" with [x] unknown, [y] stays plain text.
            break;
        }

    }

    /**
     * 格式化音频时间
     *
     * @param time 毫秒
     * @return 秒:百分秒
     */
    public static String formateVoiceTime(long time) {
        String s;
        // Whole seconds, zero-padded to two digits.
        if ((time / 1000) < 10) {
            s = "0" + time / 1000;
        } else {
            s = "" + time / 1000;
        }

        String m;
        // Hundredths of a second: 3456 ms gives "03" and "45", so "03:45".
        if (((time / 10) % 100) > 9) {
            m = "" + (time / 10) % 100;
        } else {
            m = "0" + (time / 10) % 100;
        }


        String ms;
        // Above 9999 ms the result is fixed at "10:00"; exactly 9999 prints "09:99".
        if (time > 9999L) {
            ms = "10:00";
        } else {
            ms = s + ":" + m;
        }
        return ms;
    }

    /**
     * 撤回消息剩余时间
     */
    public static long revokeTimeLeft(TIMMessage msg) {
        long stime = MyViewTool.getCurrentTime();
        long mtime = msg.timestamp();
        // The message timestamp is in seconds and is scaled to milliseconds; 120000 ms is a
        // two-minute window. A message sent 30 s ago leaves 90000, and the result goes negative
        // once the window has passed.
        long l = 1000L * mtime + 120000 - stime;
        return l;

    }


}
