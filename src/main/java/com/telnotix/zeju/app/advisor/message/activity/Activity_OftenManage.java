/*
 * Lets the user edit a list of up to ten short phrases held in mSelectData, which starts filled
 * with the entries from AdvisorApplication's getOftenData. Rows can be reordered by long press or
 * by touching a row's handle, removed with a delete icon, and new text from the input box
 * appended. Each change edits mSelectData first and then notifies DragTouchAdapter, which reads
 * that list for its count and text. Edits reach the application only when the OK button passes the
 * list to setOftenData; leaving through back drops them.
 */
package com.telnotix.zeju.app.advisor.message.activity;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.telnotix.zeju.R;
import com.telnotix.zeju.base.Activity_Base;
import com.telnotix.zeju.base.AdvisorApplication;
import com.telnotix.zeju.utils.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 常用语管理页
 */

public class Activity_OftenManage extends Activity_Base {

    SwipeMenuRecyclerView mRecyclerView;
    private EditText mContent;

    /**
     * Backing list for the adapter; every edit must change it before the matching notify call so
     * positions and count agree.
     */
    private List<String> mSelectData = new ArrayList<>();
    private DragTouchAdapter mDragTouchAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_often_manage);
    }

    @Override
    protected void findViewById() {
        mRecyclerView = findViewById(R.id.recyclerview);
        mContent = findViewById(R.id.et_often_manage_content);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_often_manage_ok).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_often_manage_add).setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        // 设置长按拖拽。
        mRecyclerView.setLongPressDragEnabled(true);
        // Reorders the backing list while a row is dragged, swapping the two positions before the
        // row is moved on screen so the moved row binds its new text.
        OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) { // 当Item被拖拽的时候。
                Collections.swap(mSelectData, fromPosition, toPosition);
                mDragTouchAdapter.notifyItemMoved(fromPosition, toPosition);
                MyLog.hs(mSelectData.toString());
                return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(int position) { // 当Item被滑动删除掉的时候，在这里是无效的，因为这里没有启用这个功能。
                mSelectData.remove(position);
                mDragTouchAdapter.notifyItemRemoved(position);
            }
        };
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。
    }

    @Override
    protected void processLogic() {
        // initData already calls notifyAdapter, so the adapter exists by the time the second call
        // runs and that call only refreshes it.
        initData();
        notifyAdapter();
    }

    /**
     * Creates and attaches the adapter on the first call and afterwards just redraws all rows, so
     * it can be called after any change to mSelectData.
     */
    private void notifyAdapter() {
        if (mDragTouchAdapter == null) {
            mDragTouchAdapter = new DragTouchAdapter();
            mRecyclerView.setAdapter(mDragTouchAdapter);
        } else {
            mDragTouchAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // Appends rather than replaces, so calling this twice would list every entry twice.
        mSelectData.addAll(AdvisorApplication.getInstance().getOftenData());
        notifyAdapter();
    }

    public class DragTouchAdapter extends SwipeMenuAdapter<DragTouchAdapter.MyViewHolder> {

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(mContext).inflate(R.layout.often_manage_item, parent, false);
        }

        @Override
        public MyViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            return new MyViewHolder(realContentView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tv_item_report_template_name.setText(mSelectData.get(position));
            holder.iv_item_report_template_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拖拽后绑定时的位置可能已过期，取当前位置
                    int adapterPosition = holder.getAdapterPosition();
                    // A row that is being removed or not yet laid out has no position; ignoring
                    // the click then keeps a wrong index from being removed.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mSelectData.remove(adapterPosition);
                    mDragTouchAdapter.notifyItemRemoved(adapterPosition);
                    // Rebinds the rows that remain; for example, deleting index 1 of three items
                    // leaves two, and rows 0 to 1 are bound again.
                    mDragTouchAdapter.notifyItemRangeChanged(0, mSelectData.size());
                }
            });

            holder.iv_item_report_template_order.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the handle, not only a long press, starts a drag of this row;
                    // returning false lets the touch also reach the view's other handlers.
                    mRecyclerView.startDrag(holder);
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSelectData.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_item_report_template_name;
            private ImageView iv_item_report_template_delete;
            private ImageView iv_item_report_template_order;
            private View bottom_line;

            public MyViewHolder(View itemView) {
                super(itemView);
                iv_item_report_template_delete = (ImageView) itemView.findViewById(R.id.iv_item_often_manage_delete);
                iv_item_report_template_order = (ImageView) itemView.findViewById(R.id.iv_often_manage_move);
                tv_item_report_template_name = (TextView) itemView.findViewById(R.id.tv_item_often_manage_name);
                bottom_line = itemView.findViewById(R.id.bottom_line);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_often_manage_add:
                if (isEmpty(mContent, "请输入常用语")) {
                    return;
                }
                // The limit counts rows already in the list: with 9 entries one more is accepted,
                // with 10 the message is shown and nothing is added.
                if (checked(mSelectData.size() >= 10, "最多添加10条常用语")) {
                    return;
                }
                // Input is appended at the end, then the box is cleared for the next phrase.
                mSelectData.add(getText(mContent));
                notifyAdapter();
                mContent.setText("");
                break;
            case R.id.tv_often_manage_ok:
                // Hands the edited list to the application before closing; without this the order
                // and deletions made here are not kept.
                AdvisorApplication.getInstance().setOftenData(mSelectData);
                finish();
                break;
        }
    }
}
