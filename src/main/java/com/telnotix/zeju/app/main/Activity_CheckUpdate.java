/*
 * Shows the newest app version and its change log, then lets the user download and install it. The
 * version comes from the launching Intent or, when absent, from an asynchronous request whose
 * callback fills the screen. On the download button, the server build number is compared with the
 * installed version code; the user is then warned whether the phone is on WIFI or mobile data
 * before confirming. Confirming either starts a download through DownloadAppUtil or installs the
 * APK that is already saved, depending on currentProgress.
 */
package com.telnotix.zeju.app.main;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.bean.CheckUpdateBean;
import com.telnotix.zeju.base.Activity_Base;
import com.telnotix.zeju.json.JsonParser;
import com.telnotix.zeju.json.ObjectWrap;
import com.telnotix.zeju.net.OkHttpUtils;
import com.telnotix.zeju.net.okhttp.callback.StringCallback;
import com.telnotix.zeju.utils.AlertDialogMessageUtils;
import com.telnotix.zeju.utils.DownloadAppUtil;
import com.telnotix.zeju.utils.MyToast;
import com.telnotix.zeju.utils.NetUtil;
import com.telnotix.zeju.utils.StatusBarUtil;
import com.telnotix.zeju.utils.Utils;

import java.io.File;
import java.util.HashMap;

import okhttp3.Request;

public class Activity_CheckUpdate extends Activity_Base{

    /**
     * Read by the confirm callback: 0 starts a download and 100 installs the saved file; any other
     * value does nothing.
     */
    private int currentProgress = 0;
    private ProgressDialog pd;
    private CheckUpdateBean onlineVersion;
    private TextView tv_check_update_version_name;
    private TextView tv_check_update_log;

    /**
     * Folder for the downloaded APK; processLogic creates it if needed, and the install path is
     * this folder plus downloadFileName.
     */
    private String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zeju";
    private String downloadFileName = "songkeshuang.apk";

    /**
     * Assigned only in initNotify, so showNotify needs initNotify to have run first.
     */
    private NotificationCompat.Builder builder;
    private int notifyId = 102;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_check_update);
    }

    @Override
    protected void findViewById() {
        tv_check_update_version_name = (TextView) findViewById(R.id.tv_check_update_version_name);
        tv_check_update_log = (TextView) findViewById(R.id.tv_check_update_log);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.fl_base_finish).setOnClickListener(this);
        findViewById(R.id.tv_check_update_download).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        StatusBarUtil.darkMode(this,Color.WHITE,1f);
        StatusBarUtil.setPaddingSmart(this,findViewById(R.id.toolbar));

        // A caller that already has the version info passes it here, which saves a network round
        // trip.
        onlineVersion = (CheckUpdateBean) getIntent().getSerializableExtra("onlineVersion");
        if(onlineVersion == null){
            getVsersion();
        }
        // Checked again rather than using else: when the request runs, onlineVersion is still null
        // here, and its callback calls initView itself.
        if(onlineVersion != null){
            initView();
        }
        File destDir = new File(downloadPath);
        // mkdir creates only the last folder level, under the external storage root.
        if (!destDir.exists()&&!destDir.isDirectory()) {
            destDir.mkdir();
        }

    }
    private void initView(){
        tv_check_update_version_name.setText(onlineVersion.getVersion());
        tv_check_update_log.setText(onlineVersion.getLog());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_base_finish:
                finish();
                break;
            case R.id.tv_check_update_download:
                // Tapping before the request returns does nothing.
                if(onlineVersion == null){//版本信息还未取到
                    break;
                }
                // An update exists only when the server build number is strictly greater: server
                // 12 against installed 11 shows the dialog, while 11 against 11 shows the
                // up-to-date toast.
                if(onlineVersion.getBuild_version() > Utils.getVersionCode(mContext)){//有新版本

                    if(!NetUtil.isNetwork(mContext)){
                        MyToast.instance().show("请检查网络连接");
                        return;
                    }

                    String message;

                    // Only the message prefix depends on the network type; with either prefix the
                    // confirm dialog offers the same choices.
                    if(NetUtil.isWifi(mContext)){
                        message = "当前为WIFI网络下，";
                    }else {
                        message = "当前为2G/3G/4G网络下，";
                    }
                    AlertDialogMessageUtils.getInstance()
                            .initDialogMessage(mContext, message+"是否下载更新？", "取消", "确定",
                                    new AlertDialogMessageUtils.OkClickListener() {
                                        @Override
                                        public void okClick() {
                                            // The dialog is closed before acting, so the download
                                            // or the installer starts with no dialog on screen.
                                            AlertDialogMessageUtils.getInstance().dismissDialogMessage();
                                            if(currentProgress == 0){
                                                download();
                                            }else if(currentProgress == 100){//安装
                                                File file = new File(downloadPath+"/"+downloadFileName);
                                                intallApk(file);
                                            }
                                        }
                                    });
                    AlertDialogMessageUtils.getInstance().showDialogMessage();
                }else {
                    MyToast.instance().show("已是最新版本");
                }
                break;
        }
    }

    private void getVsersion(){
        HashMap<String, String> parameters = new HashMap<>();
        // The request asks for the version of system type 1 from check_for_update.json.
        parameters.put("system", "1");

        OkHttpUtils.getInstance().get("check_for_update.json", parameters, new StringCallback() {
            @Override
            public void onError(Request call, Exception e) {
                // On failure nothing is shown, and onlineVersion stays null, so the download
                // button keeps doing nothing.
                super.onError(call, e);
            }
            @Override
            public void onResponse(String response) {
                JsonParser parser = new JsonParser();
                ObjectWrap<CheckUpdateBean> wrap = parser.json2Bean(response, CheckUpdateBean.class);
                // Only code 200 is accepted; any other code leaves the screen with a toast, since
                // there would be no version to show.
                if (wrap.getCode() == 200) {
                    onlineVersion = wrap.getData();
                    initView();
                } else {
                    //网络获取版本信息有误
                    Toast.makeText(Activity_CheckUpdate.this, "获取版本信息有误", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }



    /**
     * 下载更新
     */
    private void download(){
        // An empty or null update URL stops here before DownloadAppUtil is called.
        if(TextUtils.isEmpty(onlineVersion.getUpdate_url())){
            Toast.makeText(mContext, "下载连接有误，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadAppUtil.getInstances().download(mContext,onlineVersion,mNotificationManager);
    }

    private void initNotify(){
        builder = new NotificationCompat.Builder(mContext);
        builder.setWhen(System.currentTimeMillis());
        Intent notificationIntent = new Intent();
        // The PendingIntent wraps an empty Intent, so tapping the notification only dismisses it
        // through auto-cancel.
        builder.setContentIntent(PendingIntent.getActivity(mContext, 1, notificationIntent,
                0));
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setPriority(Notification.PRIORITY_DEFAULT);

        builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    private void showNotify(int progress) {
        // For progress 42 the text reads the progress label followed by 42%, and the bar is 42 of
        // 100 with a determinate style.
        builder.setContentTitle("下载中").setContentText("进度："+progress+"%").setTicker("开始下载");
        builder.setProgress(100, progress, false);
        // Reusing notifyId updates the same notification in place instead of stacking a new one
        // for each step.
        mNotificationManager.notify(notifyId, builder.build());
    }

    private void intallApk(File file) {
        // Hands the file to the system as ACTION_VIEW with the APK MIME type, so the package
        // installer screen opens.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        startActivity(intent);
    }
}
