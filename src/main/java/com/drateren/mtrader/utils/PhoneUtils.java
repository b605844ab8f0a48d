/*
 * Masks the middle of a phone number with asterisks. Lengths 6–7 keep the first 2 and last 3
 * characters, longer numbers keep the first 3 and last 4, and numbers of 5 or fewer characters are
 * returned unchanged. For example, "12345678901" becomes "123****8901".
 */
package com.drateren.mtrader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    public static String fromtPhone(String phoneNum) {
        String regex=null;
        if (phoneNum.length()>5&&phoneNum.length()<=7){
            regex = "^(.{2})(.+)(.{3})$";
        }
        else if (phoneNum.length()>7){
            regex = "^(.{3})(.+)(.{4})$";
        }
        if (regex!=null){
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phoneNum);
            if (matcher.find()) {
                String replace = matcher.group(2).replaceAll(".", "*");
                phoneNum = phoneNum.replaceAll(regex, "$1" +replace+"$3");
            }
        }
     return phoneNum;
    }
}
