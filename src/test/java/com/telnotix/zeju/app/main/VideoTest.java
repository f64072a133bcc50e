/*
 * A Robolectric test of the video flow. A row in the main screen's second tab opens Act_Video,
 * whose SuperPlayerView plays that row's URL with its title and text. The test then drives pause
 * and resume, full-screen and window modes, and the small-return button from float mode to
 * finishing. It ends with an Act_Video started with no data.
 */
package com.telnotix.zeju.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.tencent.liteav.play.SuperPlayerView;
import org.junit.Test;

public class VideoTest extends AppTest {

    @Test
    public void videoRowTitleOpensThePlayerWithPauseFullScreenAndBack() throws Exception {
        Act_Main main = HomeTest.main();
        // Tab index 1 holds the video list; the test waits for its three rows and lets the UI
        // settle before clicking.
        RecyclerView videos = HomeTest.tab(main, 1).requireView().findViewById(R.id.recyclerview);
        waitFor("videos", () -> count(videos) == 3);
        // Drains intents queued during loading, so the next started activity read afterwards comes
        // from the row click.
        settle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        row(videos, 0).itemView.findViewById(R.id.tv).performClick();
        Act_Video video = (Act_Video) startIntent(HomeTest.opened(main, "Act_Video"));
        SuperPlayerView player = video.findViewById(R.id.playView);
        assertEquals("http://webapi.example/video/v1.mp4", player.getModel().url);
        assertEquals(SuperPlayerView.PLAYSTATE_PLAYING, player.getPlayState());
        assertEquals("实拍望京阳光苑样板间", ((TextView) video.findViewById(R.id.t_title)).getText().toString());
        assertEquals("B户型样板间实拍，客厅、主卧与厨房一镜到底", ((TextView) video.findViewById(R.id.content)).getText().toString());

        // A tap on the player pauses it and shows the play overlay; clicking that overlay resumes
        // playback.
        player.performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.play).getVisibility());
        assertEquals(SuperPlayerView.PLAYSTATE_PAUSE, player.getPlayState());
        video.findViewById(R.id.play).performClick();
        assertEquals(SuperPlayerView.PLAYSTATE_PLAYING, player.getPlayState());

        // Rotate switches to full screen and hides the toolbar; going back to window mode shows
        // the toolbar again and leaves rotate visible.
        video.findViewById(R.id.rotate).performClick();
        assertEquals(SuperPlayerView.PLAYMODE_FULLSCREEN, player.getPlayMode());
        assertEquals(View.GONE, video.findViewById(R.id.toolbar).getVisibility());
        player.requestPlayMode(SuperPlayerView.PLAYMODE_WINDOW);
        assertEquals(View.VISIBLE, video.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rotate).getVisibility());

        // The first small-return press while playing drops to float mode and sends the task home;
        // after another tap, the second press finishes the activity and clears the model.
        video.onClickSmallReturnBtn();
        assertEquals(SuperPlayerView.PLAYMODE_FLOAT, player.getPlayMode());
        assertTrue(shadowOf(video).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        player.performClick();
        video.onClickSmallReturnBtn();
        assertTrue(video.isFinishing());
        assertNull(player.getModel());

        // Without extras no model is set, and back still finishes.
        Act_Video empty = start(Act_Video.class);
        assertNull(((SuperPlayerView) empty.findViewById(R.id.playView)).getModel());
        empty.findViewById(R.id.back).performClick();
        assertTrue(empty.isFinishing());
    }
}
