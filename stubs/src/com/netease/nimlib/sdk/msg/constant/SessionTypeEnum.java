// Stand-in for the NIM SDK: the kind of a chat session (one-to-one or team).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team
}
