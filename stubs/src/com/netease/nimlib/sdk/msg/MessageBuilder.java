// Stand-in for the NIM SDK: builds outgoing messages of the logged-in account (send them with MsgService.sendMessage).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.ImStore;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Builds outgoing text and image messages by passing session, kind, content and attachment to
 * ImStore.newOutgoing.
 */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return ImStore.get().newOutgoing(sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return ImStore.get().newOutgoing(sessionId, sessionType, MsgTypeEnum.image, "[图片]",
                new ImageAttachment(file, displayName));
    }
}
