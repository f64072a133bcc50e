// Stand-in for the NIM SDK: the kind of a message held by the in-memory IM.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image
}
