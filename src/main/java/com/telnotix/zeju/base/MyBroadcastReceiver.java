/*
 * Handles JPush broadcasts by action. Registration and custom messages are only logged. An
 * arriving notification is parsed for a forced-logout flag and an IM id, and an opened
 * notification is parsed through GsonService into BroadcastBean to choose which activity to start.
 * Both the logout dialog and the new-consultation prompt appear on the first activity in
 * AdvisorApplication.activitys, and are skipped when that list is null or empty. logOutDialog
 * builds the logout dialog and stores it in the static lastDialog, which its buttons dismiss.
 */
package com.telnotix.zeju.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.netease.nim.demo.session.SessionHelper;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.Act_Main;
import com.telnotix.zeju.app.main.Act_Welcome;
import com.telnotix.zeju.app.main.Activity_CheckUpdate;
import com.telnotix.zeju.app.service.LoginService;
import com.telnotix.zeju.base.bean.BroadcastBean;
import com.telnotix.zeju.utils.AlertDialogMessageUtils;
import com.telnotix.zeju.utils.MyLog;
import com.telnotix.zeju.utils.Utils;
import com.telnotix.zeju.utils.popup.RedEnvelopesPop;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义JPush接收器
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    private RedEnvelopesPop redEnvelopesPop;
    /**
     * Static, so it is shared by every receiver instance and always refers to the dialog most
     * recently built by logOutDialog.
     */
    private static Dialog lastDialog;
    /**
     * Set from the extras in receivingNotification. If the JSON fails to parse first, it keeps
     * this instance's earlier value, which is empty on a new instance.
     */
    String imId = "";
    String im_customer_name = "";

    private NotificationManager nm;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();

        String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        // Dispatches on the action; any other action is only logged.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            Log.d(TAG, "接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            Log.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

            openNotification(context, bundle);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        // The extras JSON is expected to carry the keys logout, id and type.
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + extras);
        String im_type = "";
        boolean logout = false;
        try {
            JSONObject json = new JSONObject(extras);
            // optBoolean returns false and optString returns "" when a key is absent, so a message
            // without "logout" is not treated as a logout.
            logout = json.optBoolean("logout");//是否是强制下线
            imId = json.optString("id");//imid 不为空且type为im跳转会话详情
            im_type = json.optString("type");
            MyLog.hs("logout_Json-->强制退出" + logout);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.hs("logout_Json-->收到消息但不是强制退出或者解析字段失败");
        }
        if (logout) {//退出
            force_logout(message);
            // A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
            // an activity from it.
            Intent main = new Intent(context, Act_Main.class);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
        // This check is independent of the logout branch, so one notification can trigger both.
        if (!TextUtils.isEmpty(imId) && "im".equals(im_type)) {//跳转到会话
            List<Activity> activities = AdvisorApplication.activitys;
            if (null != activities && activities.size() > 0) {
                final Activity activity = activities.get(0);
                if (activity == null)
                    return;
                //保存当前id
                final String saveImId = imId + "_newtask";
                final AlertDialogMessageUtils dialogMessageUtils = AlertDialogMessageUtils.getInstance();
                // Shown through the shared AlertDialogMessageUtils instance on the first tracked
                // activity; openNotification dismisses the same instance.
                dialogMessageUtils.initDialogMessage(activity, "提示", "您有新的客户咨询，请及时回复", "忽略", "确定", new AlertDialogMessageUtils.OkClickListener() {
                    @Override
                    public void okClick() {
                        // Uses saveImId, which was captured when the dialog was built, so a later
                        // notification that rewrites imId does not change the session opened here.
                        // The "_newtask" suffix matches the one used in openNotification.
                        SessionHelper.startP2PSession(context, saveImId);
                        dialogMessageUtils.dismissDialogMessage();
                    }
                });
                dialogMessageUtils.showDialogMessage();
            }
        }
    }

    private void openNotification(Context context, Bundle bundle) {
        try {
            // GsonService returns null if parsing fails, and the check below then sends the user
            // to the welcome screen.
            BroadcastBean broadcastBean = GsonService.parseJson(bundle.getString(JPushInterface.EXTRA_EXTRA), BroadcastBean.class);

            if (broadcastBean == null || broadcastBean.getCategory() == null || broadcastBean.getType() == null) {
                Intent intent = new Intent(context, Act_Welcome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            Intent intent = null;
            // Only the "message" category is split further by type. For example, category
            // "message" with type "update" opens Activity_CheckUpdate, and any other category
            // opens Act_Welcome.
            switch (broadcastBean.getCategory()) {
                case "message":
                    switch (broadcastBean.getType()) {
                        case "im":
                            SessionHelper.startP2PSession(context, broadcastBean.getId() + "_newtask");
                            // Closes the prompt that receivingNotification may have shown for the
                            // same message.
                            AlertDialogMessageUtils.getInstance().dismissDialogMessage();
                            break;
                        case "logout": {//处理退出
                            // Leaves intent null, so nothing is started for this type.
                            break;
                        }
                        case "update": {//跳转升级
                            intent = new Intent(context, Activity_CheckUpdate.class);
                            break;
                        }
                        // Unknown types go to the welcome screen, with the type passed along as
                        // the "type" extra.
                        default:
                            intent = new Intent(context, Act_Welcome.class).putExtra("type", broadcastBean.getType());
                            break;
                    }
                    break;
                default:
                    intent = new Intent(context, Act_Welcome.class);
                    break;
            }
            // intent stays null for the "im" and "logout" types; NEW_TASK is added because this is
            // a receiver context.
            if (intent != null) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            // Any exception, including a failed startActivity, is only printed.
            e.printStackTrace();
        }
    }

    //显示强制退出的dialog
    public static void force_logout(String message) {
        // Builds a dialog that cannot be cancelled, on the first tracked activity. "退出" ends the
        // process with System.exit(0). "重新登录" closes the dialog and starts LoginService, as my
        // center's login prompt does.
        List<Activity> activities = AdvisorApplication.activitys;
        if (null != activities && activities.size() > 0) {
            final Activity activity = activities.get(0);
            if (activity == null)
                return;
            MyLog.hs("收到了注销的推送");
            // A null or empty message is replaced with fixed default text.
            Dialog dialog = logOutDialog(activity, "下线通知", TextUtils.isEmpty(message) ? "您的帐号已下线！" : message,
                    "退出", "重新登录", new MyOnClickListener() {

                        @Override
                        public void onPositiveBtClick() {//退出
                            System.exit(0);
                        }

                        @Override
                        public void onNegativeBtClick() {
                            Utils.startService(activity, new Intent(activity, LoginService.class));
                        }
                    });
            dialog.setCancelable(false);
            // show() can throw, for example when the activity's window token is no longer valid;
            // such a failure is only printed.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //创建下线提示的dialog，由调用方负责显示
    public static Dialog logOutDialog(Context context, String title, String message, String okString, String cancelString, final MyOnClickListener clickListener) {
        // The caller must show the returned dialog. The click handlers refer to the static
        // lastDialog, which is assigned further down before any click can happen; a later call
        // replaces it.
        View v = View.inflate(context, R.layout.myrounddialog, null);
        // The commit button gets okString and triggers onPositiveBtClick; the cancel button gets
        // cancelString and triggers onNegativeBtClick.
        TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) v.findViewById(R.id.dialog_message);
        TextView dialog_cancel = (TextView) v.findViewById(R.id.dialog_cancel);
        TextView dialog_commit = (TextView) v.findViewById(R.id.dialog_commit);
        dialog_title.setText(title);
        dialog_message.setText(message);
        dialog_commit.setText(okString);
        dialog_cancel.setText(cancelString);
        dialog_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and a null clickListener just
                // closes it.
                lastDialog.dismiss();
                if (null != clickListener) {
                    clickListener.onPositiveBtClick();
                }
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lastDialog.dismiss();
                if (null != clickListener) {
                    clickListener.onNegativeBtClick();
                }
            }
        });
        // Themed with R.style.dialog; the inflated view becomes its whole content.
        lastDialog = new Dialog(context, R.style.dialog);
        lastDialog.setContentView(v);
        return lastDialog;
    }

    /**
     * dialog的点击接口。
     */
    public interface MyOnClickListener {
        /**
         * Runs after the commit button is clicked and lastDialog has been dismissed.
         */
        void onPositiveBtClick();

        /**
         * Runs after the cancel button is clicked and lastDialog has been dismissed.
         */
        void onNegativeBtClick();
    }


}
