package com.lanvalio.hongjie.utils;

public class StrUtils {

    /**
     * A mainland mobile number: 11 digits, 1 then 3-9.
     */
    public static boolean isMobileNo(String mobile) {
        // matches needs the whole string, so 12 digits or a leading +86 fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
