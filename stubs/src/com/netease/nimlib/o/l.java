// Stand-in for the NIM SDK's internal recent-contact class (the app builds one by hand to name the
// conversation to delete): a conversation of the in-memory IM, read from its last message.
package com.netease.nimlib.o;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class l implements RecentContact {
    private String contactId;
    private SessionTypeEnum sessionType;
    private IMMessage recent;
    private int unreadCount;
    private long time;

    public l() {
    }

    /** Sets the contact id (the other account, or the team id). */
    public void a(String contactId) {
        this.contactId = contactId;
    }

    public void a(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    /** Sets the last message (null when the conversation has none yet), the unread count, and the time used without a message. */
    public void fill(IMMessage recent, int unreadCount, long time) {
        this.recent = recent;
        this.unreadCount = unreadCount;
        this.time = time;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return recent == null ? null : recent.getFromAccount();
    }

    @Override
    public String getFromNick() {
        return recent == null ? null : recent.getFromNick();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return recent == null ? null : recent.getUuid();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return recent == null ? null : recent.getMsgType();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return recent == null ? null : recent.getStatus();
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return recent == null ? "" : recent.getContent();
    }

    @Override
    public long getTime() {
        return recent == null ? time : recent.getTime();
    }

    @Override
    public MsgAttachment getAttachment() {
        return recent == null ? null : recent.getAttachment();
    }

    /** The in-memory IM keeps no app tags. */
    @Override
    public long getTag() {
        return 0;
    }

    /** The in-memory IM keeps no app extension map; null as for a contact the app never extended. */
    @Override
    public Map<String, Object> getExtension() {
        return null;
    }
}
