/*
 * Builds an alert dialog with an optional title, a scrollable list of strings marked as
 * single-choice or multi-choice, an optional cancel button, an OK button and a hidden text field.
 * Callers run one of the init overloads, then showDialogMessage. initDialog inflates the view and
 * wires the adapter and buttons. The adapter reads and writes the selection state held by the
 * outer object. After OK, callers read the choice through getmSelectPosition or getSelectList and
 * the text through getDesc. Selection state survives re-init, so callers reset it with the setters
 * when a fresh choice is needed.
 */
package com.telnotix.zeju.view.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.zeju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有列表的dialog
 */
public class AlertDialogMessageList {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Context used to inflate both the dialog and its rows; it is replaced on each init.
     */
    private Context mContent;
    private EditText et_dialog_message_desc;
    private LinearLayout ll_dialog_message_desc;
    /**
     * Chooses the mode: true marks one row by index, false toggles rows by their text. The adapter
     * reads it on every bind and click.
     */
    private boolean isRadio = true;
    /**
     * Index of the marked row in single-choice mode; it starts at 0, so the first row shows as
     * chosen before any tap.
     */
    private int mSelectPosition = 0;
    /**
     * Texts of the rows ticked in multi-choice mode; rows with equal text share one entry, so
     * tapping one ticks both.
     */
    private List<String> selectList = new ArrayList<>();

    /**
     * All overloads route to initDialog; a null or empty title hides the title, and a null or
     * empty cancel text hides the cancel button.
     */
    public void initDialogMessage(Context context, List<String> list, String cancle, String ok, OkClickListener okClick) {
        initDialog(context, null, list, cancle, ok, okClick, null);
    }

    public void initDialogMessage(Context context, List<String> list, String cancle, String ok, OkClickListener okClick, CancelClickListener cancelClickListener) {
        initDialog(context, null, list, cancle, ok, okClick, cancelClickListener);
    }

    public void initOKDialogMessage(Context context, List<String> list, String ok, OkClickListener okClick) {
        initDialog(context, null, list, null, ok, okClick, null);
    }

    public void initOKDialogMessage(Context context, List<String> list, String ok, OkClickListener okClick, CancelClickListener cancelClickListener) {
        initDialog(context, null, list, null, ok, okClick, cancelClickListener);
    }


    public void initDialogMessage(Context context, String title, List<String> list, String cancle, String ok, OkClickListener okClick) {
        initDialog(context, title, list, cancle, ok, okClick, null);
    }

    public void initDialogMessage(Context context, String title, List<String> list, String cancle, String ok, OkClickListener okClick, CancelClickListener cancelClickListener) {
        initDialog(context, title, list, cancle, ok, okClick, cancelClickListener);
    }

    /**
     * 初始化dialog
     */
    private void initDialog(Context context, String title, List<String> list, String cancle, String ok, final OkClickListener okClick, final CancelClickListener cancelClick) {
        // Every init closes the old dialog, builds a new builder and view and drops the old dialog
        // reference. isRadio, mSelectPosition and selectList are kept across calls.
        dismissDialogMessage();
        mContent = context;
        builder = null;
        dialog = null;
        builder = new AlertDialog.Builder(mContent);
        View view = View.inflate(mContent, R.layout.dialog_message_list, null);
        ll_dialog_message_desc = view.findViewById(R.id.ll_dialog_message_desc);
        et_dialog_message_desc = view.findViewById(R.id.et_dialog_message_desc);
        // The text field starts hidden on every init, so setDescVisi must be called after init to
        // show it.
        setDescGone();

        TextView tv_title = view.findViewById(R.id.tv_dialog_message_title);
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_dialog_message_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContent);
        recyclerView.setLayoutManager(linearLayoutManager);
        MyAdapter myAdapter = new MyAdapter(list);
        recyclerView.setAdapter(myAdapter);

