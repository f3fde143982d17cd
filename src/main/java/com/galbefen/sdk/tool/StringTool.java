/*
 * Checks user input against fixed rules for amounts, phone numbers, account names, passwords,
 * email addresses and Chinese text, masks phone numbers, and joins lists into a bracketed string.
 * Every method is static and compiles its pattern on each call. Empty input is handled per method:
 * some return false, matchAliAccount returns true, and the regex methods without an emptiness
 * check expect non-null text.
 */
package com.galbefen.sdk.tool;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTool {

    /**
     * 用于判断是否满足条件范围
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        // Accepts a non-negative decimal with no leading zero and at most two decimal places: "0",
        // "12", "12.5" and "12." match, while "012", "1.234" and "-1" do not.
        String reg = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";
        Pattern pattern = Pattern.compile(reg);
        Matcher match = pattern.matcher(str);
        match.pattern().toString();
        return match.matches();
    }

    /**
     * 匹配手机号
     *
     * @param number
     * @return
     */
    public static boolean matePhoneNumber(String number) {
        boolean result = false;
        if (TextUtils.isEmpty(number)) {
            return result;
        }
        // An 11-digit number whose first digit is 1 and whose second digit is 3 to 8; because of
        // the anchors, find() acts as a full match.
        String regExp = "^1[345678]\\d{9}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(number);
        result = m.find();
        return result;
    }

    /**
     * 匹配支付宝账号
     *
     * @param content
     * @return
     */
    public static boolean matchAliAccount(String content) {
        boolean result = true;
        if (TextUtils.isEmpty(content)) {
            // Empty or null content counts as valid here.
            return result;
        }
        // Only letters, digits and the listed punctuation are allowed, so "a.b@c" passes and "a b"
        // fails.
        String regex = "^[A-Za-z0-9_.@%&',;=?]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(content);
        return match.matches();
    }

    /**
     * True only for non-empty passwords of at least 6 characters.
     */
    public static boolean matePasswdLength(String passwd) {
        boolean result = false;
        if (!TextUtils.isEmpty(passwd) && passwd.length() > 5) {
            return true;
        }
        return result;
    }

    /**
     * True only for non-empty passwords of at most 11 characters; with matePasswdLength the valid
     * range is 6 to 11.
     */
    public static boolean matePasswdLength2(String passwd) {
        boolean result = false;
        if (!TextUtils.isEmpty(passwd) && passwd.length() < 12) {
            return true;
        }
        return result;
    }

    /**
     * 匹配密码
     *
     * @param passwd
     * @param passwd2
     * @return
     */
    public static boolean matePasswdSame(String passwd, String passwd2) {
        boolean result = false;
        // An empty confirmation returns false first; after that passwd must be non-null, or equals
        // throws.
        if (TextUtils.isEmpty(passwd2)) {
            return result;
        }
        result = passwd.equals(passwd2);
        return result;
    }

    /**
     * 电话转换*
     *
     * @param phone
     * @return
     */
    public static String toPhone(String phone) {
        // Keeps the first three characters and everything from index 7 on: "13812345678" becomes
        // "138****5678". Null or text of 10 characters or fewer returns null.
        return (phone != null && phone.length() > 10) ? phone.substring(0,
                3) + "****"
                + phone.substring(7, phone.length()) : null;
    }

    /**
     * list组装成 使用,隔开 set[a,a,a,a]
     *
     * @param list
     * @return
     */
    public static String getArray(List<String> list) {
        StringBuffer sb = new StringBuffer();
        // Holds whether a separator is needed, so {"a","b"} gives "[a,b]", an empty list gives
        // "[]" and null elements print as "null".
        boolean first = false;
        sb.append("[");
        for (String s : list) {
            if (first)
                sb.append(",");
            sb.append("" + s);
            first = true;
        }
        sb.append("]");
        return sb.toString();
    }

    /*
 * 验证Email
 * @param strEmail email地址
 * @return 验证成功返回true，验证失败返回false
 */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /*
        * 验证中文
        * @param str 中文字符
        * @return 验证成功返回true，验证失败返回false
        */
    public static boolean isChinese(String str) {
        // The whole string must be one or more characters from U+4E00 to U+9FFF; empty or mixed
        // text returns false.
        String strPattern = "^[\\u4E00-\\u9FFF]+$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

}
