// Stand-in for the NIM demo: opens a chat session. No chat screen is served here, so starting a session
// puts it among the in-memory IM's recent contacts and remembers it as the last session started
// (getLastSessionId/Type/Anchor); no Activity is started.
package com.netease.nim.demo.session;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.ImStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SessionHelper {
    private static volatile String lastSessionId;
    private static volatile SessionTypeEnum lastSessionType;
    private static volatile IMMessage lastAnchor;

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /** anchor: the message the chat should scroll to (a search hit), or null. */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        start(account, SessionTypeEnum.P2P, anchor);
    }

    public static void startTeamSession(Context context, String teamId) {
        start(teamId, SessionTypeEnum.Team, null);
    }

    private static void start(String sessionId, SessionTypeEnum type, IMMessage anchor) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ImStore.get().openSession(sessionId, type);
        lastSessionId = sessionId;
        lastSessionType = type;
        lastAnchor = anchor;
    }

    public static String getLastSessionId() {
        return lastSessionId;
    }

    public static SessionTypeEnum getLastSessionType() {
        return lastSessionType;
    }

    public static IMMessage getLastAnchor() {
        return lastAnchor;
    }
}
