/*
 * Robolectric tests for the image grids. They cover the upload grid's pick, upload, preview and
 * delete flow, the second grid's limit of nine images and its view-only mode, previews of local
 * files, and the share grid with the photo-detail pager. Each grid sits in a LinearLayout on a
 * bare host Activity with three columns. Taps go through performItemClick with a freshly built
 * item view, and started activities are read from Robolectric's shadow of the host. The upload
 * test writes real PNG files to the public Pictures folder so the image selector can list them,
 * then looks for each uploaded key as a file under OSSClient.objectsDir().
 */
package com.telnotix.zeju.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.sdk.android.oss.OSSClient;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.view.dwcorephoto.*;
import com.telnotix.zeju.view.mygridview.MyGridView;
import com.telnotix.zeju.view.uploadimages.*;
import java.io.File;
import java.io.FileOutputStream;
import java.util.*;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ImageGridsTest extends AppTest {

    static void pictures(String... names) throws Exception {
        // Files go into the shared public Pictures directory, and mkdirs runs first because a
        // fresh environment may not have that folder.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : names) try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Each file is a 40x30 ARGB image saved as PNG, which is enough for the selector to
            // list it as a picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Activity host(GridView grid) {
        Activity host = DialogsTest.host();
        LinearLayout root = new LinearLayout(host);
        root.addView(grid);
        // The columns are set after the grid is attached; the host is returned so that tests can
        // read the activities it starts.
        host.setContentView(root);
        grid.setNumColumns(3);
        return host;
    }

    static void click(GridView grid, int i) {
        // A new item view from the adapter is passed as the clicked view, and position and id are
        // both i, so listeners that read either one get the tapped tile.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /**
     * A depth-first search that returns the first view of the given type, or null. When text is
     * given, a match must also have exactly that text, and the cast means type must then be
     * TextView or a subclass such as Button.
     */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void uploadGridPicksUploadsPreviewsAndDeletes() throws Exception {
        // Two pictures give the selector rows 0 and 1 to pick.
        pictures("a.png", "b.png");
        UploadImageGridView grid = new UploadImageGridView(RuntimeEnvironment.getApplication());
        Activity host = host(grid);
        grid.setActivity(host);
        waitFor("grid adapter", () -> grid.getAdapter() != null);
        // An empty grid holds only the add tile, so the click at position 0 opens the picker.
        assertEquals("only the add tile", 1, grid.getAdapter().getCount());
        click(grid, 0);
        // The selector is built from the intent the grid started for a result, so it runs with the
        // grid's options.
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ListView list = find(selector.getWindow().getDecorView(), ListView.class, null);
        // These clicks pass only positions and a null view.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        find(selector.getWindow().getDecorView(), Button.class, "完成").performClick();
        // The finish button's result intent carries the picked paths under select_result.
        ArrayList<String> paths = shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result");

        // the caller uploads what was picked; picking nothing just closes the progress
        List<String> done = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        UploadImageGridView.UpLoadOkListener listener = new UploadImageGridView.UpLoadOkListener() {
            public void uploadOk(String imgUrl, String id) { keys.add(imgUrl); done.add(id); }
            public void uploadError() { done.add("error"); }
        };
        // An empty batch must still reach isUploadOk and must report nothing, because done is
        // later expected to hold exactly the two upload ids.
        grid.uploadImage("house", "7", new ArrayList<>(), listener);
        waitFor("empty batch", grid::isUploadOk);
        grid.uploadImage("house", "7", paths, listener);
        // This is the progress dialog shown for the batch, and it must close once both uploads
        // finish.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(grid.isUploadOk());
        // Each successful upload reports its object key together with the id passed to
        // uploadImage.
        waitFor("uploads", () -> done.size() == 2);
        assertEquals(Arrays.asList("7", "7"), done);
        assertFalse(progress.isShowing());
        for (String key : keys) {
            // Each key starts with the folder and id given to uploadImage, and the object exists
            // as a file in the zj-web-imgs bucket folder.
            assertTrue(key, key.startsWith("house/7/"));
            assertTrue(new File(new File(OSSClient.objectsDir(), "zj-web-imgs"), key).isFile());
        }
        // Two keys give two images plus the add tile, three items in all.
        grid.notifyGridView(keys);
        waitFor("grid refresh", () -> grid.getAdapter().getCount() == 3);
        // Tapping the second image opens the preview at that image, labelled 2/2.
        click(grid, 1);
        PreviewImage preview = (PreviewImage) follow(host);
        assertTrue(texts(preview.getWindow().getDecorView()).contains("2/2"));

        // a long press asks before deleting; the add tile is kept
        String second = keys.get(1);
        AdapterView.OnItemLongClickListener longPress = grid.getOnItemLongClickListener();
        // A long press on image 0, confirmed with OK, removes it from the selected paths. That
        // leaves the one remaining image plus the add tile.
        longPress.onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message_ok).performClick();
        assertEquals(Arrays.asList(second), grid.getmSelectPath());
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is now the add tile, and a long press there leaves no dialog showing.
        longPress.onItemLongClick(grid, null, 1, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondGridHidesAddTileAtNineAndOutsideEditing() {
        UploadImageGridView1 grid = new UploadImageGridView1(RuntimeEnvironment.getApplication());
        Activity host = host(grid);
        grid.setActivity(host);
        ArrayList<String> names = new ArrayList<>();
        // With eight names the grid shows eight images plus the add tile as the ninth item, at
        // position 8.
        for (int i = 0; i < 8; i++) names.add("p" + i + ".png");
        grid.notifyGridView(names);
        waitFor("eight and the add tile", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // Position 8 is the add tile, so the tap starts the image selector.
        click(grid, 8);
        assertEquals(MultiImageSelectorActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        names.add("p8.png");
        grid.notifyGridView(names);
        // With nine images the add tile disappears, so the count stays at nine.
        waitFor("nine, no add tile", () -> grid.getAdapter().getCount() == 9 && grid.getmSelectPath().size() == 9);
        // After leaving edit mode and dropping the ninth name, the grid is expected to show only
        // the eight images.
        grid.isEdit(false);
        names.remove(8);
        waitFor("not editing", () -> grid.getAdapter().getCount() == 8);
        click(grid, 3);
        // Tapping image 3 starts a preview whose "data" extra lists every image, each name
        // prefixed with the image host's images path.
        ArrayList<ImageInfo> data = (ArrayList<ImageInfo>) shadowOf(host).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("http://img.photos.example/images/p3.png", data.get(3).url);
    }

    @Test
    public void pickedFilesPreviewFromDiskAndTapsNeedNoActivity() {
        // An absolute storage path makes the preview use a file: URL instead of the image host.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/storage/emulated/0/DCIM/a.png"));
        UploadImageGridView grid = new UploadImageGridView(RuntimeEnvironment.getApplication());
        Activity host = host(grid);
        // This grid has no setActivity call, so the tap below must start nothing and must not
        // fail.
        grid.notifyGridView(picked);
        waitFor("grid laid out", () -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(shadowOf(host).getNextStartedActivity());
        UploadImageGridView1 grid1 = new UploadImageGridView1(RuntimeEnvironment.getApplication());
        Activity host1 = host(grid1);
        grid1.setActivity(host1);
        grid1.notifyGridView(picked);
        waitFor("second grid laid out", () -> grid1.getChildCount() > 0);
        grid1.performItemClick(grid1.getChildAt(0), 0, 0);
        ArrayList<ImageInfo> data = (ArrayList<ImageInfo>) shadowOf(host1).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("file:///storage/emulated/0/DCIM/a.png", data.get(0).url);
    }

    @Test
    public void shareGridAndPhotoDetailOpenTheTappedImage() {
        MyGridView grid = new MyGridView(RuntimeEnvironment.getApplication());
        Activity host = host(grid);
        grid.setActivity(host);
        grid.notifyGridView(new ArrayList<>(Arrays.asList("h1_1.png", "h1_2.png")));
        // Tapping image 1 opens the share preview at the second of the two images.
        click(grid, 1);
        PreviewShareImage share = (PreviewShareImage) follow(host);
        assertTrue(texts(share.getWindow().getDecorView()).contains("2/2"));
        find(share.getWindow().getDecorView(), TextView.class, "分享").performClick();
        // The share tap starts an intent that wraps the send intent in EXTRA_INTENT, as a chooser
        // does, and the send text is the full image URL.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://img.photos.example/images/h1_2.png", send.getStringExtra(Intent.EXTRA_TEXT));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ProjectPhotoDetail.class);
        intent.putStringArrayListExtra("mImages", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        // Three names with position 2 open the pager on its last page.
        intent.putExtra("position", 2);
        Activity_ProjectPhotoDetail detail = start(Activity_ProjectPhotoDetail.class, intent);
        ViewPager pager = detail.findViewById(R.id.vPager);
        assertEquals(Arrays.asList(3, 2), Arrays.asList(pager.getAdapter().getCount(), pager.getCurrentItem()));
        // The left action of the title bar finishes the detail screen.
        detail.findViewById(R.id.nameleftaction).performClick();
        assertTrue(detail.isFinishing());
    }
}