        TextView tv_cancle = view.findViewById(R.id.tv_dialog_message_cancle);
        // Not cancelable, so the back key and outside touches leave the dialog open; the cancel
        // button or dismissDialogMessage close it.
        builder.setCancelable(false);
        //如果取消文字为空 则不显示取消按钮
        if (TextUtils.isEmpty(cancle)) {
            tv_cancle.setVisibility(View.GONE);
        } else {
            tv_cancle.setVisibility(View.VISIBLE);
            tv_cancle.setText(cancle);
        }
        TextView tv_ok = view.findViewById(R.id.tv_dialog_message_ok);
        tv_ok.setText(ok);
        builder.setView(view);
        builder.setCancelable(false);
        // Cancel dismisses first and then runs the optional callback.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialogMessage();
                if (cancelClick != null) {
                    cancelClick.cancelClick();
                }
            }
        });
        // OK does not dismiss; the listener reads the selection and calls dismissDialogMessage
        // itself. okClick is called without a null check, so it must be given.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okClick.okClick();
            }
        });
    }

    /**
     * Adapter over the caller's list, held by reference rather than copied. Its marks come from
     * isRadio, mSelectPosition and selectList in the outer object.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<String> mData = new ArrayList<>();

        public MyAdapter(List<String> data) {
            this.mData = data;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContent).inflate(R.layout.item_alert_dialog_message_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, final int position) {
            // Each tap rebinds the whole list. Example in single-choice mode: mSelectPosition is 0
            // and the user taps row 2, so it becomes 2, and rows 0 and 2 redraw with swapped
            // icons.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRadio) {
                        mSelectPosition = position;
                    } else {
                        if (selectList.contains(mData.get(position))) {
                            selectList.remove(mData.get(position));
                        } else {
                            selectList.add(mData.get(position));
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // Single-choice compares the index; multi-choice checks the text against selectList,
            // so a preset entry marks every row with that text.
            if (isRadio) {
                if (position == mSelectPosition) {
                    holder.ivItemAlertDialogMessageListIsSelect.setImageResource(R.mipmap.danxuan_yixuan);
                } else {
                    holder.ivItemAlertDialogMessageListIsSelect.setImageResource(R.mipmap.danxuan_weixuan);
                }
            } else {
                if (selectList.contains(mData.get(position))) {
                    holder.ivItemAlertDialogMessageListIsSelect.setImageResource(R.mipmap.danxuan_duigou);
                } else {
                    holder.ivItemAlertDialogMessageListIsSelect.setImageResource(R.mipmap.danxuan_weixuan);
                }
            }
            holder.tvItemAlertDialogMessageListContent.setText(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_item_alert_dialog_message_list_is_select)
            ImageView ivItemAlertDialogMessageListIsSelect;
            @BindView(R.id.tv_item_alert_dialog_message_list_content)
            TextView tvItemAlertDialogMessageListContent;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Returns the trimmed text of the field; the field exists only after an init has inflated the
     * view.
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

    public void setDescVisi(String hint) {
        ll_dialog_message_desc.setVisibility(View.VISIBLE);
        et_dialog_message_desc.setHint(hint);
    }


    public boolean isRadio() {
        return isRadio;
    }

    public void setRadio(boolean radio) {
        isRadio = radio;
    }

    /**
     * dialog 是否显示
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示对话框
     */
    public void showDialogMessage() {
        // A built but hidden dialog is shown again, and a showing one stays as it is. Otherwise
        // builder.show() creates and shows one, and nothing happens before initDialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.dismiss();
            dialog.show();
        } else {
            if (dialog == null && builder != null) {
                // builder.show() both creates and shows the dialog, and this is the only place
                // dialog is assigned. initDialog resets it to null, so the next show builds from
                // the new builder.
                dialog = builder.show();
            }
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismissDialogMessage() {
        // Only hides; the dialog and builder are kept, so showDialogMessage can show the same
        // instance again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * ok点击事件
     */
    public interface OkClickListener {
        void okClick();
    }

    /**
     * 取消点击事件
     */
    public interface CancelClickListener {
        void cancelClick();
    }

    public List<String> getSelectList() {
        return selectList;
    }

    /**
     * Replaces the list the adapter reads and writes, so later taps change the given list itself.
     */
    public void setSelectList(List<String> selectList) {
        this.selectList = selectList;
    }

    public int getmSelectPosition() {
        return mSelectPosition;
    }

    /**
     * No range check: an index outside the list leaves every row unmarked, because no position
     * equals it.
     */
    public void setmSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
    }

}
