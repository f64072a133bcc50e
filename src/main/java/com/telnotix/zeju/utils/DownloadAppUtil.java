/*
 * Downloads the update APK for a given version and launches the system installer, reusing an
 * already downloaded file of that version. download derives the file names from the version, then
 * either installs the existing file or shows a progress dialog and notification and starts an
 * OkHttp download whose callbacks update both. The progress value, dialog and notification builder
 * are fields shared with those callbacks, so initNotify must run before any callback touches the
 * builder.
 */
package com.telnotix.zeju.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;

import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.bean.CheckUpdateBean;
import com.telnotix.zeju.net.OkHttpUtils;
import com.telnotix.zeju.net.okhttp.callback.DownloadCallBack;

import java.io.File;

import okhttp3.Request;

public class DownloadAppUtil {

    private ProgressDialog pd;
    private int currentProgress = 0;
    /**
     * Both the temporary and the final file are written in a zeju directory under the external
     * storage root.
     */
    private String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "zeju";// 保存在sd卡上面的地址
    private String downloadFileName = "songkeshuang" + ".apk" + ".td";
    private String finallyName = "";
    private NotificationCompat.Builder builder;
    //通知的Id
    private int notifyId = 102;

    /**
     * Returns a new object each call, so each download keeps its own progress and notification
     * state.
     */
    public static DownloadAppUtil getInstances() {
        return new DownloadAppUtil();
    }

    public void download(final Context context, CheckUpdateBean checkUpdateBean, final NotificationManager notificationManager) {
        //下载app的名字和本地的名字
        finallyName = "zeju" + checkUpdateBean.getVersion() + ".apk";
        downloadFileName = "zeju" + checkUpdateBean.getVersion() + ".td";
        //如果本地已经存在当前的版本的安装包就直接安装 反之则重新下载
        final File file = new File(downloadPath + "/" + finallyName);
        // isFile is true only for an existing regular file, so a finished download of this version
        // skips the network.
        if (file.isFile()) {
            intallApk(file, context);
        } else {
            initNotify(context);
            pd = new ProgressDialog(context);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("已下载0%...");
            pd.show();
            //下载进行中不允许用户取消更新操作
            pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    //监听则返回true不让取消  否则不进行任何操作
                    if (currentProgress > 0 && currentProgress < 100) {
                        MyToast.instance().show("正在下载中，请稍候");
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            OkHttpUtils.getInstance()
                    .download(checkUpdateBean.getUpdate_url(), new DownloadCallBack(downloadPath, downloadFileName) {
                        @Override
                        public void onError(Request request, Exception e) {
                            pd.dismiss();
                            MyToast.instance().show("下载失败");
                            File apkFile = new File(downloadPath + "/" + downloadFileName);
                            apkFile.delete();
                        }

                        @Override
                        public void onResponse(final File response) {
                            MyToast.instance().show("下载成功，请安装");
                            pd.setMessage("下载完成");
                            pd.dismiss();
                            builder.setContentTitle("下载完成")//设置通知栏标题
                                    .setContentText("进度：" + "100" + "%")
                                    .setTicker("下载完成");

                            // Renaming to the .apk name is what lets the isFile check in download
                            // reuse this file later.
                            response.renameTo(file);
                            Uri uri = Utils.getUri(file, context);
                            Intent intent = new Intent();
                            // NEW_TASK allows starting the installer from a non-Activity context;
                            // the read grant lets it open the URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                    intent, 0);
                            // Tapping the completion notification opens the same install intent
                            // that is also started immediately below.
                            builder.setContentIntent(pendingIntent);
                            notificationManager.notify(notifyId, builder.build());
                            context.startActivity(intent);
                        }

                        @Override
                        public void inProgress(float progress) {
                            // The fraction is scaled and truncated, e.g. 0.457 becomes 45; updates
                            // happen only when the whole percentage grows, so at most once per
                            // percent.
                            int progresss = (int) (progress * 100);
                            if (progresss > currentProgress) {
                                currentProgress = progresss;
                                showNotify(currentProgress, notificationManager);
                                pd.setMessage("已下载" + currentProgress + "%...");
                                pd.setProgress(currentProgress);
                            }
                            MyLog.hs("进度" + progresss);
                        }
                    });
        }
    }

    private void initNotify(Context context) {
        builder = new NotificationCompat.Builder(context);
        // The initial tap intent is an empty Intent; onResponse replaces it with the install
        // intent.
        builder.setWhen(System.currentTimeMillis())//设置通知时间
                .setContentIntent(PendingIntent.getActivity(context, 1, new Intent(), 0))//点击后的意图
                .setAutoCancel(true)//点击后是否取消
                .setOngoing(false)//是否为正在进行的通知
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)//优先级  等级越高 显示在通知列表 越靠前
                .setSmallIcon(R.mipmap.ic_launcher);
    }

    //显示通知   progress：通知进度
    private void showNotify(int progress, NotificationManager notificationManager) {
        builder.setContentTitle("下载中")//设置通知栏标题
                .setContentText("进度：" + progress + "%")
                .setTicker("开始下载");
        // A determinate bar with maximum 100 matches the percentages sent from inProgress.
        builder.setProgress(100, progress, false);
        notificationManager.notify(notifyId, builder.build());
    }

    private void intallApk(File file, Context context) {
        Uri uri = Utils.getUri(file, context);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
