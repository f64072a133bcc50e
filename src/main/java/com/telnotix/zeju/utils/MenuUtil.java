package com.telnotix.zeju.utils;

import android.content.Context;
import android.content.res.Resources;

public class MenuUtil {

    /** dp to pixels (system density when there is no context). */
    public static int dp2px(Context context, int dp) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
