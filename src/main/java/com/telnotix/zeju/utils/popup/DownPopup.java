/*
 * Drop-down list popup that shows strings under an anchor view and reports the position of the
 * tapped row. initPopup must run before show, disimms or isShowing, because it creates the
 * PopupWindow they use and stores the strings DownPopupAdapter reads for its rows. Row taps go to
 * the OnPopClick set through setPopClickListener. On dismissal the host window's alpha is set to 1
 * before the optional OnDismissListener is called, so the context has to be an Activity.
 */
package com.telnotix.zeju.utils.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnotix.zeju.R;

import java.util.Arrays;
import java.util.List;

public class DownPopup {

    private Context      context;
    private PopupWindow  popupWindow;
    /**
     * Called on every row tap without a null check, so it must be set before the list can be
     * tapped.
     */
    private OnPopClick           popClick;
    private OnDismissListener    dismissListener;
    private List<String> mData;

    public DownPopup(Context context) {
        this.context = context;

    }

    public void setPopClickListener(OnPopClick popClick) {
        this.popClick = popClick;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public DownPopup initPopup(String... args) {
        // Arrays.asList wraps the varargs array as a fixed-size list. Passing no arguments gives
        // an empty list and no rows.
        mData = Arrays.asList(args);
        View popupView = View.inflate(context, R.layout.down_popup, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        RecyclerView recyclerView = popupView.findViewById(R.id.rv_down_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new DownPopupAdapter());
        // Any touch that reaches the root view dismisses the popup. Returning false leaves the
        // event unconsumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new poponDismissListener());
        // A PopupWindow keeps a single dismiss listener, so this one is the one that runs. It
        // resets the alpha and then notifies dismissListener if one is set.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        return this;
    }

    //显示在指定的View的下方
    public void show(View parent) {
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(parent);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    public void disimms() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Sets the host window's alpha, where 1f is fully opaque. The cast fails if context is not an
     * Activity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    class DownPopupAdapter extends RecyclerView.Adapter<DownPopupAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.down_popup_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when no data has been stored yet.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // The position is captured when the row is bound. A tap does not dismiss the popup;
            // the OnPopClick handler decides that.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popClick.onPopClick(i);
                }
            });
            viewHolder.tv_content.setText(mData.get(i));
            // Only the last row hides its divider, and the else branch resets recycled rows.
            if (i == mData.size() - 1) {
                viewHolder.bottom_line.setVisibility(View.GONE);
            }else {
                viewHolder.bottom_line.setVisibility(View.VISIBLE);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_content;
            View bottom_line;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_content = itemView.findViewById(R.id.tv_down_popup_content);
                bottom_line = itemView.findViewById(R.id.bottom_line);

            }
        }
    }

    public enum PopLocation {LEFT, RIGHT}

    public interface OnPopClick {
        void onPopClick(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Dismiss listener that only sets the window alpha back to 1.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

}
