// Stand-in for the NIM SDK: the state of a message (own: sending/success/fail; received: unread/read).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail,
    unread,
    read
}
