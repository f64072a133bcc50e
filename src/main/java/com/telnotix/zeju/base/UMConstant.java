package com.telnotix.zeju.base;

/**
 * Umeng event ids.
 */
public class UMConstant {

    /** A notification with several IM messages was opened (back to the main screen). */
    public static final String UM_MOB_CLICK_EVENT_ID402 = "402";
}
