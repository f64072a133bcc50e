/*
 * Edits the user's list of frequent phrases: load, add, delete, reorder by drag, and save back to
 * the application object. mSelectData is the single list shared by the adapter, the drag listener
 * and the buttons; every change edits it first and then notifies the adapter. The confirm button
 * writes the list to AdvisorApplication and closes; the back button closes without saving.
 */
package com.telnotix.zeju.app.main;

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
import com.telnotix.zeju.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Activity_OftenManage extends Activity_Base {

    SwipeMenuRecyclerView mRecyclerView;


    private DragTouchAdapter mDragTouchAdapter;

    /**
     * Backing list for the adapter, so positions in the RecyclerView are indexes into this list.
     */
    private List<String> mSelectData =new ArrayList<>();
    private EditText mContent;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_often_manage);
    }

    @Override
    protected void findViewById() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler);

        mContent = (EditText) findViewById(R.id.et_often_manage_content);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_often_manage_ok).setOnClickListener(this);
        findViewById(R.id.fl_base_finish).setOnClickListener(this);
        findViewById(R.id.iv_often_manage_add).setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Long press on a row starts a drag; the order handle in each row also starts one through
        // startDrag.
        mRecyclerView.setLongPressDragEnabled(true);

        //在拖动的时候改变位置
        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Swaps just the two entries; a drag reports one step at a time, so moving a down
                // two rows in a,b,c gives a,b,c to b,a,c to b,c,a.
                Collections.swap(mSelectData,fromPosition,toPosition);
                mDragTouchAdapter.notifyItemMoved(fromPosition,toPosition);
                MyLog.hs(mSelectData.toString());
                // Returning true accepts the move so the drag keeps going.
                return true;
            }
            @Override
            public void onItemDismiss(int position) {
                // Removal must come before notifyItemRemoved so the item count the adapter reads
                // already matches.
                mSelectData.remove(position);
                mDragTouchAdapter.notifyItemRemoved(position);
            }
        };
        mRecyclerView.setOnItemMoveListener(mItemMoveListener);
    }

    @Override
    protected void processLogic() {
        StatusBarUtil.setPaddingSmart(this,findViewById(R.id.top_view));
        // initData already calls notifyAdapter, so this second call only refreshes the adapter
        // made there.
        initData();
        notifyAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_often_manage_ok:
                // Falls through to finish on purpose, so confirm saves and then closes while back
                // only closes.
                AdvisorApplication.getInstance().setOftenData(mSelectData);
            case R.id.fl_base_finish:
                finish();
                break;
            case R.id.iv_often_manage_add:
                // Stops when the base class check on the input box reports it empty.
                if(isEmpty(mContent,"请输入常用语")){
                    return;
                }
                // Caps the list at 10: with 10 entries the eleventh is refused with a message.
                if(checked(mSelectData.size() >= 10,"最多添加10条常用语")){
                    return;
                }
                mSelectData.add(getText(mContent));
                notifyAdapter();
                // Clears the box only after the text has been added.
                mContent.setText("");
                break;
        }
    }


    /**
     * Creates and attaches the adapter on the first call; later calls just redraw every row.
     */
    private void notifyAdapter() {
        if (mDragTouchAdapter == null) {
            mDragTouchAdapter = new DragTouchAdapter();
            mRecyclerView.setAdapter(mDragTouchAdapter);
        } else {
            mDragTouchAdapter.notifyDataSetChanged();
        }
    }
    private void initData(){
        List<String> oftenData = AdvisorApplication.getInstance().getOftenData();
        mSelectData.addAll(oftenData);
        notifyAdapter();
    }

    /**
     * Inner class so it reads mSelectData, mContext and mRecyclerView from the activity directly.
     */
    public class DragTouchAdapter extends SwipeMenuAdapter<DragTouchAdapter.MyViewHolder> {
        @Override
        public int getItemCount() {
            return mSelectData.size();
        }
        @Override
        public View onCreateContentView(ViewGroup parent,int viewType) {
            return LayoutInflater.from(mContext).inflate(R.layout.often_manage_item,parent,false);
        }

        @Override
        public MyViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            return new MyViewHolder(realContentView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv_item_report_template_name.setText(mSelectData.get(position));
            holder.iv_item_report_template_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A drag moves rows without rebinding them, so the row's current position is read here.
                    int position = holder.getAdapterPosition();
                    mSelectData.remove(position);
                    mDragTouchAdapter.notifyItemRemoved(position);
                    // Rebinds the remaining rows so their views show the list as it now stands.
                    mDragTouchAdapter.notifyItemRangeChanged(0,mSelectData.size());
                }
            });

            holder.iv_item_report_template_order.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the handle starts a drag at once, without a long press;
                    // returning false lets the event go on.
                    mRecyclerView.startDrag(holder);
                    return false;
                }
            });
        }


        /**
         * Looks up the row's views once so binding only sets text and listeners.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_item_report_template_delete;
            private ImageView iv_item_report_template_order;
            private TextView tv_item_report_template_name;
            private View bottom_line;

            public MyViewHolder(View itemView) {
                super(itemView);
                iv_item_report_template_delete =itemView.findViewById(R.id.iv_item_often_manage_delete);
                iv_item_report_template_order = (ImageView) itemView.findViewById(R.id.iv_often_manage_move);
                tv_item_report_template_name = (TextView) itemView.findViewById(R.id.tv_item_often_manage_name);
                bottom_line = itemView.findViewById(R.id.bottom_line);

            }

        }
    }

}
