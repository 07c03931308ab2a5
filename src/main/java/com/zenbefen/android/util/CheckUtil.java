package com.zenbefen.android.util;

/**
 * Checks of what users type.
 */
public class CheckUtil {
    /** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    public static boolean checkPHONE(String phone) {
        // matches needs the whole string, so spaces or a "+86" prefix fail; null is false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
