// Stand-in for the NIM SDK: the attachment of a non-text message (see ImageAttachment).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
