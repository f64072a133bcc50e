package com.telnotix.zeju.app.main.tab

/**
 * Lets the list adapter report which position holds the playing video.
 */
interface OnVideoPlayCallback {

    /**
     * 视频显示
     *
     * @param mPosition 视频当前在列表的位置
     */
    fun currentVideo(mPosition: Int)
}
