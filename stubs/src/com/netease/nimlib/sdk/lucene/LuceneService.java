// Stand-in for the NIM SDK: full-text search over the text messages held by the in-memory IM.
package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

public interface LuceneService {
    /** One record per session with matches (count = matches, text/time/message of the newest), newest first, at most limit. */
    InvocationFuture<List<MsgIndexRecord>> searchAllSession(String query, int limit);

    /** One record per matching message of the session, newest first. */
    InvocationFuture<List<MsgIndexRecord>> searchSession(String query, SessionTypeEnum sessionType, String sessionId);
}
