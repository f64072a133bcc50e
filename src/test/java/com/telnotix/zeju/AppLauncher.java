package com.telnotix.zeju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.telnotix.zeju.app.main.Act_Welcome;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches Act_Welcome as the device's launcher would, with the API
 * stand-in running, grants the permissions a user grants at first start, delivers each activity the
 * app starts, and prints what the screen shows. It runs the first start, then a second one.
 */
public class AppLauncher extends AppTest {
    @Test
    public void launch() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        for (int run = 1; run <= 2; run++) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), Act_Welcome.class);
            Activity screen = start(Act_Welcome.class, launch);
            Activity from = screen;
            waitFor("the first screen", () -> shadowOf(from).peekNextStartedActivity() != null);
            screen = follow(from);
            Activity shown = screen;
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            System.out.println("== start " + run + ": " + shown.getClass().getSimpleName());
            System.out.println("texts: " + texts(shown.getWindow().getDecorView()));
            System.out.println("list sizes: " + lists(shown.getWindow().getDecorView(), new ArrayList<>()));
        }
    }

    /** Item counts of the shown lists and pagers. */
    static List<Integer> lists(View view, List<Integer> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof RecyclerView) out.add(count((RecyclerView) view));
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) out.add(((ViewPager) view).getAdapter().getCount());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
