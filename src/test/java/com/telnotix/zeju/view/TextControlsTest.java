/*
 * Robolectric tests for small custom views: an expand/collapse text, a checkable text,
 * single-select tabs, fixed-ratio views, a scroll view that intercepts only vertical drags, a
 * page-number indicator and a rounded-corner Glide transform. measuredHeight() measures at an
 * exact width with an unbounded height, so the ratio views choose their own height. drawn()
 * records each string drawn with Canvas.drawText during draw. Callbacks from several views append
 * to one calls list, so the assertions on it count entries across the whole first test.
 */
package com.telnotix.zeju.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.*;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.*;
import com.telnotix.zeju.utils.glideutil.CornersTransform;
import com.telnotix.zeju.view.singleselect.SingleSelect;
import com.telnotix.zeju.view.textview.OpenTextView;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TextControlsTest extends AppTest {
    /**
     * Holds the Booleans from the open listener and the tab indexes together, in the order they
     * fire.
     */
    private final List<Object> calls = new ArrayList<>();

    static int measuredHeight(View v, int width) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    @Test
    public void textViewsAndSelectorsKeepTheirState() {
        Activity host = DialogsTest.host();
        OpenTextView open = new OpenTextView(host);
        open.setOnOpenListener(calls::add);
        open.setClickable(true);
        assertEquals("收起 ", open.getText().toString());
        // Each click flips the label; the two clicks report false and then true, and the view ends
        // opened.
        open.performClick();
        assertEquals("展开 ", open.getText().toString());
        open.performClick();
        assertEquals(Arrays.asList(false, true), calls);
        assertTrue(open.isOpened());

        // Robolectric's attribute builder supplies the custom attributes as strings, the same way
        // XML would.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ctv_defaultText, "同意协议")
                .addAttribute(R.attr.ctv_checkedText, "已同意").addAttribute(R.attr.ctv_checked, "true").build();
        CheckableTextView check = new CheckableTextView(host, attrs);
        assertTrue(check.isChecked());
        assertEquals("已同意", check.getText().toString());
        check.toggle();
        assertEquals("同意协议", check.getText().toString());
        // Toggling clears the state_checked drawable state as well as the text.
        assertFalse(Arrays.stream(check.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked));

        SingleSelect tabs = new SingleSelect(host, null);
        tabs.setOnTabChangedListener(calls::add);
        tabs.setTabs("不限", "在售", "待售");
        // Index 5 is out of range for three tabs, so the selection falls back to 0.
        tabs.setSelectPosition(5);
        assertEquals("out of range falls back to the first", 0, tabs.getSelectPosition());
        tabs.getChildAt(2).performClick();
        assertEquals("clicks do nothing until enabled", 0, tabs.getSelectPosition());
        // Clicks change the tab only after isSelected(true).
        tabs.isSelected(true);
        tabs.getChildAt(2).performClick();
        assertEquals("待售", tabs.getSelectText());
        // Tab index 2 follows the two entries from the open listener.
        assertEquals(Arrays.asList(false, true, 2), calls);
        int orange = host.getResources().getColor(R.color.color_ff6633);
        assertEquals(orange, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
    }

    static List<String> drawn(View v) {
        List<String> out = new ArrayList<>();
        // A Canvas over a 200x100 bitmap that records only the drawText(String, float, float,
        // Paint) overload; text drawn through any other overload is not captured.
        v.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    @Test
    public void fixedViewsScrollAndIndicatorsFollowTheirRules() {
        Activity host = DialogsTest.host();
        AttributeSet half = Robolectric.buildAttributeSet().addAttribute(R.attr.fixed_ratio, "0.5").build();
        FixedImageView image = new FixedImageView(host, half);
        // fixed_ratio is height over width: 0.5 at a width of 400 gives 200, and 0.75 at a width
        // of 300 gives 225.
        assertEquals(200, measuredHeight(image, 400));
        image.setRatio(0.75f);
        assertEquals(225, measuredHeight(image, 300));
        FixedRelativeLayout box = new FixedRelativeLayout(host, Robolectric.buildAttributeSet().build());
        assertEquals("ratio 1 by default", 360, measuredHeight(box, 360));

        RecyclearScrollview scroll = new RecyclearScrollview(host);
        int slop = ViewConfiguration.get(host).getScaledTouchSlop();
        // DOWN at (50, 100) sets the start point. A move 3 slops sideways and 1 px down is not
        // intercepted, while a move slop + 1 px down is.
        scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50 + 3 * slop, 101, 0)));
        assertTrue(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 101 + slop, 0)));

        NumIndicator num = new NumIndicator(host);
        // Five pages with index 2 are drawn as the one-based "3/5".
        num.onPageChanged(5, 2);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the indicator reports its own size.
        num.measure(0, 0);
        assertNotEquals(0, num.getMeasuredWidth());
        assertEquals(Arrays.asList("3/5"), drawn(num));
        // A single page draws no text at all.
        num.onPageChanged(1, 0);
        assertEquals("one page shows no number", Collections.emptyList(), drawn(num));

        android.content.Context app = host.getApplicationContext();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40x30 bitmap with a radius of 6 is transformed toward 80x80. The result is a new
        // bitmap that keeps the source size of 40x30.
        Bitmap round = new CornersTransform(app, 6).transform(BitmapResource.obtain(photo, Glide.get(app).getBitmapPool()), 80, 80).get();
        assertNotSame(photo, round);
        assertArrayEquals(new int[]{40, 30}, new int[]{round.getWidth(), round.getHeight()});
        // The ids differ by radius, so the Glide cache keeps the results for radius 6 and radius 2
        // apart.
        assertNotEquals(new CornersTransform(app, 6).getId(), new CornersTransform(app, 2).getId());
    }
}
