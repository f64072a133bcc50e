// Stand-in for the NIM SDK: user profiles of the in-memory IM (an account is known once it logged in or took part in a message).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The known profile, or null. */
    NimUserInfo getUserInfo(String account);

    /** The known profiles among the accounts, in their order. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
