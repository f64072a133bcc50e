/*
 * Shows the home message list, where each MessageBean becomes one row. A row's icon, title, time,
 * preview text, unread badge and top marker depend on the bean's type and flags. For chat ("im")
 * rows, the contact's name and avatar come from the bean, from the IM SDK's local cache, or from
 * an SDK query started on a new thread. That query's callback draws on the row only if the row's
 * name tag still holds the same contactId, and it stores the result by contactId either way.
 * Tapping a chat row opens the team or one-to-one session and clears its unread count; tapping any
 * other row type does nothing.
 */
package com.telnotix.zeju.app.advisor.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.advisor.message.bean.MessageBean;
import com.telnotix.zeju.net.OkHttpUtils;
import com.telnotix.zeju.net.okhttp.callback.StringCallback;
import com.telnotix.zeju.utils.GlideCircleTransform;
import com.telnotix.zeju.utils.TimeUtil;
import com.telnotix.zeju.utils.ZgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * mData is kept as the caller's list reference, and the positions RecyclerView passes in index
 * straight into it.
 */
public class Fragment_MessageAdapter extends RecyclerView.Adapter<Fragment_MessageAdapter.ViewHolder> {

    private List<MessageBean> mData;
    private Context mContext;

    public Fragment_MessageAdapter(Context mContext,List<MessageBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Top rows report view type 0 and all others report 1. onCreateViewHolder ignores the type and
     * inflates the same layout, so the split only keeps top and ordinary holders in separate
     * recycling pools.
     */
    @Override
    public int getItemViewType(int position) {
        // 判断消息项是不是TOP
        if (mData.get(position).isTop()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the RecyclerView's
        // layout params without being added to the parent here.
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_message_new, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MessageBean messageBean = mData.get(position);
        // A new listener is set on every bind because it captures this position's bean; otherwise
        // a recycled holder would open the previous contact.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (messageBean.getType()) {
                    case "im":
                        // 跳转到消息页面
                        if (messageBean.getSessionType() == 1) {
                            SessionHelper.startTeamSession(mContext, messageBean.getContactId());
                            NIMClient.getService(MsgService.class).clearUnreadCount(messageBean.getContactId(), SessionTypeEnum.Team);
                            ZgUtils.put("打开群聊消息对话框", "首页消息");
                        } else {
                            SessionHelper.startP2PSession(mContext, messageBean.getContactId());
                            NIMClient.getService(MsgService.class).clearUnreadCount(messageBean.getContactId(), SessionTypeEnum.P2P);
                        }
                        break;
                    // These row types have no tap action.
                    case "customer":
                    case "work":
                    case "workload":
                    case "transfer":
                        break;
                }
            }
        });
        // 记下该行当前显示的会话，行被复用后，迟到的查询结果不再写入
        holder.tvMessageName.setTag(messageBean.getContactId());
        switch (messageBean.getType()) {
            case "im":
                // The default photo is set first so a recycled row does not keep the previous
                // contact's avatar.
                holder.ivMessagePhoto.setImageResource(R.mipmap.photo_default);
                // Captured for the callbacks, which compare it with the row's tag to tell whether
                // the row still shows this contact.
                final String contactId = messageBean.getContactId();
                if (messageBean.getSessionType() == 1) {
                    // A null name means the team has not been looked up yet; a non-null name is
                    // shown directly with no query.
                    if (messageBean.getName() == null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NIMClient.getService(TeamService.class).queryTeam(messageBean.getContactId()).setCallback(new RequestCallback<Team>() {
                                    @Override
                                    public void onSuccess(Team param) {
                                        // Example: the row bound to team A is recycled for contact
                                        // B before A's query returns. The tag is then B, so A's
                                        // icon and name are not drawn, but A's name is still
                                        // stored below.
                                        if (contactId.equals(holder.tvMessageName.getTag())) {
                                            Glide.with(mContext)
                                                    .load(param.getIcon())
                                                    .placeholder(R.mipmap.photo_default)
                                                    .error(R.mipmap.photo_default)
                                                    .transform(new GlideCircleTransform(mContext))
                                                    .into(holder.ivMessagePhoto);
                                            holder.tvMessageName.setText(param.getName());
                                        }
                                        // A fresh bean carrying only the fetched name is applied
                                        // to the stored rows whose contactId matches.
                                        MessageBean updateBean = new MessageBean();
                                        updateBean.setName(param.getName());
                                        updateBean.updateAll("contactId = ?", messageBean.getContactId());
                                    }

                                    // Failures and exceptions are ignored, and the row keeps the
                                    // group icon set below.
                                    @Override
                                    public void onFailed(int code) {
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                    }
                                });
                            }
                        }).start();
                    } else {
                        holder.tvMessageName.setText(messageBean.getName());
                    }
                    // This runs right after the thread starts, so the group icon shows at once. If
                    // the team had no stored name and the later query succeeds for a row that
                    // still shows this team, the icon is replaced through Glide.
                    holder.ivMessagePhoto.setImageResource(R.drawable.nim_avatar_group);
                } else {
                    // The bean's own name and avatar are used only when both are present; if
                    // either is missing, the SDK is consulted.
                    if (messageBean.getName() != null && messageBean.getAvatar() != null) {
                        Glide.with(mContext)
                                .load(messageBean.getAvatar())
                                .placeholder(R.mipmap.photo_default)
                                .error(R.mipmap.photo_default)
                                .transform(new GlideCircleTransform(mContext))
                                .into(holder.ivMessagePhoto);
                        holder.tvMessageName.setText(messageBean.getName());
                    } else {
                        // getUserInfo reads the SDK's local cache and returns null when the user
                        // is not there, which starts the remote fetch below.
                        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(contactId);
                        if (userInfo == null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> userIds = new ArrayList<>();
                                    userIds.add(contactId);
                                    NIMClient.getService(UserService.class).fetchUserInfo(userIds).setCallback(new RequestCallback<List<NimUserInfo>>() {
                                        @Override
                                        public void onSuccess(List<NimUserInfo> param) {
                                            // An empty result leaves both the row and the stored
                                            // data unchanged.
                                            if (param.size() > 0) {
                                                NimUserInfo nimUserInfo = param.get(0);
                                                if (contactId.equals(holder.tvMessageName.getTag())) {
                                                    Glide.with(mContext)
                                                            .load(nimUserInfo.getAvatar())
                                                            .placeholder(R.mipmap.photo_default)
                                                            .error(R.mipmap.photo_default)
                                                            .transform(new GlideCircleTransform(mContext))
                                                            .into(holder.ivMessagePhoto);
                                                    holder.tvMessageName.setText(nimUserInfo.getName());
                                                }
                                                // Name and avatar are stored together, which is
                                                // exactly what the both-present check above looks
                                                // for.
                                                MessageBean updateBean = new MessageBean();
                                                updateBean.setName(nimUserInfo.getName());
                                                updateBean.setAvatar(nimUserInfo.getAvatar());
                                                updateBean.updateAll("contactId = ?", messageBean.getContactId());
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            Glide.with(mContext)
                                    .load(userInfo.getAvatar() == null ? "" : userInfo.getAvatar())
                                    .placeholder(R.mipmap.photo_default)
                                    .error(R.mipmap.photo_default)
                                    .transform(new GlideCircleTransform(mContext))
                                    .into(holder.ivMessagePhoto);
                            holder.tvMessageName.setText(userInfo.getName());
                        }
                    }
                }
                break;
            case "customer":
                holder.ivMessagePhoto.setImageResource(R.mipmap.kehutixing);
                holder.tvMessageName.setText("客户提醒");
                break;
            case "work":
                holder.ivMessagePhoto.setImageResource(R.mipmap.gongzuotixing);
                holder.tvMessageName.setText("工作提醒");
                break;
            case "workload":
                holder.ivMessagePhoto.setImageResource(R.mipmap.message_work_statement);
                holder.tvMessageName.setText("工作报告");
                break;
            case "transfer":
                holder.ivMessagePhoto.setImageResource(R.mipmap.zhuanhuaqushifenxi);
                holder.tvMessageName.setText("转化趋势分析");
                break;
        }
        // A time of 0 means there is no timestamp. INVISIBLE is used rather than GONE so the time
        // slot keeps its space.
        long time = messageBean.getTime();
        if (time != 0) {
            holder.tvMessageTime.setVisibility(View.VISIBLE);
            holder.tvMessageTime.setText(TimeUtil.getCustomizedTime(time));
        } else {
            holder.tvMessageTime.setVisibility(View.INVISIBLE);
        }

        // TextUtils.isEmpty treats both null and empty content as missing and shows the fallback
        // text.
        holder.tvMessageDes.setText(TextUtils.isEmpty(messageBean.getContent()) ? "暂无信息" : messageBean.getContent());
        // The unread count is shown as text and compared with "0" below, so only the exact string
        // "0" hides the badge; "3" shows it.
        holder.tvMessageCount.setText(messageBean.getUnreadCount() + "");
        // Top rows show the pin marker, and GONE removes the marker's space on ordinary rows.
        if (messageBean.isTop()) {
            holder.ivMessageTop.setVisibility(View.VISIBLE);
        } else {
            holder.ivMessageTop.setVisibility(View.GONE);
        }
        // 根据未读消息数是否为0来确定未读消息数控件是否显示
        if (messageBean.getUnreadCount().equals("0")) {
            holder.tvMessageCount.setVisibility(View.GONE);

        } else {
            holder.tvMessageCount.setVisibility(View.VISIBLE);
        }
        // The divider is hidden only under the last row; for example, with five items, position 4
        // has no line.
        if (mData.size() - 1 == position) {
            holder.bottom_line.setVisibility(View.GONE);
        } else {
            holder.bottom_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a GET to /messages/home_index.json with the given type. Both callbacks are empty, so
     * the result is not checked and the list is not changed.
     */
    void clearRead(String type){
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        OkHttpUtils.getInstance().get("/messages/home_index.json", params, new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * An inner holder whose view fields are filled by ButterKnife.bind in the constructor, through
     * the ViewBinding class for this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_message_top)
        ImageView ivMessageTop;
        @BindView(R.id.iv_message_photo)
        ImageView ivMessagePhoto;
        @BindView(R.id.tv_message_name)
        TextView tvMessageName;
        @BindView(R.id.tv_message_time)
        TextView tvMessageTime;
        @BindView(R.id.tv_message_des)
        TextView tvMessageDes;
        @BindView(R.id.tv_message_count)
        TextView tvMessageCount;
        @BindView(R.id.bottom_line)
        View bottom_line;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
