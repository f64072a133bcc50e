/*
 * Robolectric tests that drive the message dialogs and the list dialog through their visible
 * buttons, checking the texts shown, the order of callbacks and when each dialog closes. The
 * static helpers build a bare, set-up Activity as host, lay a view out on a 1080-wide screen,
 * fetch the dialog Robolectric recorded last and click a view in it by id; the other view tests
 * call host() too. Callbacks append labels to the shared calls list, so assertions on that list
 * depend on the order of the clicks before them.
 */
package com.telnotix.zeju.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.UpdateMessageUtils;
import com.telnotix.zeju.view.dialogs.AlertDialogMessageList;
import com.telnotix.zeju.view.uploadimages.Activity_ProjectPhotoDetail;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppTest {
    /**
     * JUnit makes a fresh test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<>();

    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void layout(View v) {
        // An exact width of 1080 and a height of at most 1920 let a RecyclerView measure its rows,
        // and layout at the measured height attaches them so getChildAt can find row views.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static Dialog shown() {
        // This is whichever dialog was shown last, not a particular instance, so click() acts on
        // the newest dialog.
        return ShadowDialog.getLatestDialog();
    }

    static void click(int id) {
        shown().findViewById(id).performClick();
    }

    @Test
    public void messageDialogsShowCallBackAndDismiss() {
        Activity host = host();
        AlertDialogMessage d = new AlertDialogMessage();
        // OK's callback comes before cancel's, and the test later expects "ok" to be recorded
        // before "cancel".
        d.initDialogMessage(host, "提示", "确定删除吗？", "取消", "确定", () -> calls.add("ok"), () -> calls.add("cancel"));
        d.showDialogMessage();
        // A repeated show must not break the texts or the clicks checked below.
        d.showDialogMessage();
        assertEquals(Arrays.asList("提示", "确定删除吗？", "取消", "确定"), texts(shown().getWindow().getDecorView()));
        click(R.id.tv_dialog_message_ok);
        assertTrue("OK leaves closing to the caller", d.isShowing());
        click(R.id.tv_dialog_message_cancle);
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("ok", "cancel"), calls);
        // The one-button form reuses the same object, and its OK callback dismisses it through a
        // method reference.
        d.initOKDialogMessage(host, "只有确定", "好的", d::dismissDialogMessage);
        d.showDialogMessage();
        assertEquals(Arrays.asList("只有确定", "好的"), texts(shown().getWindow().getDecorView()));
        // Back does not close this dialog, so only the OK click below ends it.
        shown().onBackPressed();
        assertTrue(d.isShowing());
        click(R.id.tv_dialog_message_ok);
        assertFalse(d.isShowing());
        // a refused permission closes the screen that asked
        Activity_ProjectPhotoDetail screen = start(Activity_ProjectPhotoDetail.class, new Intent(RuntimeEnvironment.getApplication(), Activity_ProjectPhotoDetail.class));
        // This five-argument form takes a single callback; the assertion below expects cancel to
        // finish the screen that hosts the dialog.
        d.initDialogMessage(screen, "需要存储权限", "取消", "去设置", () -> calls.add("settings"));
        d.showDialogMessage();
        click(R.id.tv_dialog_message_cancle);
        assertTrue(screen.isFinishing());

        // a forced update hides cancel and swallows the back key
        UpdateMessageUtils.getInstance().initDialogMessage(host, "发现新版本", "1. 修复问题", "", "立即更新", () -> {
            // The callback dismisses the shared instance itself, which is why OK closes this
            // dialog.
            calls.add("update");
            UpdateMessageUtils.getInstance().dismissDialogMessage();
        });
        UpdateMessageUtils.getInstance().showDialogMessage();
        Dialog update = shown();
        // An empty cancel label goes with a hidden cancel button.
        assertEquals(View.GONE, update.findViewById(R.id.tv_dialog_message_cancle).getVisibility());
        // Only an ACTION_UP back key event is sent, and the dialog must stay open after it.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
        click(R.id.tv_dialog_message_ok);
        assertFalse(update.isShowing());
        // Index 2 because "ok" and "cancel" were recorded first; this also shows that the
        // "settings" callback did not run when cancel was clicked.
        assertEquals("update", calls.get(2));
    }

    static int icon(RecyclerView rv, int row) {
        ImageView v = rv.getChildAt(row).findViewById(R.id.iv_item_alert_dialog_message_list_is_select);
        // Reads which mipmap resource the row's selection icon was created from, through
        // Robolectric's drawable shadow.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static RecyclerView rows() {
        // The list is laid out again on every call, so the row icons reflect the current
        // selection.
        RecyclerView rv = shown().findViewById(R.id.rv_dialog_message_list);
        layout(rv);
        return rv;
    }

    @Test
    public void listDialogKeepsRadioAndMultiSelection() {
        Activity host = host();
        AlertDialogMessageList d = new AlertDialogMessageList();
        List<String> items = Arrays.asList("一室", "二室", "三室");
        // The callback records the selected position at the moment OK is clicked.
        d.initDialogMessage(host, "户型", items, "取消", "确定", () -> calls.add("ok " + d.getmSelectPosition()));
        d.showDialogMessage();
        d.showDialogMessage();
        // In radio mode, row 0 starts selected.
        assertEquals(R.mipmap.danxuan_yixuan, icon(rows(), 0));
        // Clicking row 2 moves the single selection away from row 0.
        rows().getChildAt(2).performClick();
        assertEquals(R.mipmap.danxuan_weixuan, icon(rows(), 0));
        assertEquals(R.mipmap.danxuan_yixuan, icon(rows(), 2));
        click(R.id.tv_dialog_message_ok);
        assertEquals(Arrays.asList("ok 2"), calls);

        // In multi-select mode the clicks on rows 0, 1 and 0 turn row 0 on and then off again,
        // which leaves only the second item selected.
        d.setRadio(false);
        d.initOKDialogMessage(host, items, "确定", d::dismissDialogMessage);
        d.showDialogMessage();
        for (int row : new int[]{0, 1, 0}) rows().getChildAt(row).performClick();
        assertEquals(Arrays.asList("二室"), d.getSelectList());
        assertEquals(R.mipmap.danxuan_duigou, icon(rows(), 1));
        // The one-button form shows no cancel button.
        assertEquals(View.GONE, shown().findViewById(R.id.tv_dialog_message_cancle).getVisibility());
        click(R.id.tv_dialog_message_ok);
        assertFalse(d.isShowing());
    }
}
