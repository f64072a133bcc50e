// Stand-in for the NIM SDK: the in-memory IM behind every NIM service. It keeps the logged-in account,
// user profiles, teams, sessions with their messages and unread counts, and the recent-contact list,
// answers searches over text messages, and calls the registered observers on the main thread when
// messages arrive, change state, or a conversation changes.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.o.l;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImStore implements MsgService, MsgServiceObserve, LuceneService, TeamService, UserService {
    public static final int CODE_OK = 200;
    /** Empty account or token at login. */
    public static final int CODE_BAD_LOGIN = 302;
    /** Sending while no account is logged in. */
    public static final int CODE_NOT_LOGGED_IN = 403;
    public static final int CODE_NOT_FOUND = 404;
    /** A message without a session, or not built by MessageBuilder. */
    public static final int CODE_BAD_MESSAGE = 414;

    private static final ImStore INSTANCE = new ImStore();

    public static ImStore get() {
        return INSTANCE;
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    public static void onMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    private static final class Session {
        final String id;
        final SessionTypeEnum type;
        final List<ImMessage> messages = new ArrayList<>();
        int unread;
        boolean inRecent;
        long emptyTime;

        Session(String id, SessionTypeEnum type) {
            this.id = id;
            this.type = type;
        }
    }

    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, NimUserInfo> users = new HashMap<>();
    private final Map<String, Team> teams = new HashMap<>();
    private String account;

    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<String>>> userInfoObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<Team>>> teamObservers = new CopyOnWriteArrayList<>();

    private ImStore() {
    }

    // ---------------------------------------------------------------- login and host side

    /** Logs the account in when account and token are both non-empty; fails with CODE_BAD_LOGIN otherwise. */
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty account and token are accepted here at once, unlike the NIM SDK, whose
        // login is checked by its server and answered later.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return CompletedFuture.failed(CODE_BAD_LOGIN);
        }
        List<String> changed;
        synchronized (this) {
            account = info.getAccount();
            changed = knowUser(account, null);
        }
        fireUsers(changed);
        return CompletedFuture.success(info);
    }

    /** Adds a text message from another account (the host's delivery) and fires the observers. */
    public IMMessage receive(String fromAccount, String fromNick, SessionTypeEnum type, String sessionId, String text) {
        if (TextUtils.isEmpty(fromAccount) || TextUtils.isEmpty(sessionId) || type == null) {
            throw new IllegalArgumentException("A message needs a sender and a session");
        }
        ImMessage msg = new ImMessage(sessionId, type, MsgTypeEnum.text, text == null ? "" : text, null, true);
        List<String> changedUsers;
        Team newTeam;
        RecentContact contact;
        synchronized (this) {
            changedUsers = knowUser(fromAccount, fromNick);
            newTeam = type == SessionTypeEnum.Team ? knowTeam(sessionId) : null;
            msg.setSender(fromAccount, users.get(fromAccount).getName());
            Session s = session(sessionId, type, true);
            s.messages.add(msg);
            s.unread++;
            s.inRecent = true;
            contact = contactOf(s);
        }
        fireUsers(changedUsers);
        fireTeam(newTeam);
        fire(receiveObservers, Collections.<IMMessage>singletonList(msg));
        fire(recentObservers, Collections.singletonList(contact));
        return msg;
    }

    /** Sets an account's profile (the host's side: display name and avatar URL) and fires the observers. */
    public void setProfile(String account, String name, String avatar) {
        synchronized (this) {
            users.put(account, new NimUserInfo(account, TextUtils.isEmpty(name) ? account : name, avatar));
        }
        fireUsers(Collections.singletonList(account));
    }

    /** Puts the session among the recent contacts (empty if it has no message yet) and fires the observers when it was not there. */
    public void openSession(String sessionId, SessionTypeEnum type) {
        if (TextUtils.isEmpty(sessionId) || type == null) {
            return;
        }
        List<String> changedUsers;
        Team newTeam;
        RecentContact contact = null;
        synchronized (this) {
            changedUsers = type == SessionTypeEnum.P2P ? knowUser(sessionId, null) : null;
            newTeam = type == SessionTypeEnum.Team ? knowTeam(sessionId) : null;
            Session s = session(sessionId, type, true);
            if (!s.inRecent) {
                s.inRecent = true;
                if (s.messages.isEmpty()) {
                    s.emptyTime = System.currentTimeMillis();
                }
                contact = contactOf(s);
            }
        }
        fireUsers(changedUsers);
        fireTeam(newTeam);
        if (contact != null) {
            fire(recentObservers, Collections.singletonList(contact));
        }
    }

    /** Forgets every account, login, team, session and message; observers stay registered. */
    public synchronized void reset() {
        sessions.clear();
        users.clear();
        teams.clear();
        account = null;
    }

    /** Builds an unsent message of the logged-in account; the sender is set when it is sent. */
    public IMMessage newOutgoing(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        return new ImMessage(sessionId, type, msgType, content, attachment, false);
    }

    // ---------------------------------------------------------------- MsgService

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (!(message instanceof ImMessage) || TextUtils.isEmpty(message.getSessionId()) || message.getSessionType() == null) {
            return CompletedFuture.failed(CODE_BAD_MESSAGE);
        }
        ImMessage msg = (ImMessage) message;
        List<String> changedUsers = null;
        Team newTeam = null;
        RecentContact contact = null;
        // The message is stored and marked success or fail within this call, unlike the NIM SDK,
        // which sends it to its server and reports the outcome later.
        synchronized (this) {
            if (account == null) {
                msg.setStatus(MsgStatusEnum.fail);
            } else {
                msg.setSender(account, users.get(account).getName());
                changedUsers = msg.getSessionType() == SessionTypeEnum.P2P ? knowUser(msg.getSessionId(), null) : null;
                newTeam = msg.getSessionType() == SessionTypeEnum.Team ? knowTeam(msg.getSessionId()) : null;
                Session s = session(msg.getSessionId(), msg.getSessionType(), true);
                if (!s.messages.contains(msg)) {
                    s.messages.add(msg);
                }
                s.inRecent = true;
                msg.setStatus(MsgStatusEnum.success);
                contact = contactOf(s);
            }
        }
        fireUsers(changedUsers);
        fireTeam(newTeam);
        fire(statusObservers, (IMMessage) msg);
        if (contact == null) {
            return CompletedFuture.failed(CODE_NOT_LOGGED_IN);
        }
        fire(recentObservers, Collections.singletonList(contact));
        return CompletedFuture.success(null);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>();
        synchronized (this) {
            for (Session s : sessions.values()) {
                if (s.inRecent) {
                    list.add(contactOf(s));
                }
            }
        }
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return CompletedFuture.success(list);
    }

    @Override
    public synchronized void deleteRecentContact(RecentContact recent) {
        Session s = recent == null ? null : session(recent.getContactId(), recent.getSessionType(), false);
        if (s != null) {
            s.inRecent = false;
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact contact = null;
        synchronized (this) {
            Session s = session(account, sessionType, false);
            if (s == null || s.unread == 0) {
                return;
            }
            s.unread = 0;
            for (ImMessage m : s.messages) {
                if (m.incoming && m.getStatus() == MsgStatusEnum.unread) {
                    m.setStatus(MsgStatusEnum.read);
                }
            }
            if (s.inRecent) {
                contact = contactOf(s);
            }
        }
        if (contact != null) {
            fire(recentObservers, Collections.singletonList(contact));
        }
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        Session s = session(account, sessionType, false);
        if (s != null && !s.messages.isEmpty()) {
            s.emptyTime = s.messages.get(s.messages.size() - 1).getTime();
            s.messages.clear();
            s.unread = 0;
        }
    }

    // ---------------------------------------------------------------- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    /** Called with the accounts whose profile appeared or changed (used by the UIKit's UserInfoHelper). */
    public void observeUserInfoUpdate(Observer<List<String>> observer, boolean register) {
        observe(userInfoObservers, observer, register);
    }

    /** Called with teams that became known (used by the UIKit's TeamDataCache). */
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(teamObservers, observer, register);
    }

    // ---------------------------------------------------------------- LuceneService

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String query, int limit) {
        List<MsgIndexRecord> records = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            synchronized (this) {
                for (Session s : sessions.values()) {
                    ImMessage newest = null;
                    int count = 0;
                    for (ImMessage m : s.messages) {
                        if (matches(m, query)) {
                            newest = m;
                            count++;
                        }
                    }
                    if (newest != null) {
                        records.add(new MsgIndexRecord(newest, count));
                    }
                }
            }
            sortNewestFirst(records);
            if (limit > 0 && records.size() > limit) {
                records = new ArrayList<>(records.subList(0, limit));
            }
        }
        return CompletedFuture.success(records);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String query, SessionTypeEnum sessionType, String sessionId) {
        List<MsgIndexRecord> records = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            synchronized (this) {
                Session s = session(sessionId, sessionType, false);
                if (s != null) {
                    for (ImMessage m : s.messages) {
                        if (matches(m, query)) {
                            records.add(new MsgIndexRecord(m, 1));
                        }
                    }
                }
            }
            sortNewestFirst(records);
        }
        return CompletedFuture.success(records);
    }

    // ---------------------------------------------------------------- TeamService and UserService

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        Team team;
        synchronized (this) {
            team = teams.get(teamId);
        }
        return team == null ? CompletedFuture.<Team>failed(CODE_NOT_FOUND) : CompletedFuture.success(team);
    }

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        synchronized (this) {
            if (accounts != null) {
                for (String a : accounts) {
                    NimUserInfo info = users.get(a);
                    if (info != null) {
                        found.add(info);
                    }
                }
            }
        }
        return CompletedFuture.success(found);
    }

    // ---------------------------------------------------------------- helpers (call with the lock held)

    private Session session(String id, SessionTypeEnum type, boolean create) {
        if (id == null || type == null) {
            return null;
        }
        String key = type.name() + ":" + id;
        Session s = sessions.get(key);
        if (s == null && create) {
            s = new Session(id, type);
            sessions.put(key, s);
        }
        return s;
    }

    private static RecentContact contactOf(Session s) {
        l contact = new l();
        contact.a(s.id);
        contact.a(s.type);
        contact.fill(s.messages.isEmpty() ? null : s.messages.get(s.messages.size() - 1), s.unread, s.emptyTime);
        return contact;
    }

    /** Records the account (named by nick, else by the account) or its new nick; returns it when its profile changed, else null. */
    private List<String> knowUser(String account, String nick) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        NimUserInfo old = users.get(account);
        if (old != null && (TextUtils.isEmpty(nick) || nick.equals(old.getName()))) {
            return null;
        }
        String name = TextUtils.isEmpty(nick) ? account : nick;
        users.put(account, new NimUserInfo(account, name, old == null ? null : old.getAvatar()));
        return Collections.singletonList(account);
    }

    /** Records a team (named by its id) the first time it is seen and returns it, else null. */
    private Team knowTeam(String teamId) {
        if (teams.containsKey(teamId)) {
            return null;
        }
        Team team = new Team(teamId, teamId, null);
        teams.put(teamId, team);
        return team;
    }

    private static boolean matches(ImMessage m, String query) {
        return m.getMsgType() == MsgTypeEnum.text && m.getContent() != null
                && m.getContent().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    private static void sortNewestFirst(List<MsgIndexRecord> records) {
        Collections.sort(records, new Comparator<MsgIndexRecord>() {
            @Override
            public int compare(MsgIndexRecord a, MsgIndexRecord b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private void fireUsers(List<String> accounts) {
        if (accounts != null) {
            fire(userInfoObservers, accounts);
        }
    }

    private void fireTeam(Team team) {
        if (team != null) {
            fire(teamObservers, Collections.singletonList(team));
        }
    }

    private static <T> void fire(final List<Observer<T>> observers, final T event) {
        if (observers.isEmpty()) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> o : observers) {
                    o.onEvent(event);
                }
            }
        });
    }
}
