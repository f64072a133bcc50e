/*
 * Supplies the rows of a list of saved phrases, with one string per row. The final row also shows
 * a manage area that opens Activity_OftenManage. Subclasses must supply close(), which the adapter
 * calls right after that activity starts so the host can dismiss the list.
 */
package com.netease.nim.uikit.session;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.Activity_OftenManage;

import java.util.List;

public abstract class OftenAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;

    public OftenAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // Only fresh rows are inflated and have their child views looked up into a ViewHolder;
        // recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.often_item, null);

            holder.tvOften = (TextView) view.findViewById(R.id.tv_often_name);
            holder.bottom_line = view.findViewById(R.id.bottom_line);
            holder.ll_often_manage = (ViewGroup) view.findViewById(R.id.ll_often_manage);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.tvOften.setText(getItem(position).toString());
        // A recycled view may come from either kind of row, so both branches set both visibilities
        // explicitly rather than relying on the layout defaults.
        if (isLastItem(position)) {
            holder.bottom_line.setVisibility(View.GONE);
            holder.ll_often_manage.setVisibility(View.VISIBLE);
            holder.ll_often_manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Activity_OftenManage.class);
                    mContext.startActivity(intent);
                    // Runs after startActivity so the owning list can hide itself while the manage
                    // screen opens.
                    close();
                }
            });
        } else {
            holder.bottom_line.setVisibility(View.VISIBLE);
            holder.ll_often_manage.setVisibility(View.GONE);
        }
        return view;
    }

    public abstract void close();

    /**
     * True only for the final index; with three phrases, only pos 2 matches, and an empty list
     * never reaches this.
     */
    public boolean isLastItem(int pos) {
        return pos == mData.size() - 1;
    }

    class ViewHolder {
        private TextView tvOften;
        private View bottom_line;
        private ViewGroup ll_often_manage;
    }
}
