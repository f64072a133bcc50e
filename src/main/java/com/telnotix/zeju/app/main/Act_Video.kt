/*
 * Plays one video from the Intent's "url" in a SuperPlayerView, with the "title" and "describe"
 * extras shown beside it. onCreate wires every control to this activity's onClick and registers
 * the activity as the player's callback. It starts playback only when the url is non-empty. Player
 * callbacks hide the toolbar and rotate button during full-screen play, then restore them and the
 * status bar when full-screen play ends. The play button doubles as the pause indicator: it is
 * visible while paused and invisible while playing.
 */
package com.telnotix.zeju.app.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.tencent.liteav.play.SuperPlayerModel
import com.tencent.liteav.play.SuperPlayerView
import com.telnotix.zeju.R
import kotlinx.android.synthetic.main.activity_video.*

class Act_Video : Activity(), SuperPlayerView.OnSuperPlayerViewCallback, View.OnClickListener {
    var url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        initStatusBar()
        playView.setPlayerViewCallback(this)
        playView.setOnClickListener(this)
        play.setOnClickListener(this)
        rotate.setOnClickListener(this)
        back.setOnClickListener(this)
        t_title.setText(intent.getStringExtra("title"))
        content.setText(intent.getStringExtra("describe"))
        url = intent.getStringExtra("url")
        // With no url the screen still shows the title and text, but the player is never started.
        if (TextUtils.isEmpty(url)) {
            return
        }
        playView.disMissControlView()
        val model = SuperPlayerModel()
        model.url = url
        playView.playWithModel(model)

    }

    private fun initStatusBar() {
        window.statusBarColor = Color.WHITE
        //使状态栏显示深色
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onDestroy() {
        if (playView != null) {
            playView.resetPlayer()
        }
        super.onDestroy()
    }

    override fun onClickSmallReturnBtn() {
        // When playState is 1, the back button only asks for play mode 3. In every other state it
        // resets the player and closes the screen.
        if (playView.playState == 1) {
            playView.requestPlayMode(3)
        } else {
            playView.resetPlayer()
            finish()
        }
    }

    override fun onStartFullScreenPlay() {
        toolbar.visibility = View.GONE
        rotate.visibility = View.GONE
    }

    override fun onStopFullScreenPlay() {
        initStatusBar()
        toolbar.visibility = View.VISIBLE
        rotate.visibility = View.VISIBLE
    }

    override fun onClickFloatCloseBtn() {
        finish()
    }

    // Starting float-window play sends the user to the home screen and leaves this activity in the
    // background.
    override fun onStartFloatWindowPlay() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.playView, R.id.play -> {
                // Tapping either the video or the play button toggles between pause and resume.
                // The play button being INVISIBLE marks the playing state, so a tap then pauses
                // and shows it.
                if (play.visibility == View.INVISIBLE) {
                    play.visibility = View.VISIBLE
                    playView.onPause()
                } else {
                    play.visibility = View.INVISIBLE
                    playView.onResume()
                }
            }
            R.id.back -> {
                finish()
            }
            R.id.rotate -> {
                playView.requestPlayMode(2)
            }
            else -> {
            }
        }
    }
}
