package com.telnotix.zeju.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the content is laid out under the status bar, which gets a (possibly
 * transparent) colour; views at the top are then pushed down with {@link #setPaddingSmart}.
 */
public class StatusBarUtil {

    /** Transparent status bar, light icons: content shows through. */
    public static void immersive(Activity activity) {
        if (activity == null) {
            return;
        }
        immersive(activity, Color.TRANSPARENT, 0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Transparent status bar over the window's content. */
    public static void setTransparentForWindow(Activity activity) {
        immersive(activity, Color.TRANSPARENT, 0f);
    }

    /** Transparent status bar with dark icons (for light screens). */
    public static void darkMode(Activity activity) {
        darkMode(activity, Color.TRANSPARENT, 0f);
    }

    /** Status bar of the given colour at the given opacity (0..1), with dark icons. */
    public static void darkMode(Activity activity, int color, float alpha) {
        if (activity == null) {
            return;
        }
        immersive(activity, color, alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static void immersive(Activity activity, int color, float alpha) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(withAlpha(color, alpha));
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** The colour's RGB at the given opacity (0..1). */
    private static int withAlpha(int color, float alpha) {
        int a = Math.round(255 * Math.max(0f, Math.min(1f, alpha)));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Height of the status bar in pixels. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Moves the view's content below the status bar: its top padding grows by the bar's height,
     * and so does its height when that is fixed.
     */
    public static void setPaddingSmart(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
