/*
 * Builds and shows one message dialog at a time from the dialog_message layout, through a shared
 * instance created on first use. Each initDialogMessage and initOKDialogMessage overload forwards
 * to initDialog with a null title or a blank or null cancel label. initDialog only prepares the
 * builder, so the caller must then call showDialogMessage. The dialog, the builder and the
 * description views are fields of the shared instance. A new initDialog therefore replaces any
 * earlier dialog, and getDesc, setDescGone and setDescVisi act on the layout built last.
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

public class UpdateMessageUtils {
    private static UpdateMessageUtils updateMessageUtils;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;

    private LinearLayout ll_dialog_message_desc;
    private EditText et_dialog_message_desc;

    /**
     * Created on the first call and reused afterwards, so dialog state carries over between
     * callers.
     */
    public static UpdateMessageUtils getInstance() {
        if (updateMessageUtils == null) {
            updateMessageUtils = new UpdateMessageUtils();
        }
        return updateMessageUtils;
    }

    /**
     * 没有关闭按钮的弹出框
     */
    public void initDialogMessage(Context context, String content, String ok,
                                  OkClickListener okClickListener) {
        // An empty cancel label hides the close button and makes the dialog non-cancelable, the
        // same effect as the null passed by initOKDialogMessage.
        initDialog(context, null, content, "", ok, okClickListener, null);
    }

    /*
     * 有关闭按钮的弹出框
     */
    public void initDialogMessage(Context context, String content, String cancel,
                                  String ok, OkClickListener okClickListener) {
        initDialog(context, null, content, cancel, ok, okClickListener, null);
    }

    /*
     * 有关闭按钮的弹出框
     */
    public void initDialogMessage(Context context, String content, String cancel,
                                  String ok, OkClickListener okClickListener,
                                  CancelClickListener cancelClickListener) {
        initDialog(context, null, content, cancel, ok, okClickListener, cancelClickListener);
    }


    /**
     * 没有关闭按钮的弹出框
     */
    public void initOKDialogMessage(Context context, String content, String ok,
                                    OkClickListener okClickListener) {
        initDialog(context, null, content, null, ok, okClickListener, null);
    }

    /**
     * 没有关闭按钮的弹出框
     */
    public void initOKDialogMessage(Context context, String content, String ok,
                                    OkClickListener okClickListener, CancelClickListener cancelClickListener) {
        initDialog(context, null, content, null, ok, okClickListener, cancelClickListener);
    }

    /**
     * 有关闭按钮的弹出框  有标题的
     */
    public void initDialogMessage(Context context, String title, String content,
                                  String cancel, String ok, OkClickListener okClickListener) {
        initDialog(context, title, content, cancel, ok, okClickListener, null);
    }

    /**
     * 有关闭按钮的弹出框  有标题的
     */
    public void initDialogMessage(Context context, String title, String content,
                                  String cancel, String ok, OkClickListener okClickListener, CancelClickListener cancelClickListener) {
        initDialog(context, title, content, cancel, ok, okClickListener, cancelClickListener);
    }

    private void initDialog(final Context context, String title, final String content,
                            String cancel, String ok, final OkClickListener okClickListener, final CancelClickListener cancelClickListener) {
        // Dismissing first closes a dialog still showing from an earlier call.
        dismissDialogMessage();
        // dismissDialogMessage clears the fields only for a showing dialog, so these lines also
        // drop a built but hidden one; otherwise showDialogMessage would reshow that older dialog
        // instead of using the new builder.
        builder = null;
        dialog = null;
        builder = new AlertDialog.Builder(context);
        View root_version = View.inflate(context, R.layout.dialog_message, null);
        ll_dialog_message_desc = (LinearLayout) root_version.findViewById(R.id.ll_dialog_message_desc);
        et_dialog_message_desc = (EditText) root_version.findViewById(R.id.et_dialog_message_desc);
        // The description input starts hidden on every build; call setDescVisi after initDialog to
        // show it, and getDesc to read its trimmed text.
        setDescGone();
        TextView tv_dialog_message_title = (TextView) root_version.findViewById(R.id.tv_dialog_message_title);
        if (!TextUtils.isEmpty(title)) {
            tv_dialog_message_title.setVisibility(View.VISIBLE);
            tv_dialog_message_title.setText(title);
        } else {
            tv_dialog_message_title.setVisibility(View.GONE);
        }
        //设置显示的消息信息
        TextView tv_dialog_update = (TextView) root_version.findViewById(R.id.tv_dialog_message_content);
        tv_dialog_update.setText(content);
        // LinkMovementMethod lets links in the content text respond to taps.
        tv_dialog_update.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView tv_dialog_close = (TextView) root_version.findViewById(R.id.tv_dialog_message_cancle);

        // TextUtils.isEmpty treats null and "" alike, so both hide the close button, and
        // setCancelable(false) then keeps back presses and outside taps from closing the dialog.
        if (TextUtils.isEmpty(cancel)) {
            tv_dialog_close.setVisibility(View.GONE);
            builder.setCancelable(false);
        } else {
            tv_dialog_close.setVisibility(View.VISIBLE);
            tv_dialog_close.setText(cancel);
        }

        final TextView tv_dialog_message_ok = (TextView) root_version.findViewById(R.id.tv_dialog_message_ok);
        tv_dialog_message_ok.setText(ok);
        builder.setView(root_version);

        // && binds tighter than ||, so this holds for a "发现新版本" title with no cancel label, or for
        // any content containing "权限"; content must be non-null here, and the key listener then
        // consumes every key, including back.
        if ("发现新版本".equals(title) && TextUtils.isEmpty(cancel) || content.contains("权限")) {
            builder.setCancelable(false);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return true;
                }
            });
        }

        tv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs; for content containing "权限" the
                // context is cast to Act_Base and finished, so such dialogs need an Act_Base
                // context.
                dismissDialogMessage();
                //取消权限提示时关闭当前页面
                if (content.contains("权限")) {
                    ((Act_Base) context).finish();
                }
                if (cancelClickListener != null)
                    cancelClickListener.cancelClick();
            }
        });

        tv_dialog_message_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button does not dismiss the dialog; the listener must call
                // dismissDialogMessage itself if the dialog should close, and a null listener
                // fails on tap.
                okClickListener.okClick();
            }
        });
    }

    public String getDesc() {
        // Only valid after initDialog has set this field.
        return et_dialog_message_desc.getText().toString().trim();
    }

    public void setDescGone() {
        ll_dialog_message_desc.setVisibility(View.GONE);
    }

    public void setDescVisi() {
        ll_dialog_message_desc.setVisibility(View.VISIBLE);
    }

    public void showDialogMessage() {
        // Reuses a hidden dialog, otherwise shows from the builder; a showing dialog stays as it
        // is. After dismissDialogMessage both are null, so showing again needs a new initDialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else if (dialog == null && builder != null) {
            dialog = builder.show();
        }
    }

    public void dismissDialogMessage() {
        // A built but hidden dialog keeps its references here, so a later showDialogMessage can
        // show it again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            builder = null;
            dialog = null;
        }
    }

    public interface OkClickListener {
        void okClick();
    }

    public interface CancelClickListener {
        void cancelClick();
    }
}
