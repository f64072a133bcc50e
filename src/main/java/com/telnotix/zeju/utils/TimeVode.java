/*
 * Runs a 50-second countdown on a Button, or on an optional TextView, for a resend control.
 * timer_show saves the button text, disables the button and schedules a java.util.Timer task every
 * second. Each tick takes the next count from getInt and posts a ButtonTextFresh to the Handler,
 * which updates the text on the Handler's thread. The handler field uses the no-arg Handler
 * constructor, so a TimeVode must be built on a thread with a Looper. When the count reaches 0,
 * message 1 restores and re-enables the button, hides tv_time and cancels the timer.
 */
package com.telnotix.zeju.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimeVode {
    private Context context;//上下文
    private Button bt_vode;//定时器标题
    private Timer timer;//定时器
    private int time;//定时器时间
    private String btnMsg = ""; //Button上的msg
    private TextView tv_time;

    public TimeVode(Context context, Button bt_vode) {
        this.context = context;
        this.bt_vode = bt_vode;

    }

    public TimeVode(Context context, Button bt_vode, TextView tv_time) {
        this.context = context;
        this.bt_vode = bt_vode;
        this.tv_time = tv_time;
    }

    private int getInt() {
        // Post-decrement returns the value before lowering it, so the ticks see 50, 49, … down to
        // 0.
        return time--;
    }

    public void timer_show() {
        time = 50;
        btnMsg = bt_vode.getText().toString();
        bt_vode.setEnabled(false);
        timer = new Timer();
        // The first tick runs after 1 ms, so the text changes almost at once; reaching 0 takes 50
        // more seconds.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                //都是拿到ui线程去执行操作
                int iMsg = getInt();
                // The text update is queued before message 1, so "(0)" shows briefly before the
                // original text returns.
                handler.post(new ButtonTextFresh(iMsg));
                if (iMsg == 0) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }, 1, 1000);
    }

    //主线程的Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                bt_vode.setEnabled(true);
                bt_vode.setText(btnMsg);
                if (tv_time != null) tv_time.setVisibility(View.GONE);
                timer.cancel();
            }
        }
    };
    //更新Button的值
    class ButtonTextFresh implements Runnable {
        private int iMsg;

        public ButtonTextFresh(int iMsg) {
            this.iMsg = iMsg;
        }

        @Override
        public void run() {
            //显示新的字符串到控件上
            if (tv_time == null)
                bt_vode.setText(btnMsg + "(" + iMsg + ")");
            else
                tv_time.setText("短信校验码已发出，如果没有收到，可在" + iMsg + "秒后要求系统重新发送");
        }
    }

}
