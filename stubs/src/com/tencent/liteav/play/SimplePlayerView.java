// Stand-in for the app's customised SuperPlayer kit view com.tencent.liteav.play.SimplePlayerView: a black
// FrameLayout that holds the model, the play state and the play mode (values as in SuperPlayerView). Its
// controller callback switches the mode and tells the OnFullScreenCallback. Nothing is decoded or drawn.
package com.tencent.liteav.play;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimplePlayerView extends FrameLayout {

    public interface OnFullScreenCallback {
        void fullScreen(int requestPlayMode);
    }

    public interface ControllerCallback {
        void onSwitchPlayMode(int requestPlayMode);
    }

    private OnFullScreenCallback fullCallback;
    private SuperPlayerModel model;
    private int playState = SuperPlayerView.PLAYSTATE_END;
    private int playMode = SuperPlayerView.PLAYMODE_WINDOW;
    private boolean released;

    /** What the player's own controls call; switching to the current mode does nothing. */
    public ControllerCallback mControllerCallback = new ControllerCallback() {
        @Override
        public void onSwitchPlayMode(int requestPlayMode) {
            if (requestPlayMode == playMode) {
                return;
            }
            playMode = requestPlayMode;
            if (fullCallback != null) {
                fullCallback.fullScreen(requestPlayMode);
            }
        }
    };

    public SimplePlayerView(Context context) {
        this(context, null);
    }

    public SimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public SimplePlayerView setFullCallback(OnFullScreenCallback callback) {
        fullCallback = callback;
        return this;
    }

    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        released = false;
        playState = SuperPlayerView.PLAYSTATE_PLAYING;
    }

    public SuperPlayerModel getModel() {
        return model;
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void resetPlayer() {
        model = null;
        playState = SuperPlayerView.PLAYSTATE_END;
    }

    public void release() {
        resetPlayer();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public void onPause() {
        if (playState == SuperPlayerView.PLAYSTATE_PLAYING) {
            playState = SuperPlayerView.PLAYSTATE_PAUSE;
        }
    }
}
