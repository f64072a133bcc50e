package com.telnotix.zeju.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.tencent.liteav.play.SuperPlayerView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoTest extends AppTest {

    static Act_Video open(String url) {
        return start(Act_Video.class, new Intent(RuntimeEnvironment.getApplication(), Act_Video.class)
                .putExtra("url", url).putExtra("title", "样板间视频").putExtra("describe", "B户型实拍"));
    }

    @Test
    public void playsTheUrlWithPauseFullScreenAndBack() {
        Act_Video video = open("http://webapi.example/video/1001.mp4");
        SuperPlayerView player = video.findViewById(R.id.playView);
        assertEquals("http://webapi.example/video/1001.mp4", player.getModel().url);
        assertEquals(SuperPlayerView.PLAYSTATE_PLAYING, player.getPlayState());
        assertEquals("样板间视频", ((TextView) video.findViewById(R.id.t_title)).getText().toString());
        assertEquals("B户型实拍", ((TextView) video.findViewById(R.id.content)).getText().toString());

        player.performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.play).getVisibility());
        assertEquals(SuperPlayerView.PLAYSTATE_PAUSE, player.getPlayState());
        video.findViewById(R.id.play).performClick();
        assertEquals(SuperPlayerView.PLAYSTATE_PLAYING, player.getPlayState());

        video.findViewById(R.id.rotate).performClick();
        assertEquals(SuperPlayerView.PLAYMODE_FULLSCREEN, player.getPlayMode());
        assertEquals(View.GONE, video.findViewById(R.id.toolbar).getVisibility());
        player.requestPlayMode(SuperPlayerView.PLAYMODE_WINDOW);
        assertEquals(View.VISIBLE, video.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rotate).getVisibility());

        video.onClickSmallReturnBtn();
        assertEquals(SuperPlayerView.PLAYMODE_FLOAT, player.getPlayMode());
        assertTrue(shadowOf(video).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        player.performClick();
        video.onClickSmallReturnBtn();
        assertTrue(video.isFinishing());
        assertNull(player.getModel());

        Act_Video empty = open(null);
        assertNull(((SuperPlayerView) empty.findViewById(R.id.playView)).getModel());
        empty.findViewById(R.id.back).performClick();
        assertTrue(empty.isFinishing());
    }
}
