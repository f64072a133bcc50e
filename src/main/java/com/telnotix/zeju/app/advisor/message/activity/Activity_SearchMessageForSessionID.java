/*
 * Shows the messages from one person's chat that match a search text, both passed in the starting
 * Intent by start. processLogic reads the id and text, titles the screen with that user's locally
 * stored name when there is one, and runs a single LuceneService search limited to that P2P
 * session. Matches go into mData unfiltered and SearchMessageAdapter displays them; the screen has
 * no input of its own.
 */
package com.telnotix.zeju.app.advisor.message.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.advisor.message.adapter.SearchMessageAdapter;
import com.telnotix.zeju.base.Activity_Base;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索消息 特定sessionId的聊天内容
 */
public class Activity_SearchMessageForSessionID extends Activity_Base {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    private List<MsgIndexRecord> mData;
    private SearchMessageAdapter mAdapter;
    private String mSessionId;

    /**
     * The keys id and content written here are the ones processLogic reads back.
     */
    public static void start(Context context, String id, String content) {
        context.startActivity(new Intent(context, Activity_SearchMessageForSessionID.class).putExtra("id", id).putExtra("content", content));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search_message_for_session);
        // Binding must follow setContentView, since tvTitle and mRecyclerview are looked up in the
        // layout just set.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {

    }

    public void back(View view) {
        finish();
    }
    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        mSessionId = intent.getStringExtra("id");
        String mContent = intent.getStringExtra("content");
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(mSessionId);
        // 本地没有该用户资料时不设置标题
        if (userInfo != null) {
            tvTitle.setText(userInfo.getName());
        }
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mData = new ArrayList<>();
        // The adapter expects an EditText holding the search text, so an unattached one is built
        // just to carry mContent.
        EditText editText = new EditText(this);
        editText.setText(mContent);
        mAdapter = new SearchMessageAdapter(this, mData, editText, true);
        mRecyclerview.setAdapter(mAdapter);

        // One search at start-up, limited to the P2P session with mSessionId; unlike the
        // all-session screen no filtering follows, and a failure leaves the list empty.
        NIMClient.
                getService(LuceneService.class).
                searchSession(mContent, SessionTypeEnum.P2P, mSessionId).
                setCallback(new RequestCallback<List<MsgIndexRecord>>() {
                    @Override
                    public void onSuccess(List<MsgIndexRecord> param) {
                        mData.clear();
                        if (param != null && param.size() > 0) {
                            mData.addAll(param);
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
}
