/*
 * Robolectric tests for the looping image pagers and the house card pager. host() sets a view as
 * an Activity's content and idles the main looper, so layout and posted work finish before any
 * assertion. shown() picks the pager child whose left edge equals the scroll offset, that is, the
 * page on screen. The loop tests expect three images to give five pager items: item 0 stands for
 * the last image and item 4 for the first, and landing on either jumps to the real page.
 */
package com.telnotix.zeju.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.app.houses.house.Act_HouseDetails;
import com.telnotix.zeju.app.main.bean.HouseBean;
import com.telnotix.zeju.utils.viewpagercards.*;
import com.telnotix.zeju.view.viewpager.*;
import java.util.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PagersTest extends AppTest {

    static Activity host(View content) {
        Activity host = DialogsTest.host();
        host.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // If no child lines up with the scroll offset, for example in the middle of a scroll,
            // the method returns null.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void imagePagerLoopsAndCountsPages() {
        MyViewPagerView view = new MyViewPagerView(RuntimeEnvironment.getApplication());
        List<Integer> clicked = new ArrayList<>();
        // The cast selects the pager's own OnVPClickListener overload of setOnClickListener
        // instead of View's.
        view.setOnClickListener((MyViewPagerView.OnVPClickListener) clicked::add);
        view.setImages(Arrays.asList("h1_1.png", "h1_2.png", "h1_3.png"));
        // type2 shows the page number as "n/3" text in the second child.
        view.setType(view.type2);
        host(view);
        ViewPager pager = (ViewPager) view.getChildAt(0);
        TextView page = (TextView) ((ViewGroup) view.getChildAt(1)).getChildAt(0);
        // Three images plus one copy at each end give five items.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("1/3", page.getText().toString());
        // Item 2 is the second real image, shown as 2/3.
        pager.setCurrentItem(2, false);
        assertEquals("2/3", page.getText().toString());
        // getChildAt(0) is the first attached page view, which need not be the page on screen,
        // because ViewPager keeps neighbouring pages attached.
        pager.getChildAt(0).performClick();
        // Item 4 copies the first image, so the pager jumps back to item 1.
        pager.setCurrentItem(4, false);
        assertEquals("past the last page it wraps to the first", 1, pager.getCurrentItem());
        assertEquals("1/3", page.getText().toString());
        // Item 0 copies the last image, so the pager jumps to item 3, shown as 3/3.
        pager.setCurrentItem(0, false);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("3/3", page.getText().toString());
        pager.getChildAt(0).performClick();
        assertEquals(Arrays.asList(1, 2), clicked);
        // Clearing the images and setting the type again removes every child of the indicator row.
        view.setImages(new ArrayList<>());
        view.setType(view.type1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) view.getChildAt(1)).getChildCount());
    }

    @Test
    public void rollPagerMarksOneCircle() {
        MyViewPagerRollView view = new MyViewPagerRollView(RuntimeEnvironment.getApplication());
        view.setImages(Arrays.asList("http://img.example/images/a.png", "http://img.example/images/b.png", "http://img.example/images/c.png"));
        // type1 draws one circle for each image in the second child.
        view.setType(view.type1);
        host(view);
        ViewPager pager = (ViewPager) view.getChildAt(0);
        LinearLayout circles = (LinearLayout) view.getChildAt(1);
        assertEquals(3, circles.getChildCount());
        assertEquals(Arrays.asList(true, false, false), marks(circles));
        // Item 3 is the third image, so only the third circle is marked.
        pager.setCurrentItem(3, false);
        assertEquals(Arrays.asList(false, false, true), marks(circles));
        // Item 4 wraps to the first image, and the mark moves back to circle 0.
        pager.setCurrentItem(4, false);
        assertEquals(Arrays.asList(true, false, false), marks(circles));
        view.setImages(new ArrayList<>());
        view.setType(view.type1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, circles.getChildCount());
    }

    static List<Boolean> marks(LinearLayout circles) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < circles.getChildCount(); i++) {
            // A circle counts as marked when its GradientDrawable colour is #ea5404, so each
            // circle's background must be a GradientDrawable.
            out.add(((GradientDrawable) circles.getChildAt(i).getBackground()).getColor().getDefaultColor() == Color.parseColor("#ea5404"));
        }
        return out;
    }

    @Test
    public void housePagerShowsCardsAndOpensDetails() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        Activity host = host(pager);
        CardPagerAdapter adapter = new CardPagerAdapter(host);
        ShadowTransformer transformer = new ShadowTransformer(pager, adapter);
        // With scaling off, only card elevation changes as the pager scrolls, which is what the
        // test checks.
        transformer.enableScaling(false);
        pager.setAdapter(adapter);
        pager.setPageTransformer(false, transformer);
        Gson gson = new Gson();
        // Gson accepts these unquoted keys and single quotes because fromJson parses leniently.
        adapter.addCardItem(gson.fromJson("{item_id:'h1',item_name:'西湖花园',price:'32000',price_unit:'元/㎡',img_url:'h1.png',labels:['在售','地铁']}", HouseBean.class));
        // The second house has no labels, so its card shows only its name and price.
        adapter.addCardItem(gson.fromJson("{item_id:'h2',item_name:'钱江新城',price:'45000',price_unit:'元/㎡',img_url:'h2.png'}", HouseBean.class));
        adapter.notifyDataSetChanged();
        // Idling the looper lets the pager create the card pages after the data change.
        shadowOf(Looper.getMainLooper()).idle();
        View first = shown(pager);
        // The first card shows the name, then the price joined with its unit, then each label.
        assertEquals(Arrays.asList("西湖花园", "32000元/㎡", "在售", "地铁"), texts(first));
        CardView card0 = adapter.getCardViewAt(0), card1 = adapter.getCardViewAt(1);
        float base = adapter.getBaseElevation();
        // Scrolling a quarter of the way from page 0 to page 1 gives card 0 base + base*7*0.75 and
        // card 1 base + base*7*0.25. With a base of 2, for example, that is 12.5 and 5.5.
        transformer.onPageScrolled(0, 0.25f, 0);
        assertEquals(base + base * 7 * 0.75f, card0.getCardElevation(), 0.01f);
        assertEquals(base + base * 7 * 0.25f, card1.getCardElevation(), 0.01f);
        // Clicking the first card starts the house details screen with item_id h1 as the "id"
        // extra.
        first.performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(Act_HouseDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("h1", details.getStringExtra("id"));
    }
}
