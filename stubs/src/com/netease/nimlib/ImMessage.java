// Stand-in for the NIM SDK: the message object of the in-memory IM (sender and state are set by ImStore).
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

class ImMessage implements IMMessage {
    private final String uuid = UUID.randomUUID().toString().replace("-", "");
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;
    private volatile String fromAccount;
    private volatile String fromNick;
    private volatile MsgStatusEnum status;
    final boolean incoming;

    ImMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
              MsgAttachment attachment, boolean incoming) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.incoming = incoming;
        this.status = incoming ? MsgStatusEnum.unread : MsgStatusEnum.sending;
        this.time = System.currentTimeMillis();
    }

    void setSender(String account, String nick) {
        fromAccount = account;
        fromNick = nick;
    }

    void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }
}
