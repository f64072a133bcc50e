/*
 * Tests the app's popups under Robolectric: the customer filter, the bottom filter list, the
 * drop-down sort list, the single-select list, and the collection popup that closes on touches
 * outside its panel. Before each test a new host activity gets a TextView as content and popup
 * anchor. content() reads the view of the latest popup window the app showed, so pick, rows and bg
 * always act on the popup shown most recently. Listeners append to calls, and the assertions check
 * its exact content and order.
 */
package com.telnotix.zeju.utils.popup;

import static com.telnotix.zeju.view.DialogsTest.layout;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.popup.bottompop.*;
import com.telnotix.zeju.view.CollectionPopwindow;
import com.telnotix.zeju.view.DialogsTest;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PopupsTest extends AppTest {
    /**
     * Holds, in order, every value passed to the popup callbacks in one test.
     */
    private final List<Object> calls = new ArrayList<>();
    private Activity host;
    private View anchor;

    @Before
    public void host() {
        host = DialogsTest.host();
        anchor = new TextView(host);
        host.setContentView(anchor);
    }

    static View content() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Builds the row view from the adapter and clicks it, passing i as both the position and the
     * id.
     */
    static void pick(int list, int i) {
        ListView lv = content().findViewById(list);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /**
     * Lays the list out so its rows exist as children for getChildAt.
     */
    static RecyclerView rows(int id) {
        RecyclerView rv = content().findViewById(id);
        layout(rv);
        return rv;
    }

    @Test
    public void customerScreenReportsTypeYearAndMonth() {
        // The first entry of the list is the heading, so four entries give three type rows. The
        // year list ends at 2016. After picking row 2 and OK, the callback gets "type,year,month"
        // with "年" dropped: "未到访,2024,3".
        CustomerScreenPop pop = new CustomerScreenPop(host, "筛选", "已到访", "2024年", "3", calls::add, Arrays.asList("客户类型", "全部", "已到访", "未到访"));
        pop.show(anchor);
        assertTrue(pop.isShowing());
        ListView years = content().findViewById(R.id.lv_customer_screen_year);
        assertEquals("客户类型", ((TextView) content().findViewById(R.id.tv_customer_screen_type)).getText().toString());
        assertEquals(3, ((ListView) content().findViewById(R.id.lv_customer_screen_type)).getCount());
        assertEquals("2016年", ((CustomerScreenBean) years.getAdapter().getItem(years.getCount() - 1)).getKey());
        pick(R.id.lv_customer_screen_type, 2);
        content().findViewById(R.id.tv_customer_screen_ok).performClick();
        assertEquals("未到访,2024,3", calls.get(0));
        assertFalse(pop.isShowing());

        // a month without a year is refused; a second tap clears a choice
        pop = new CustomerScreenPop(host, "筛选", "全部", "", "5", calls::add, Arrays.asList("客户类型", "全部", "已到访"));
        // Given a month but an empty year, OK shows a toast and keeps the popup open.
        pop.show(anchor);
        content().findViewById(R.id.tv_customer_screen_ok).performClick();
        assertEquals("选择月份必须选择一个年", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
        // Tapping year row 0 twice selects it and then clears it. Then month row 4 and year row 1
        // are picked. The expected callback holds the type and the second year only, with no month
        // part.
        for (int[] p : new int[][]{{R.id.lv_customer_screen_year, 0}, {R.id.lv_customer_screen_year, 0}, {R.id.lv_customer_screen_month, 4}, {R.id.lv_customer_screen_year, 1}}) pick(p[0], p[1]);
        content().findViewById(R.id.tv_customer_screen_ok).performClick();
        years = content().findViewById(R.id.lv_customer_screen_year);
        assertEquals("全部," + ((CustomerScreenBean) years.getAdapter().getItem(1)).getKey().replace("年", ""), calls.get(1));

        // a given type that is not listed leaves none picked, and OK asks for one
        pop = new CustomerScreenPop(host, "筛选", "其他", calls::add, Arrays.asList("客户类型", "全部", "已到访"));
        pop.show(anchor);
        content().findViewById(R.id.tv_customer_screen_ok).performClick();
        assertEquals("请选择客户类型", ShadowToast.getTextOfLatestToast());
        assertEquals(2, calls.size());
    }

    @Test
    public void listPopupsReportTheTappedRow() {
        List<BottomPopBean> beans = Arrays.asList(new BottomPopBean("不限"), new BottomPopBean("在售"), new BottomPopBean("待售"));
        BottomFilterPop bottom = new BottomFilterPop(host, "销售状态", beans, b -> calls.add(b.getContent()));
        // A new bean with the same content as "在售" marks that row as selected, and the selected
        // row's text is drawn white. Tapping row 2 reports "待售" and closes the popup.
        bottom.show(anchor, new BottomPopBean("在售"));
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(beans.get(0).isSelect(), beans.get(1).isSelect(), beans.get(2).isSelect()));
        RecyclerView rv = rows(R.id.rv_bottom_filter_pop);
        assertEquals(host.getResources().getColor(R.color.white), ((TextView) rv.getChildAt(1).findViewById(R.id.tv_bottom_filter_pop_item)).getCurrentTextColor());
        rv.getChildAt(2).performClick();
        assertFalse(bottom.isShowing());

        DownPopup down = new DownPopup(host).initPopup("默认排序", "价格从低到高", "价格从高到低");
        // The listener records the row index and dismisses the popup. The dismiss listener runs
        // after it, which gives the order checked below.
        down.setPopClickListener(i -> {
            calls.add(i);
            down.disimms();
        });
        down.setOnDismissListener(() -> calls.add("dismissed"));
        // Dims the host window to half alpha. Dismissing the popup must restore it to 1.
        down.backgroundAlpha(0.5f);
        down.show(anchor);
        assertTrue(down.isShowing());
        rv = rows(R.id.rv_down_popup);
        assertEquals(Arrays.asList("默认排序", "价格从低到高", "价格从高到低"), texts(rv));
        // The divider under the last row is hidden.
        assertEquals(View.GONE, rv.getChildAt(2).findViewById(R.id.bottom_line).getVisibility());
        rv.getChildAt(1).performClick();
        assertEquals(Arrays.asList("待售", 1, "dismissed"), calls);
        assertFalse(down.isShowing());
        assertEquals("the window is undimmed", 1f, host.getWindow().getAttributes().alpha, 0f);
    }

    /**
     * Reads the background colour of one row of the single-select popup.
     */
    int bg(int row) {
        return ((ColorDrawable) ((ViewGroup) content().findViewById(R.id.ll_popup_single_select_content)).getChildAt(row).getBackground()).getColor();
    }

    @Test
    public void singleSelectHighlightsOneRowAndCollectionClosesOutsideItsPanel() {
        // getInstance hands out one shared instance, so its selection state carries over between
        // uses.
        SingleSelectPopupUtils pop = SingleSelectPopupUtils.getInstance();
        pop.initPopup(host, (name, i) -> calls.add(name + i));
        // The leading 1 preselects row 1, which gets the gray background while the other rows stay
        // white.
        pop.setSelectContents(1, "男", "女", "保密");
        pop.show(anchor);
        int gray = host.getResources().getColor(R.color.gray_e5), white = host.getResources().getColor(R.color.white);
        assertEquals(Arrays.asList(white, gray, white), Arrays.asList(bg(0), bg(1), bg(2)));
        ((ViewGroup) content().findViewById(R.id.ll_popup_single_select_content)).getChildAt(2).performClick();
        // Clicking a row reports its text followed by its index and moves the gray highlight to
        // that row.
        assertEquals(Arrays.asList("保密2"), calls);
        assertEquals(Arrays.asList(white, white, gray), Arrays.asList(bg(0), bg(1), bg(2)));
        host.getWindow().getAttributes().alpha = 0.5f;
        // The alpha is lowered by hand to prove that OK closes the popup and restores the window
        // alpha to 1.
        content().findViewById(R.id.ll_popup_single_select_ok).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0f);
        pop.setSelectContents("男", "女");
        // Setting contents without an index resets the current selection to -1.
        assertEquals(-1, pop.getCurrentSelectPosition());

        CollectionPopwindow collection = new CollectionPopwindow(host);
        collection.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        View root = collection.getContentView();
        // Measures and lays the content out at 1080x1920 so the panel has real bounds to test
        // touches against.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int top = root.findViewById(R.id.ll_pop_report_sus).getTop();
        // A touch 5 px below the panel top lands inside the panel and keeps the popup open. One 5
        // px above it lands outside and closes the popup.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top + 5, 0));
        assertTrue(collection.isShowing());
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top - 5, 0));
        assertFalse(collection.isShowing());
    }
}
