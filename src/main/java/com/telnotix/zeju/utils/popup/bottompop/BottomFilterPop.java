/*
 * Shows a bottom popup with a title, a three-column grid of options and a cancel text; tapping an
 * option reports it and closes the popup. initPopup builds the popup and grid and keeps the
 * caller's list itself, so the flags set later are written into the caller's beans. show marks the
 * bean whose content matches the given item, refreshes the grid and then opens the popup only if
 * it is hidden. The adapter reads the list, context and callback from the enclosing instance on
 * every bind.
 */
package com.telnotix.zeju.utils.popup.bottompop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.zeju.R;

import java.util.ArrayList;
import java.util.List;

public class BottomFilterPop {

    private Context mContext;
    private PopupWindow popupWindow;
    private OnPopClick popClick;
    private BottomFilterPopAdapter mAdapter;
    /**
     * The empty list is replaced by the caller's list in initPopup, and its size is the grid's
     * item count.
     */
    private List<BottomPopBean> mData = new ArrayList<>();

    public BottomFilterPop(Context context, String title, List<BottomPopBean> data, OnPopClick onCheckTypeClick) {
        initPopup(context, title, data, onCheckTypeClick);
    }

    /**
     * Returns this for chaining; calling it again replaces the popup and adapter.
     */
    public BottomFilterPop initPopup(Context context, String title, List<BottomPopBean> data, OnPopClick onCheckTypeClick) {
        this.mContext = context;
        this.mData = data;
        this.popClick = onCheckTypeClick;
        // 填充布局
        View view = View.inflate(context, R.layout.bottom_filter_pop, null);
        // 创建popupWindow对象
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };

        // Cancel goes through disimms, so it does nothing when the popup is already hidden.
        TextView tv_bottom_filter_cancle = (TextView) view.findViewById(R.id.tv_bottom_filter_cancle);
        tv_bottom_filter_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disimms();
            }
        });

        // Touches that reach the root view itself close the popup, and returning false leaves the
        // event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        TextView tv_bottom_filter_pop_title = (TextView) view.findViewById(R.id.tv_bottom_filter_pop_title);
        tv_bottom_filter_pop_title.setText(title);

        RecyclerView rv_bottom_filter_pop = (RecyclerView) view.findViewById(R.id.rv_bottom_filter_pop);
        // Three columns, so for example seven options fill rows of 3, 3 and 1.
        rv_bottom_filter_pop.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new BottomFilterPopAdapter();
        rv_bottom_filter_pop.setAdapter(mAdapter);

        // A non-null background lets outside-touch dismissal take effect on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.single_pop_animation);// 动画效果
        return this;
    }

    /**
     * Matching is by content text, so every bean whose text equals the checked item's is selected.
     * With a non-empty list, checkedItem and each bean's content must be non-null.
     */
    private void fillData(BottomPopBean checkedItem) {
        for (BottomPopBean bean : mData) {
            if (bean.getContent().equals(checkedItem.getContent())) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
        }
        // A full refresh redraws every row with its new flag.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 展示
     *
     * @param locationView 所在控件
     */
    public void show(View locationView, BottomPopBean checkedItem) {
        // The flags update before the showing check, so calling show while open still moves the
        // highlight without reopening.
        fillData(checkedItem);
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    /**
     * 消失
     */
    public void disimms() {
        // When the popup is hidden this does nothing, so repeated calls are harmless.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public interface OnPopClick {
        void onPopClick(BottomPopBean bean);
    }

    /**
     * An inner class, so it can use the enclosing mContext, mData, popClick and disimms.
     */
    public class BottomFilterPopAdapter extends RecyclerView.Adapter<BottomFilterPopAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_filter_pop_item, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final BottomPopBean bean = mData.get(position);
            holder.tvBottomFilterPopItem.setText(bean.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before closing, and flags are not changed here; the next
                    // show marks the chosen item.
                    popClick.onPopClick(bean);
                    disimms();
                }
            });
            // Both branches set the background and the text color, so a reused holder never keeps
            // a previous row's look.
            if (bean.isSelect()) {
                holder.tvBottomFilterPopItem.setBackgroundResource(R.drawable.circle_tag_bg_ff6633_r3);
                holder.tvBottomFilterPopItem.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                holder.tvBottomFilterPopItem.setBackgroundResource(R.drawable.circle_tag_bg_f5f5f5_r3);
                holder.tvBottomFilterPopItem.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_bottom_filter_pop_item)
            TextView tvBottomFilterPopItem;

            public Holder(View itemView) {
                super(itemView);
                // Fills tvBottomFilterPopItem through the binding class for this holder.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
