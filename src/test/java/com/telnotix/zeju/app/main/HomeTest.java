/*
 * Checks the home tab of Act_Main against the API data served to tests: banner, operation entries,
 * menu modules, marquee and ad dialog, the paged recommend tabs with their inline and full-screen
 * player, pull-to-refresh for another city, rebinding of rows, and a recommend tab that has lost
 * its view. main starts the screen and waits for its first data, tab moves the home ViewPager to a
 * page and finds that page's Frag_Recommend, and opened and await assert which screen a click
 * started. Rows are reached with row and count from the AppTest base.
 */
package com.telnotix.zeju.app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.liteav.play.SimplePlayerView;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.adapter.HomeTemplateAdapter;
import com.telnotix.zeju.app.main.adapter.HouseSlideAdapter;
import com.telnotix.zeju.app.main.bean.ModuleSlideBean;
import com.telnotix.zeju.app.main.bean.TemplateMultipleBean;
import com.telnotix.zeju.app.main.frag.Frag_Home;
import com.telnotix.zeju.app.main.tab.Frag_Recommend;
import com.telnotix.zeju.appbase.ZejuExtKt;
import com.youth.banner.Banner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Takes and removes the next started activity and compares only the simple class name:
     * everything up to the last dot is stripped, so .main.Act_WebView becomes Act_WebView.
     */
    public static Intent opened(Activity a, String screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen, i);
        assertEquals(screen, i.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        return i;
    }

    /**
     * For clicks whose screen starts asynchronously: peeks until an activity is queued, then
     * checks it with opened.
     */
    public static Intent await(Activity a, String screen) {
        waitFor(screen, () -> shadowOf(a).peekNextStartedActivity() != null);
        return opened(a, screen);
    }

    static RecyclerView pages(Banner<?, ?> banner) {
        // A Banner wraps a ViewPager2, whose first child is its internal RecyclerView; that list's
        // rows are the banner pages.
        return (RecyclerView) banner.getViewPager2().getChildAt(0);
    }

    public static Act_Main main() {
        Act_Main main = start(Act_Main.class);
        View v = main.getFrag_Home().requireView();
        // Both the operation list and the menu list must have items before the home data counts as
        // loaded.
        waitFor("home data", () -> count(v.findViewById(R.id.other_recyclerview)) > 0 && count(v.findViewById(R.id.menu_recyclerview)) > 0);
        return main;
    }

    static Frag_Recommend tab(Act_Main main, int index) {
        ViewPager pager = main.getFrag_Home().requireView().findViewById(R.id.viewPager);
        // Idling one second and calling computeScroll twice lets the page change finish before the
        // fragments are searched.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getFrag_Home().getChildFragmentManager().getFragments())
            if (f instanceof Frag_Recommend && f.requireArguments().getInt("type") == index + 1) return (Frag_Recommend) f;
        throw new AssertionError("no tab " + index);
    }

    @Test
    public void homeTabShowsApiContentAndEntriesOpenTheirScreens() {
        Act_Main main = main();
        View v = main.getFrag_Home().requireView();
        RecyclerView operates = v.findViewById(R.id.other_recyclerview), menu = v.findViewById(R.id.menu_recyclerview);
        // The default city's data has 3 operation entries, 8 menu modules and 3 marquee items.
        assertEquals(3, count(operates));
        assertEquals(8, count(menu));
        ViewGroup marquee = v.findViewById(R.id.marqueeView);
        assertEquals(3, marquee.getChildCount());
        assertTrue(texts(v).containsAll(java.util.Arrays.asList("北京", "新房优选", "望京阳光苑", "春季楼市成交回暖", "热门楼盘")));

        ((Banner<?, ?>) v.findViewById(R.id.bannerHome)).setCurrentItem(3, false);
        // Showing banner item 3 without animation sets the bg gradient to that page's colour pair.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{0xFFF3702B, 0xFFF3702B}, ((GradientDrawable) v.findViewById(R.id.bg).getBackground()).getColors());

        // The ad dialog is started on its own during loading, with the two ads in its data extra.
        Intent ad = opened(main, "Act_AdDialog");
        assertEquals(2, ((ArrayList<?>) ad.getSerializableExtra("data")).size());
        Act_AdDialog dialog = (Act_AdDialog) startIntent(ad);
        RecyclerView adPages = pages(dialog.findViewById(R.id.banner));
        // Each ad page opens its own target: page 1 a house, page 2 a web page.
        row(adPages, 1).itemView.performClick();
        assertEquals("1004", opened(dialog, "Act_HouseDetails").getStringExtra("id"));
        row(adPages, 2).itemView.performClick();
        assertEquals("http://webapi.example/page/spring.html", opened(dialog, "Act_WebView").getStringExtra("url"));
        // The t_ad entry opens the same dialog again with the same two ads.
        v.findViewById(R.id.t_ad).performClick();
        assertEquals(2, ((ArrayList<?>) opened(main, "Act_AdDialog").getSerializableExtra("data")).size());

        row(operates, 0).itemView.performClick();
        assertEquals("1001", opened(main, "Act_HouseDetails").getStringExtra("id"));
        row(operates, 1).itemView.performClick();
        Activity text = startIntent(opened(main, "Act_TextDetails"));
        waitFor("text entry", () -> texts(text.getWindow().getDecorView()).contains("看房注意事项"));
        ((ViewGroup) marquee.getChildAt(0)).getChildAt(1).performClick();
        // The marquee item's clickable view is the second child of its row; it opens text detail
        // 102.
        assertEquals("102", opened(main, "Act_TextDetails").getStringExtra("id"));
        row(pages(v.findViewById(R.id.bannerHome)), 1).itemView.performClick();
        Intent web = opened(main, "Act_WebView");
        Activity page = startIntent(web);
        assertEquals("春季购房节", ((TextView) page.findViewById(R.id.t_title)).getText().toString());
        assertEquals("http://webapi.example/page/spring.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.t_content)).getLastLoadedUrl());

        // Menu rows 1 to 5 open Act_Baike, Act_News, Act_MapFindHouse, a web guide and a house;
        // rows 4 and 5 start their screens asynchronously, hence await.
        row(menu, 1).itemView.performClick();
        opened(main, "Act_Baike");
        row(menu, 2).itemView.performClick();
        opened(main, "Act_News");
        row(menu, 3).itemView.performClick();
        opened(main, "Act_MapFindHouse");
        row(menu, 4).itemView.performClick();
        assertEquals("http://webapi.example/page/guide.html", await(main, "Act_WebView").getStringExtra("url"));
        row(menu, 5).itemView.performClick();
        assertEquals("1001", await(main, "Act_HouseDetails").getStringExtra("id"));
        // Row 6 holds two pictures: iv opens news 102 and iv2 opens a wiki entry through the
        // api/wikis/ connector.
        row(menu, 6).itemView.findViewById(R.id.iv).performClick();
        Intent news = await(main, "Act_TextDetails");
        assertEquals("102", news.getStringExtra("id"));
        row(menu, 6).itemView.findViewById(R.id.iv2).performClick();
        Intent wiki = await(main, "Act_TextDetails");
        assertEquals("api/wikis/", wiki.getStringExtra("connectorname"));
        Activity wikiText = startIntent(wiki);
        waitFor("wiki entry", () -> texts(wikiText.getWindow().getDecorView()).toString().contains("收房验房"));
        // Row 7 embeds a house slide banner with three slides; slide 1 opens house 1002.
        RecyclerView slides = (RecyclerView) ((ViewGroup) row(menu, 7).itemView.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, count(slides));
        row(slides, 1).itemView.performClick();
        assertEquals("1002", opened(main, "Act_HouseDetails").getStringExtra("id"));
        // Row 0 switches Act_Main to tab index 1.
        row(menu, 0).itemView.performClick();
        assertEquals(1, main.getLastIndex());
    }

    @Test
    public void recommendTabsPageAndPlayVideosInRowsAndFullScreen() {
        Act_Main main = main();
        Frag_Recommend all = tab(main, 0);
        RecyclerView list = all.requireView().findViewById(R.id.recyclerview);
        SmartRefreshLayout refresh = all.requireView().findViewById(R.id.refreshLayout);
        // Page one holds 10 recommendations and page two adds 5; a third request finds none, shows
        // the no-more-data toast and keeps 15.
        waitFor("recommends", () -> count(list) == 10);
        all.loadMore(refresh);
        waitFor("page 2", () -> count(list) == 15);
        all.loadMore(refresh);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(15, count(list));

        // One SimplePlayerView is shared by all rows: play moves it into the row's playView, hides
        // playBtn and loads that row's video.
        SimplePlayerView player = all.getMVideoView();
        RecyclerView.ViewHolder first = row(list, 1);
        first.itemView.findViewById(R.id.play).performClick();
        assertSame(first.itemView.findViewById(R.id.playView), player.getParent());
        assertEquals("http://webapi.example/video/v1.mp4", player.getModel().url);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.playBtn).getVisibility());
        ViewGroup full = main.findViewById(R.id.full_screen);
        // Play mode 2 moves the player into full_screen; the back key returns it to its row and
        // hides full_screen again.
        player.mControllerCallback.onSwitchPlayMode(2);
        assertSame(full, player.getParent());
        assertEquals(View.VISIBLE, full.getVisibility());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, full.getVisibility());
        assertSame(row(list, 1).itemView.findViewById(R.id.playView), player.getParent());
        // Playing row 6 moves the same player there and switches it to that row's video.
        RecyclerView.ViewHolder second = row(list, 6);
        second.itemView.findViewById(R.id.play).performClick();
        assertEquals("http://webapi.example/video/v2.mp4", player.getModel().url);
        assertSame(second.itemView.findViewById(R.id.playView), player.getParent());

        // Row kinds open different screens: rows 2 and 14 text details, row 0 a house, row 3 a web
        // page.
        row(list, 2).itemView.performClick();
        assertEquals("101", opened(main, "Act_TextDetails").getStringExtra("id"));
        row(list, 0).itemView.performClick();
        assertEquals("1001", opened(main, "Act_HouseDetails").getStringExtra("id"));
        row(list, 3).itemView.performClick();
        assertEquals("http://webapi.example/page/spring.html", opened(main, "Act_WebView").getStringExtra("url"));
        row(list, 14).itemView.performClick();
        assertEquals("102", opened(main, "Act_TextDetails").getStringExtra("id"));

        Frag_Recommend videos = tab(main, 1);
        // The video tab, index 1 and so type 2, lists 3 items.
        waitFor("videos", () -> count(videos.requireView().findViewById(R.id.recyclerview)) == 3);
    }

    @Test
    public void pullToRefreshReloadsForTheCityAndNoAdsHideTheAdEntry() {
        // Chengdu's data has no ads, so t_ad is hidden and no ad dialog starts, and it has 2
        // operation and 7 menu entries.
        ZejuExtKt.putPreferenceString("CURRENT_CITY", "成都");
        ZejuExtKt.putPreferenceString("CURRENT_CITY_ID", "263804351010821");
        Act_Main main = main();
        Frag_Home home = main.getFrag_Home();
        View v = home.requireView();
        waitFor("no ads", () -> v.findViewById(R.id.t_ad).getVisibility() == View.GONE);
        assertEquals(2, count(v.findViewById(R.id.other_recyclerview)));
        assertEquals(7, count(v.findViewById(R.id.menu_recyclerview)));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertTrue(started == null || !started.getComponent().getClassName().endsWith("Act_AdDialog"));

        ZejuExtKt.putPreferenceString("CURRENT_CITY", "上海");
        ZejuExtKt.putPreferenceString("CURRENT_CITY_ID", "263804351010819");
        // onRefresh is called directly with the new saved city; the home must show Shanghai's
        // content and label, and the recommend tab must load item 2001.
        home.onRefresh(v.findViewById(R.id.refreshLayout));
        waitFor("shanghai", () -> texts(v).contains("滨江豪宅") && texts(v).contains("陆家嘴滨江苑"));
        assertEquals("上海", ((TextView) v.findViewById(R.id.tv_fragment_home_select_city)).getText().toString());
        Frag_Recommend all = tab(main, 0);
        waitFor("shanghai recommends", () -> all.getMData().stream().anyMatch(r -> "2001".equals(r.getDetail_param())));
    }

    static boolean placeholder(ImageView iv) {
        // True when the ImageView shows the default_house_img resource, the picture an entry
        // without an image gets.
        return iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() == R.mipmap.default_house_img;
    }

    /** Rows rebound to an entry without a (second) picture drop the picture and target that they showed before. */
    @Test
    public void reboundRowsDropTheEarlierPictureAndTarget() {
        Act_Main main = main();
        RecyclerView menu = main.getFrag_Home().requireView().findViewById(R.id.menu_recyclerview);
        ImageView second = row(menu, 6).itemView.findViewById(R.id.iv2);
        RecyclerView slides = (RecyclerView) ((ViewGroup) row(menu, 7).itemView.findViewById(R.id.banner)).getChildAt(0);
        ImageView slide = row(slides, 0).itemView.findViewById(R.id.iv);
        // Real pictures must be in place first, so the later checks prove the rebinding replaced
        // them.
        waitFor("pictures", () -> second.getDrawable() != null && slide.getDrawable() != null && !placeholder(slide));

        HouseSlideAdapter houses = (HouseSlideAdapter) slides.getAdapter();
        List<ModuleSlideBean> list = new ArrayList<>(houses.getData());
        // The new slide has only an id and a name; its holder is reused, as assertSame shows, and
        // must show the placeholder instead of the old picture.
        list.set(0, new Gson().fromJson("{\"id\":\"9001\",\"name\":\"无图楼盘\"}", ModuleSlideBean.class));
        houses.setNewData(list);
        assertSame(slide, row(slides, 0).itemView.findViewById(R.id.iv));
        assertTrue(placeholder(slide));

        HomeTemplateAdapter entries = (HomeTemplateAdapter) menu.getAdapter();
        List<TemplateMultipleBean> data = new ArrayList<>(entries.getData());
        // Row 6 keeps only the first of its two items, so iv2 has nothing to show: its picture is
        // cleared and its click listener removed, which makes performClick return false.
        data.set(6, new TemplateMultipleBean(3, 10, null, null, data.get(6).getList().subList(0, 1), null));
        entries.setData(data);
        entries.notifyDataSetChanged();
        assertSame(second, row(menu, 6).itemView.findViewById(R.id.iv2));
        assertNull(second.getDrawable());
        assertFalse(second.performClick());

        Frag_Recommend videos = tab(main, 1);
        RecyclerView rows = videos.requireView().findViewById(R.id.recyclerview);
        waitFor("videos", () -> count(rows) == 3);
        View play = row(rows, 0).itemView.findViewById(R.id.play);
        waitFor("cover", () -> play.getBackground() instanceof BitmapDrawable);
        // With an empty img_url the rebound row swaps its cover bitmap for a plain colour
        // background.
        videos.getMData().get(0).setImg_url("");
        videos.getMAdapter().notifyDataSetChanged();
        assertSame(play, row(rows, 0).itemView.findViewById(R.id.play));
        assertTrue(play.getBackground() instanceof ColorDrawable);
    }

    /** A recommend tab whose view is gone takes neither the answer of its list request nor a refresh broadcast. */
    @Test
    public void recommendTabWithoutItsViewTakesNoAnswerOrRefresh() throws Exception {
        Act_Main main = main();
        Frag_Recommend all = tab(main, 0);
        waitFor("recommends", () -> all.getMData().size() == 10);
        synchronized (api()) {
            // The refresh is sent and the tab detached inside one block synchronized on api(), so
            // the detach happens while that monitor is still held.
            all.pullRefresh();
            main.getFrag_Home().getChildFragmentManager().beginTransaction().detach(all).commitNow();
        }
        settle();
        // A city whose recommendations include 2001, plus a refresh broadcast; the detached tab
        // must load neither.
        ZejuExtKt.putPreferenceString("CURRENT_CITY_ID", "263804351010819");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("recommend_refresh"));
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        assertFalse(all.getMData().stream().anyMatch(r -> "2001".equals(r.getDetail_param())));
    }
}
