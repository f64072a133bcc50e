/*
 * Builds and shows one message dialog at a time from the dialog_message layout through a single
 * shared instance. Every public init overload funnels into initDialog, which inflates a fresh
 * view, fills title, content and buttons, and wires the click handlers into a new builder. Because
 * builder, dialog and the description views are fields, each init call replaces the previous
 * dialog's state. The expected order is init, optionally setDescVisi, then showDialogMessage, with
 * dismissDialogMessage clearing the state again.
 */
package com.telnotix.zeju.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.zeju.R;
import com.telnotix.zeju.base.Act_Base;

public class AlertDialogMessageUtils {
    private AlertDialog.Builder builder;
    private LinearLayout ll_dialog_message_desc;
    private EditText et_dialog_message_desc;
    private AlertDialog dialog;
    private static AlertDialogMessageUtils alertDialogMessageUtils;

    public static AlertDialogMessageUtils getInstance() {
        if (alertDialogMessageUtils == null) {
            alertDialogMessageUtils = new AlertDialogMessageUtils();
        }
        return alertDialogMessageUtils;
    }

    public void initDialogMessage(final Context context, final String content, final String ok, OkClickListener okClickListener) {
        initDialog(context, null, content, "", ok, okClickListener, null);
    }

    /**
     * @param context
     * @param content       消息内容
     * @param cancle        取消按钮文字，如没有此参数，表示没有取消按钮
     * @param ok            确定按钮文字
     * @param okClickListener
     */
    public void initDialogMessage(final Context context, final String content, final String cancle, final String ok, OkClickListener okClickListener) {
        initDialog(context, null, content, cancle, ok, okClickListener, null);
    }

    public void initDialogMessage(final Context context, final String content, final String cancle, final String ok, OkClickListener
            okClickListener, CancelClickListener cancelClickListener) {
        initDialog(context, null, content, cancle, ok, okClickListener, cancelClickListener);
    }

    public void initOKDialogMessage(final Context context, final String content, final String ok, OkClickListener okClickListener) {
        // Null cancel text is treated by TextUtils.isEmpty like the empty string passed by the
        // shorter overload, so only OK is shown and the dialog cannot be cancelled.
        initDialog(context, null, content, null, ok, okClickListener, null);
    }

    public void initOKDialogMessage(final Context context, final String content, final String ok, OkClickListener okClickListener, CancelClickListener cancelClickListener) {
        initDialog(context, null, content, null, ok, okClickListener, cancelClickListener);
    }

    /**
     * @param context
     * @param title         标题，为空时不显示标题
     * @param content       消息内容
     * @param cancle        取消按钮文字，如没有此参数，表示没有取消按钮
     * @param ok            确定按钮文字
     * @param okClickListener
     */
    public void initDialogMessage(final Context context, final String title, final String content, final String cancle, final String ok, OkClickListener okClickListener) {
        initDialog(context, title, content, cancle, ok, okClickListener, null);
    }

    public void initDialogMessage(final Context context, final String title, final String content, final String cancle, final String ok, OkClickListener
            okClickListener, CancelClickListener cancelClickListener) {
        initDialog(context, title, content, cancle, ok, okClickListener, cancelClickListener);
    }

    private void initDialog(final Context context, final String title, final String content, final String cancle,
                            final String ok, final OkClickListener okClickListener, final CancelClickListener
                                    cancelClickListener) {
        // Dropping the old builder and dialog makes showDialogMessage build from this call's view
        // instead of re-showing the previous dialog.
        builder = null;
        dialog = null;
        builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_message, null);
        ll_dialog_message_desc = (LinearLayout) view.findViewById(R.id.ll_dialog_message_desc);
        et_dialog_message_desc = (EditText) view.findViewById(R.id.et_dialog_message_desc);
        // The description input starts hidden on every new dialog; setDescVisi reveals it
        // afterwards.
        setDescGone();
        TextView txTitle = (TextView) view.findViewById(R.id.tv_dialog_message_title);
        if (!TextUtils.isEmpty(title)) {
            txTitle.setVisibility(View.VISIBLE);
            txTitle.setText(title);
        } else {
            txTitle.setVisibility(View.GONE);
        }
        TextView txContent = (TextView) view.findViewById(R.id.tv_dialog_message_content);
        txContent.setText(content);
        txContent.setMovementMethod(LinkMovementMethod.getInstance());
        TextView txCancle = (TextView) view.findViewById(R.id.tv_dialog_message_cancle);
        // An empty or null cancel text hides the cancel button and also stops the back key and
        // outside touches from closing the dialog.
        if (TextUtils.isEmpty(cancle)) {
            txCancle.setVisibility(View.GONE);
            builder.setCancelable(false);
        } else {
            txCancle.setVisibility(View.VISIBLE);
            txCancle.setText(cancle);
        }
        TextView txOK = (TextView) view.findViewById(R.id.tv_dialog_message_ok);
        txOK.setText(ok);
        builder.setView(view);
        // && binds tighter than ||, so the dialog is locked when the title is the new-version
        // title with no cancel button, or whenever the content mentions permissions; a permission
        // message with a cancel button is still locked.
        if ("发现新版本".equals(title) && TextUtils.isEmpty(cancle) || content.contains("权限")) {//更新新版本
            builder.setCancelable(false);
            //不让点击返回键
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
        txCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first; for a permission message the context is then finished,
                // which requires it to be an Activity, and only afterwards does the optional
                // cancel listener run.
                dismissDialogMessage();
                if (content.contains("权限")) {
                    ((android.app.Activity) context).finish();
                }
                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
            }
        });
        txOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping OK does not close the dialog, so the listener must call
                // dismissDialogMessage itself; okClickListener must be non-null because it is
                // called without a check.
                okClickListener.okClick();
            }
        });
    }

    /**
     * Only valid after an init call, since the description field is assigned in initDialog.
     */
    public String getDesc() {
        return et_dialog_message_desc.getText().toString().trim();
    }

    public void setDescGone() {
        ll_dialog_message_desc.setVisibility(View.GONE);
    }

    public void setDescVisi() {
        ll_dialog_message_desc.setVisibility(View.VISIBLE);
    }

    /**
     * A dialog that exists but is hidden is shown again; otherwise a new dialog is created from
     * the current builder, and nothing happens when both are null after a dismiss.
     */
    public void showDialogMessage() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else if (builder != null) {
            dialog = builder.show();
        }
    }

    public void dismissDialogMessage() {
        // Clearing both fields means a later showDialogMessage does nothing until the next init
        // call.
        if (dialog == null || !dialog.isShowing()) return;
        dialog.dismiss();
        builder = null;
        dialog = null;
    }

    public interface OkClickListener {

        void okClick();
    }

    public interface CancelClickListener {
        void cancelClick();
    }
}
