// Stand-in for the NIM SDK: the host's (IM server's) side of the in-memory IM. It delivers an incoming
// message from another account, which fires the receive and recent-contact observers, sets profiles, and can empty
// the in-memory IM (observers stay registered).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.ImStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ImHost {

    /** A one-to-one text message from fromAccount (nick may be null) to the logged-in account. */
    public static IMMessage receive(String fromAccount, String fromNick, String text) {
        return ImStore.get().receive(fromAccount, fromNick, SessionTypeEnum.P2P, fromAccount, text);
    }

    /** A text message from fromAccount in the team teamId. */
    public static IMMessage receiveInTeam(String teamId, String fromAccount, String fromNick, String text) {
        return ImStore.get().receive(fromAccount, fromNick, SessionTypeEnum.Team, teamId, text);
    }

    /** Sets the profile (display name and avatar URL) that user info gives for the account. */
    public static void profile(String account, String name, String avatar) {
        ImStore.get().setProfile(account, name, avatar);
    }

    /** Forgets every account, login, team, session and message. */
    public static void reset() {
        ImStore.get().reset();
    }
}
