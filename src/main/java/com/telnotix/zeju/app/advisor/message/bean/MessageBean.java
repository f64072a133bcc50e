/*
 * Persists one row of the messages list through LitePal. Extending DataSupport gives the bean its
 * save and query methods, and its fields become the table's columns. The long constructor fills
 * only the IM-side fields, so type, name and avatar start null and are filled afterwards through
 * their setters. top has a getter but no setter, so nothing here changes it from false.
 */
package com.telnotix.zeju.app.advisor.message.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.litepal.crud.DataSupport;

import java.util.Map;

/**
 * One row of the messages tab, kept in the local LitePal table: an IM conversation (type "im",
 * built from a NIM RecentContact) or a server notice row (type = the notice kind, which is also
 * its contactId).
 */
public class MessageBean extends DataSupport {

    private String contactId;
    /**
     * fromAccount, fromNick, msgType, attachment, tag and extension have no accessors here; only
     * the constructor fills them.
     */
    private String fromAccount;
    private String fromNick;
    /** 1 for a team session, 0 otherwise. */
    private int sessionType;
    private String recentMessageId;
    private MsgTypeEnum msgType;
    private MsgStatusEnum msgStatus;
    /**
     * Held as text, not a number, so a caller must parse it before comparing or adding counts.
     */
    private String unreadCount;
    private String content;
    private long time;
    private MsgAttachment attachment;
    private long tag;
    private Map<String, Object> extension;
    private String type;
    private String name;
    private String avatar;
    private boolean top;

    /**
     * LitePal builds the rows it reads back through this no-argument constructor, so it has to
     * stay.
     */
    public MessageBean() {
    }

    /**
     * Copies each argument as given, with no null checks; for an IM row the caller still sets
     * type, name and avatar afterwards.
     */
    public MessageBean(String contactId, String fromAccount, String fromNick, int sessionType,
                       String recentMessageId, MsgTypeEnum msgType, MsgStatusEnum msgStatus,
                       String unreadCount, String content, long time, MsgAttachment attachment,
                       long tag, Map<String, Object> extension) {
        this.contactId = contactId;
        this.fromAccount = fromAccount;
        this.fromNick = fromNick;
        this.sessionType = sessionType;
        this.recentMessageId = recentMessageId;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.unreadCount = unreadCount;
        this.content = content;
        this.time = time;
        this.attachment = attachment;
        this.tag = tag;
        this.extension = extension;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSessionType() {
        return sessionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    public void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isTop() {
        return top;
    }
}
