/*
 * Searches the user's chat history as text is typed and lists only one-to-one matches. Every
 * change to the search box trims the text; empty text clears the list, otherwise the query is
 * logged through ZgUtils and sent to the NIM LuceneService, whose success callback refills mData
 * and redraws SearchMessageAdapter. The list and adapter are created in processLogic and shared
 * with the text watcher, so they must exist before the first keystroke. Failed or erroring
 * searches leave the current results on screen.
 */
package com.telnotix.zeju.app.advisor.message.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.advisor.message.adapter.SearchMessageAdapter;
import com.telnotix.zeju.base.Activity_Base;
import com.telnotix.zeju.utils.ZgUtils;
import com.telnotix.zeju.utils.ZhuGeBean;
import com.telnotix.zeju.view.textview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史聊天信息
 */

public class Activity_SearchMessage extends Activity_Base {
    private ClearEditText etSearch;
    /**
     * Latest trimmed search text, rewritten on every keystroke.
     */
    private String searchContent = "";
    private RecyclerView mRecyclerview;
    private List<MsgIndexRecord> mData;
    private SearchMessageAdapter mAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, Activity_SearchMessage.class));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search_message);
    }

    @Override
    protected void findViewById() {
        etSearch = findViewById(R.id.et_search_content);
        mRecyclerview = findViewById(R.id.recyclerview);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means input made only of spaces counts as empty and clears the results
                // instead of searching.
                searchContent = s.toString().trim();
                if (TextUtils.isEmpty(searchContent)) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                ZgUtils.put("搜索消息", "消息首页", new ZhuGeBean("搜索词", searchContent));
                // At most 20 records are requested across all sessions; because only P2P ones are
                // kept, fewer may be shown, e.g. 20 hits with 5 from other session types leaves 15
                // rows.
                NIMClient.getService(LuceneService.class).
                        searchAllSession(searchContent, 20).
                        setCallback(new RequestCallback<List<MsgIndexRecord>>() {
                            @Override
                            public void onSuccess(List<MsgIndexRecord> param) {
                                // Previous results are dropped before new ones are added, so the
                                // list reflects only the last successful reply.
                                mData.clear();
                                if (param != null && param.size() > 0) {
                                    for (MsgIndexRecord record :
                                            param) {
                                        if (record.getSessionType().equals(SessionTypeEnum.P2P)) {
                                            mData.add(record);
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(int code) {
                            }

                            @Override
                            public void onException(Throwable exception) {
                            }
                        });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processLogic() {
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mData = new ArrayList<>();
        // The adapter is given the search box itself rather than its text, with false here where
        // the single-session screen passes true.
        mAdapter = new SearchMessageAdapter(this, mData, etSearch, false);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
