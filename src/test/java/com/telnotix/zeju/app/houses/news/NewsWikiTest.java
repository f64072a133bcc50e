/*
 * Tests the news, house info, wiki, text details and web view screens. page takes the fragment at
 * an index from the FragmentPagerAdapter of a screen's viewpager, and text starts an intent and
 * waits until the texts of its window contain a string. The tests page through news and open an
 * entry, open the wiki at a tab given by a position extra and open an entry there, destroy screens
 * while their requests are still open, report a missing text entry, and answer a page's confirm
 * dialog in the web view.
 */
package com.telnotix.zeju.app.houses.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.news.frag.Frag_Baike;
import com.telnotix.zeju.app.houses.news.frag.Frag_News;
import com.telnotix.zeju.app.main.Act_TextDetails;
import com.telnotix.zeju.app.main.Act_WebView;
import com.telnotix.zeju.app.main.HomeTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsWikiTest extends AppTest {

    static <T extends Fragment> T page(androidx.fragment.app.FragmentActivity a, int index) {
        // The cast to T is unchecked, so the wrong fragment type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) ((androidx.fragment.app.FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
    }

    static Activity text(Intent intent, String shown) {
        Activity a = startIntent(intent);
        // All texts of the decor view are joined into one string, so the shown text may sit in any
        // view of the window.
        waitFor(shown, () -> texts(a.getWindow().getDecorView()).toString().contains(shown));
        return a;
    }

    @Test
    public void newsAndHouseInfoPageAndOpenTheirEntries() {
        Act_News news = start(Act_News.class);
        // Page 0 is the news list: 10 rows on the first page and 12 after the second.
        Frag_News first = page(news, 0);
        RecyclerView list = first.requireView().findViewById(R.id.recyclerview);
        waitFor("news", () -> count(list) == 10);
        assertEquals("春季楼市成交回暖", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_information_title)).getText().toString());
        first.loadMore(first.requireView().findViewById(R.id.refreshLayout));
        waitFor("page 2", () -> count(list) == 12);
        // A third load finds no more pages; the end toast is checked without waiting and the count
        // stays 12.
        first.loadMore(first.requireView().findViewById(R.id.refreshLayout));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, count(list));
        // Row 11, the last row of page 2, is entry "112", and opening it must show its title.
        row(list, 11).itemView.performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals("112", open.getStringExtra("id"));
        text(open, "北京副中心建设提速");

        ((ViewPager) news.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idling after the page change lets fragment 1 create its view, which may still be null,
        // hence the getView check.
        shadowOf(Looper.getMainLooper()).idle();
        Frag_News infos = page(news, 1);
        waitFor("house infos", () -> infos.getView() != null && count(infos.requireView().findViewById(R.id.recyclerview)) == 4);
    }

    @Test
    public void wikiShowsTheTypeGroupsAndOpensAnEntry() {
        // The position extra 3 selects page 3 and checks the matching radio button.
        Act_Baike baike = start(Act_Baike.class, new Intent(RuntimeEnvironment.getApplication(), Act_Baike.class).putExtra("position", 3));
        assertEquals(3, ((ViewPager) baike.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(((RadioButton) baike.findViewById(R.id.rb_baike_3)).isChecked());
        Frag_Baike loans = page(baike, 3);
        RecyclerView groups = loans.requireView().findViewById(R.id.recyclerview);
        waitFor("wiki groups", () -> count(groups) == 2);
        // Each wiki group row holds a nested list of its entries; group 1 has 2 of them.
        RecyclerView entries = row(groups, 1).itemView.findViewById(R.id.recyclerview);
        assertEquals(2, count(entries));
        row(entries, 1).itemView.performClick();
        Intent open = shadowOf(baike).getNextStartedActivity();
        // The entry opens text details with the wiki endpoint "api/wikis/" as its connectorname.
        assertEquals("api/wikis/", open.getStringExtra("connectorname"));
        text(open, "公积金可以贷多少");
        // A radio button moves the pager back to page 0.
        baike.findViewById(R.id.rb_baike_0).performClick();
        assertEquals(0, ((ViewPager) baike.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void leavingBeforeTheAnswersArrive() throws Exception {
        // Both screens are set up and settled, then start new refreshes and are destroyed before
        // those answers are handled; the final settle lets the answers arrive after destruction,
        // and the test passes if nothing throws.
        ActivityController<Act_News> news = Robolectric.buildActivity(Act_News.class).setup();
        ActivityController<Act_Baike> baike = Robolectric.buildActivity(Act_Baike.class).setup();
        settle();
        ((Frag_News) page(news.get(), 0)).pullRefresh();
        ((Frag_Baike) page(baike.get(), 0)).pullRefresh();
        news.destroy();
        baike.destroy();
        settle();
    }

    @Test
    public void textDetailsReportsMissingEntriesAndWebViewShowsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_TextDetails.class);
        // Id 999 has no entry and shows "内容不存在"; an intent with no id at all must show the same
        // text.
        text(new Intent(intent).putExtra("id", "999"), "内容不存在");
        assertTrue(texts(startIntent(intent).getWindow().getDecorView()).contains("内容不存在"));

        Activity web = start(Act_WebView.class, new Intent(RuntimeEnvironment.getApplication(), Act_WebView.class)
                .putExtra("url", "http://webapi.example/page/about.html").putExtra("title", "关于"));
        assertEquals("关于", ((TextView) web.findViewById(R.id.t_title)).getText().toString());
        assertEquals("http://webapi.example/page/about.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.t_content)).getLastLoadedUrl());
        // the page's confirm() waits for the dialog, and its positive button confirms
        android.webkit.WebView content = web.findViewById(R.id.t_content);
        // The listener stores the JsResult in an array because a lambda can only capture an
        // effectively final variable.
        JsResult[] answered = new JsResult[1];
        JsResult confirm = new JsResult(r -> answered[0] = r);
        // Returning true means the client handles the confirm itself with a dialog, and the result
        // is not cancelled before the user answers.
        assertTrue(shadowOf(content).getWebChromeClient().onJsConfirm(content, "", "提交？", confirm));
        assertFalse(shadowOf(confirm).wasCancelled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the confirmation reach the JsResult, whose result
        // is then true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0].getResult());
        assertFalse(web.isFinishing());
        // The back view finishes the web screen.
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }
}
