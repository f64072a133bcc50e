// Stand-in for the NIM SDK: the message service of the in-memory IM (sending, recent contacts, unread counts, history).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** Stores the logged-in account's message in its session; it fails when nobody is logged in. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Recent conversations, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** Drops the conversation from the recent list; its messages stay until clearChattingHistory. */
    void deleteRecentContact(RecentContact recent);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);
}
