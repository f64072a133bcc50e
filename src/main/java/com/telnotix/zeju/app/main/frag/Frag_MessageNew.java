/*
 * Shows a swipe-to-delete list of conversations, backed by a local LitePal table of MessageBean
 * rows that is refreshed from the NetEase IM SDK. processLogic builds the list and registers the
 * observers, shows the loading view, shows whatever the table already holds, then queries recent
 * contacts. Each recent-contact batch, from the query or from the observer, is turned into rows on
 * a worker thread and upserted by contactId. The whole table is then reread newest first and
 * posted to the handler, which replaces mData on the handler's thread and switches the status
 * view. onDestroy unregisters the same observer instances that init registered.
 */
package com.telnotix.zeju.app.main.frag;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.o.l;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.advisor.Act_AdvisorList;
import com.telnotix.zeju.app.advisor.message.activity.Activity_SearchMessage;
import com.telnotix.zeju.app.advisor.message.adapter.Fragment_MessageAdapter;
import com.telnotix.zeju.app.advisor.message.bean.MessageBean;
import com.telnotix.zeju.app.advisor.message.bean.MessageDataBean;
import com.telnotix.zeju.app.main.Act_Main;
import com.telnotix.zeju.base.BaseFragment;
import com.telnotix.zeju.json.JsonParser;
import com.telnotix.zeju.json.ObjectWrap;
import com.telnotix.zeju.net.OkHttpUtils;
import com.telnotix.zeju.net.okhttp.callback.StringCallback;
import com.telnotix.zeju.utils.NetUtil;
import com.telnotix.zeju.utils.StatusBarUtil;
import com.telnotix.zeju.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class Frag_MessageNew extends BaseFragment {

    @BindView(R.id.iv_contacts)
    ImageView ivContacts;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.main_multiplestatusview)
    MultipleStatusView mainMultiplestatusview;

    /**
     * Built in init over the same mData instance, so the list must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private Fragment_MessageAdapter mAdapter;
    private List<MessageBean> mData;

    /**
     * The only message code the handler reacts to; getMessageData and fillData both send it with a
     * freshly read row list as obj.
     */
    private final int GET_DATA_OK = 8;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; the worker threads reach the views only through this handler.
     */
    private final Handler handler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            // Messages posted from worker threads can arrive after the fragment has left its
            // activity; in that case the update is skipped.
            if (msg.what == GET_DATA_OK && getActivity() != null) {
                List<MessageBean> datas = (List<MessageBean>) msg.obj;
                // A null or empty result only shows the empty view and leaves mData and the
                // adapter as they were.
                if (datas != null && datas.size() > 0) {

                    // Clearing and refilling in place keeps the list the adapter holds, as
                    // described at mAdapter.
                    mData.clear();
                    mData.addAll(datas);
                    mAdapter.notifyDataSetChanged();

                    mainMultiplestatusview.showContent();

                    ((Act_Main) getActivity()).notifyMessageCountChange();

                    // Set only after the first non-empty load; an empty table never sets it.
                    isInit = true;
                } else {
                    mainMultiplestatusview.showEmpty();
                }
            }
        }
    };


    /**
     * The list is created here so that it already exists when init hands it to the adapter.
     */
    public Frag_MessageNew() {
        mData = new ArrayList<>();
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container; ButterKnife.bind then fills the @BindView
        // fields and click routing through Frag_MessageNew_ViewBinding.
        View view = inflater.inflate(R.layout.frag_message_new, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void findViewById(View view) {

    }

    @Override
    @OnClick({R.id.iv_contacts, R.id.t_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_contacts:

                Intent intent = new Intent(mContext, Act_AdvisorList.class);
                startActivity(intent);

                break;
            case R.id.t_search:
                Activity_SearchMessage.start(getActivity());
                break;
        }
    }

    @Override
    protected void setListener() {
        // Retry on the status view opens the advisor list, the same screen as the contacts icon.
        mainMultiplestatusview.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, Act_AdvisorList.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Has to run first, because the handler calls mAdapter, which init creates, whenever a
        // load finishes.
        init();

        StatusBarUtil.setPaddingSmart(getActivity(), view);

        // Shown before either load starts so that the first handler message replaces it with
        // content or the empty view.
        mainMultiplestatusview.showLoading();

        // Reads the table on the calling thread to show cached rows at once; getRecentContacts
        // then refreshes from the SDK asynchronously and triggers a second reload.
        getMessageData();
        getRecentContacts();
    }


    /**
     * **************************** 初始化 ***************************************
     */

    private void init() {
        // Each row gets a single red "删除" item on the right, with its 60×66 dp size and 12 sp text
        // converted to pixels through Utils.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setBackgroundColor(mContext.getResources().getColor(R.color.red))
                        .setWidth(Utils.dip2px(mContext, 60))
                        .setHeight(Utils.dip2px(mContext, 66))
                        .setTextSize(Utils.sp2px(mContext, 12))
                        .setTextColor(mContext.getResources().getColor(R.color.white))
                        .setText("删除");

                rightMenu.addMenuItem(deleteItem);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new Fragment_MessageAdapter(getActivity(), mData);
        recyclerView.setAdapter(mAdapter);
        // The right menu's "删除" removes the conversation from the IM, the table and the list.
        ((SwipeMenuRecyclerView) recyclerView).setSwipeMenuCreator(creator);
        ((SwipeMenuRecyclerView) recyclerView).setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                // The menu is closed first. The row is then removed from mData before
                // notifyItemRemoved, so the adapter's count already matches and delRecent receives
                // the removed bean.
                closeable.smoothCloseMenu();
                delRecent(mData.remove(adapterPosition));
                mAdapter.notifyItemRemoved(adapterPosition);
            }
        });

        // Paired with register(false) in onDestroy.
        register(true);
    }

    private void register(boolean register) {
        registerObservers(register);
    }

    /**
     * 注册/注销最近联系人变化、消息状态变化、群资料变化、群成员资料变化、用户资料变化监听。
     */
    private void registerObservers(boolean register) {
        // The same field instances are passed with the flag, so unregistering removes exactly the
        // observers that were registered.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(messageObserver, register);
        service.observeMsgStatus(statusObserver, register);
        registerTeamUpdateObserver(register);
        registerTeamMemberUpdateObserver(register);
        // User-info observers use separate register and unregister calls on UserInfoHelper instead
        // of a boolean flag.
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    /**
     * Finds the row whose recentMessageId equals the message uuid, copies the new status into it
     * and into every table row with that id, then re-queries recent contacts, which reloads the
     * list; with no match the index is -1 and nothing happens.
     */
    Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            int index = getItemIndex(message.getUuid());
            if (index >= 0 && index < mData.size()) {
                MessageBean item = mData.get(index);
                item.setMsgStatus(message.getStatus());
                item.updateAll("recentMessageId = ?", item.getRecentMessageId());
                getRecentContacts();
            }
        }
    };


    /**
     * Linear search over mData that returns -1 when nothing matches; TextUtils.equals treats two
     * nulls as equal, so a null uuid matches a row with a null id.
     */
    private int getItemIndex(String uuid) {
        for (int i = 0; i < mData.size(); i++) {
            MessageBean recent = mData.get(i);
            if (TextUtils.equals(recent.getRecentMessageId(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {

        }

        @Override
        public void onRemoveTeam(Team team) {

        }
    };

    /**
     * 通讯录群成员资料变更监听
     */
    TeamDataCache.TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {

        }

        @Override
        public void onRemoveTeamMember(TeamMember member) {

        }
    };
    /**
     * Created lazily by registerUserInfoObserver and null until then, which is why
     * unregisterUserInfoObserver checks it.
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver;
    /**
     * Converts each changed contact to a MessageBean, mapping Team sessions to 1 and all others to
     * 0 and storing the unread count as text (e.g. 3 becomes "3"); unlike getRecentContacts it
     * looks up user info for team sessions too.
     */
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            if (recents != null && recents.size() > 0) {
                // Database writes and the reread run off the observer's thread; getMessageData
                // then runs on this worker thread and posts its result to the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (RecentContact contact : recents) {
                            MessageBean messageBean = new MessageBean(contact.getContactId(),
                                    contact.getFromAccount(), contact.getFromNick(),
                                    contact.getSessionType() == SessionTypeEnum.Team ? 1 : 0,
                                    contact.getRecentMessageId(), contact.getMsgType(),
                                    contact.getMsgStatus(), contact.getUnreadCount() + "",
                                    contact.getContent(), contact.getTime(), contact.getAttachment(),
                                    contact.getTag(), contact.getExtension());

                            NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(contact.getContactId());
                            if (nimUserInfo != null) {
                                messageBean.setAvatar(nimUserInfo.getAvatar());
                                messageBean.setName(nimUserInfo.getName());
                            }
                            messageBean.setType("im");
                            // Updates the row that already has this contactId or inserts a new
                            // one, so repeated events for one contact keep a single row.
                            messageBean.saveOrUpdate("contactId = ?", messageBean.getContactId());
                        }

                        getMessageData();
                    }
                }).start();
            }
        }
    };

    /**
     * Public flag that the handler sets after the first non-empty load.
     */
    public boolean isInit = false;

    /**
     * 查询最近会话并保存到本地
     */
    public void getRecentContacts() {
        // Unlike the observer path, a null or empty answer shows the empty view and writes nothing
        // to the table.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, final List<RecentContact> recents, Throwable e) {
                        if (recents != null && recents.size() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (RecentContact contact : recents) {
                                        MessageBean messageBean = new MessageBean(contact.getContactId(),
                                                contact.getFromAccount(), contact.getFromNick(),
                                                contact.getSessionType() == SessionTypeEnum.Team ? 1 : 0,
                                                contact.getRecentMessageId(), contact.getMsgType(),
                                                contact.getMsgStatus(), contact.getUnreadCount() + "",
                                                contact.getContent(), contact.getTime(), contact.getAttachment(),
                                                contact.getTag(), contact.getExtension());

                                        // Only person-to-person contacts are looked up in
                                        // UserService, so team rows get no avatar or name here.
                                        if (contact.getSessionType() != SessionTypeEnum.Team) {
                                            NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(contact.getContactId());
                                            if (nimUserInfo != null) {
                                                messageBean.setAvatar(nimUserInfo.getAvatar());
                                                messageBean.setName(nimUserInfo.getName());
                                            }
                                        }
                                        messageBean.setType("im");
                                        messageBean.saveOrUpdate("contactId = ?", messageBean.getContactId());
                                    }

                                    getMessageData();
                                }
                            }).start();
                        }else{
                            mainMultiplestatusview.showEmpty();
                        }
                    }
                });
    }

    /**
     * 获取消息数据
     */
    public void getMessage() {
        // Without a network connection the method returns before any request is made.
        if (!NetUtil.isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        // GET request with an empty parameter map; onError does nothing, so a failure leaves the
        // screen unchanged.
        OkHttpUtils.getInstance()
                .get("messages/home.json", params, new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        JsonParser mJsonParser = new JsonParser();
                        ObjectWrap mObjectWrap = mJsonParser.json2Bean(response, MessageDataBean.class);

                        // The response is parsed into a MessageDataBean by JsonParser, and the
                        // data is read only when the wrapper's code is 200.
                        if (mObjectWrap.getCode() == 200) {
                            MessageDataBean messageDataBean = (MessageDataBean) mObjectWrap.getData();
                            if (messageDataBean != null) {
                                messageDataBean.getCustomer();
                                messageDataBean.getWork();
                                messageDataBean.getWorkload();
                                messageDataBean.getTransfer();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a row whose type and contactId are both the given type, so each type keeps at most
     * one row; for a type "x" with 3 unread, the row has contactId "x" and unreadCount "3". The
     * time is set only when it is non-zero. The table is then reread newest first and posted to
     * the handler.
     */
    private void fillData(MessageDataBean messageDataBean, final String type) {
        if (messageDataBean != null) {
            final MessageDataBean mdb = messageDataBean;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MessageBean messageBean = new MessageBean();
                    messageBean.setType(type);
                    messageBean.setContactId(type);
                    messageBean.setContent(mdb.getContent());
                    messageBean.setUnreadCount(mdb.getUnread() + "");
                    long time = mdb.getCreated_time();
                    if (time != 0) {
                        messageBean.setTime(time);
                    }
                    messageBean.setName(mdb.getType());
                    messageBean.saveOrUpdate("contactId = ?", messageBean.getContactId());

                    List<MessageBean> messageBeans = DataSupport.order("time desc").find(MessageBean.class);
                    Message message = Message.obtain();
                    message.obj = messageBeans;
                    message.what = GET_DATA_OK;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Only rows of type "im" touch the SDK; session type 1 maps back to Team and anything else to
     * P2P, mirroring the mapping used when rows are saved. The table rows are deleted on a worker
     * thread for every type.
     */
    public void delRecent(final MessageBean recent) {
        if (recent.getType().equals("im")) {
            SessionTypeEnum sessionType;
            if (recent.getSessionType() == 1) {
                sessionType = SessionTypeEnum.Team;
            } else {
                sessionType = SessionTypeEnum.P2P;
            }

            l recentContact = new l();
            recentContact.a(recent.getContactId());
            recentContact.a(sessionType);

            // Deletes the recent contact, then clears the unread count and the local chat history
            // for the same contact id and session type.
            NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);

            NIMClient.getService(MsgService.class).clearUnreadCount(recentContact.getContactId(), sessionType);
            NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(), sessionType);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removes every row with that contactId, so a contact re-added by a later IM event
                // starts with a new row.
                DataSupport.deleteAll(MessageBean.class, "contactId = ?", recent.getContactId());
            }
        }).start();
    }

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }

    private void registerTeamMemberUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        }
    }

    /**
     * *********************** 用户资料变更通知 ****************************
     */

    private void registerUserInfoObserver() {
        // The instance is reused on later calls so that unregister removes the same object.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {

                }
            };
        }
        UserInfoHelper.registerObserver(userInfoObserver);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }


    /**
     * Runs on whichever thread calls it: the main thread from processLogic, and worker threads
     * after upserts.
     */
    private void getMessageData() {
        List<MessageBean> datas = DataSupport.order("time desc").find(MessageBean.class);
        Message message = Message.obtain();
        message.what = GET_DATA_OK;
        message.obj = datas;
        handler.sendMessage(message);
    }

    @Override
    protected void onInVisible() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in init so the SDK stops calling into this destroyed
        // fragment.
        register(false);
    }


}
