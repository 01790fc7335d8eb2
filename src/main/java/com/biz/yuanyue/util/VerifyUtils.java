package com.biz.yuanyue.util;

/** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
public class VerifyUtils {

    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
