// Stand-in for the NIM UIKit: the chat input of one session. Sending text stores it in that session
// through the in-memory IM; there is no action panel view here, so hiding it does nothing.
package com.netease.nim.uikit.session.module.input;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class InputPanel {
    private final String sessionId;
    private final SessionTypeEnum sessionType;

    public InputPanel(String sessionId, SessionTypeEnum sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    /** Sends non-empty text as a text message of this session. */
    public void onTextMessageSendButtonPressed(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        NIMClient.getService(MsgService.class)
                .sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text), false);
    }

    public void hideActionPanelLayoutAndMore() {
    }
}
