/*
 * Opens when a message notification is tapped and decides where to go, then always finishes
 * itself. Nothing is opened unless the stored TOKEN preference is non-empty. A null message list
 * or more than one message records an analytics event and returns to the main screen; a single
 * message opens its one-to-one or group chat.
 */
package com.telnotix.zeju.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telnotix.zeju.base.AdvisorApplication;
import com.telnotix.zeju.base.UMConstant;

import java.util.ArrayList;

public class ParseNimNotificationActivity extends FragmentActivity {

    private static final String EXTRA_APP_QUIT = "APP_QUIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseNotifyIntent();
    }

    private void parseNotifyIntent() {
        Intent intent = getIntent();
        // The SDK puts the tapped messages in this extra; without it the activity just closes.
        if (intent != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            if (!TextUtils.isEmpty(AdvisorApplication.preference.getString("TOKEN", ""))){
                ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (messages == null || messages.size() > 1) {
                    //多条消息时回到主界面
                    AdvisorApplication.getInstance().umEventRecord("",UMConstant.UM_MOB_CLICK_EVENT_ID402);
                    Intent mainIntent = new Intent(ParseNimNotificationActivity.this,Act_Main.class);
                    // CLEAR_TOP brings back an existing main screen instead of stacking a new one
                    // on top.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Set before starting the main screen so it can tell it was reopened from a
                    // message notification.
                    AdvisorApplication.messageIsResume = true;
                    startActivity(mainIntent);
                } else {
                    if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                        IMMessage message = messages.get(0);
                        //这个位置写的是  点击收到的消息跳转到消息界面
                        switch (message.getSessionType()) {
                            case P2P:
                                SessionHelper.startP2PSession(this, message.getSessionId());
                                break;
                            case Team:
                                SessionHelper.startTeamSession(this, message.getSessionId());
                                break;

                            default:
                                break;
                        }

                    }
                }
            }
        }
        // Reached on every path, so this activity never stays on screen.
        finish();
    }



}
