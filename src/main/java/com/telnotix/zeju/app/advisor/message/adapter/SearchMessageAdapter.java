/*
 * Lists IM message search results, one row per MsgIndexRecord, and highlights the search box's
 * current text inside matching messages. A record with more than one hit shows a count and, when
 * tapped, opens a search screen for that session. A single hit shows its text and time and, when
 * tapped, opens the chat with that message. Names and avatars come from the SDK's local user
 * cache, falling back to the session id. The keyword is read from the EditText on every bind, so
 * rows bound after the text changes highlight the new text.
 */
package com.telnotix.zeju.app.advisor.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.advisor.message.activity.Activity_SearchMessageForSessionID;
import com.telnotix.zeju.utils.GlideCircleTransform;

import java.util.List;

public class SearchMessageAdapter extends RecyclerView.Adapter<SearchMessageAdapter.ViewHolder> {
    private Context mContext;
    private List<MsgIndexRecord> mData;
    private EditText mSearchText;
    /**
     * When true, the first row's header also states the total number of results and the keyword.
     */
    private boolean isForSession;
    public SearchMessageAdapter(Context context, List<MsgIndexRecord> data,
                                EditText searchText,boolean isForSession){
        mContext = context;
        mData = data;
        mSearchText = searchText;
        this.isForSession = isForSession;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_message_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mData == null ? 0 :mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String keyword = mSearchText.getText().toString();
        MsgIndexRecord msg = mData.get(position);

        // Example: a record with count 4 shows "共4条相关记录" and hides the time. Tapping it passes the
        // session id and the trimmed query to the per-session search screen.
        if(msg.getCount()>1){
            holder.message.setText("共"+msg.getCount()+"条相关记录");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Activity_SearchMessageForSessionID.class);
                    intent.putExtra("id",msg.getSessionId());
                    intent.putExtra("content",mSearchText.getText().toString().trim());
                    mContext.startActivity(intent);
                }
            });
            holder.time.setVisibility(View.GONE);
        }else{
            String message = msg.getText();
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(TimeUtil.getTimeShowString(msg.getTime(),false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the one-to-one chat for this session and passes the matched message
                    // along.
                    SessionHelper.startP2PSession(mContext,msg.getSessionId(),msg.getMessage());
                }
            });

            // Only the first occurrence of the keyword is coloured. Example: for the message
            // "hello world" and the keyword "world", start is 6 and the span runs from 6 to 11.
            // The span end uses the EditText's length, which equals the keyword's length because
            // both are read from the same text.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff6633));
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            int start = message.indexOf(keyword);
            if(start!=-1){
                builder.setSpan(colorSpan, start, start+mSearchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.message.setText(builder);
            }else{
                holder.message.setText(message);
            }

        }

        //通过accountId从本地获取用户信息，本地没有时显示帐号
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(msg.getSessionId());
        holder.name.setText(userInfo == null ? msg.getSessionId() : userInfo.getName());
        // When there is no cached user, a null model is loaded and the default photo drawables are
        // shown.
        Glide.with(mContext).load(userInfo == null ? null : userInfo.getAvatar())
                .placeholder(R.mipmap.photo_default)
                .error(R.mipmap.photo_default)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.photo);
        // The divider is hidden only under the last row.
        if(position == mData.size()-1){
            holder.bottom_line.setVisibility(View.GONE);
        }else{
            holder.bottom_line.setVisibility(View.VISIBLE);
        }

        // Only the first row shows the header block. For example, 3 results for "abc" with
        // isForSession set read "共3条与"abc"相关的记录"; otherwise tvTitle keeps the text from its
        // layout.
        if(position ==0){
            if(isForSession){
                holder.tvTitle.setText("共"+mData.size()+"条与\""+keyword+"\"相关的记录");
            }
            holder.title.setVisibility(View.VISIBLE);
        }else{
            holder.title.setVisibility(View.GONE);
        }

    }

    /**
     * A static holder that looks up its views by id once at creation, so each bind only sets
     * content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView photo;
        TextView name;
        TextView time;
        TextView message;
        TextView tvTitle;
        View bottom_line;
        ViewGroup title;
        public ViewHolder(View view){
            super(view);
            photo = view.findViewById(R.id.iv_photo);
            name = view.findViewById(R.id.tv_name);
            message = view.findViewById(R.id.tv_msg);
            time = view.findViewById(R.id.tv_time);
            tvTitle = view.findViewById(R.id.tvTitle);
            bottom_line = view.findViewById(R.id.bottom_line);
            title = view.findViewById(R.id.title);
        }
    }
}
