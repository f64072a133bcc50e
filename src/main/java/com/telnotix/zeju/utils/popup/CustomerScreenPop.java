/*
 * Full-screen filter popup where the user picks one type and, optionally, a year and a month, and
 * gets the choice back as a comma-separated key. Both constructors build everything through
 * initPopup: the first entry of typeTexts becomes the type heading, the rest become type rows, and
 * the year and month lists appear only when timeChecked and timeManager are both non-null. Each
 * list is backed by a CustomerScreenBean list whose selected flags the click handlers set and a
 * CustomerScreenPopAdapter redraws. The OK button reads those flags, checks them, passes the key
 * to OkClickListener and dismisses; show, disimms and isShowing wrap the PopupWindow.
 */
package com.telnotix.zeju.utils.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.MyToast;
import com.telnotix.zeju.utils.TimeUtil;
import com.telnotix.zeju.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerScreenPop {
    private CustomerScreenPopAdapter mYearAdapter;
    private CustomerScreenPopAdapter mTypeAdapter;
    private CustomerScreenPopAdapter mMonthAdapter;
    private PopupWindow popupWindow;
    private Activity context;
    MyListView yearListView;
    MyListView typeListView;
    MyListView monthListView;
    /**
     * Receives the result key from the OK button, which calls it without a null check, so a
     * listener is required.
     */
    OkClickListener            listener;
    /**
     * Selection state for each list. The adapters hold these same lists, so changing a flag here
     * and calling notifyDataSetChanged redraws the rows.
     */
    private List<CustomerScreenBean> mYearData = new ArrayList<>();
    private List<CustomerScreenBean> mTypeData = new ArrayList<>();
    private List<CustomerScreenBean> mMonthData = new ArrayList<>();

    public CustomerScreenPop(Activity context, String title, String typeChecked, OkClickListener listener, List<String> typeTexts) {
        this.context = context;
        this.listener = listener;
        // Passing null for timeChecked and timeManager hides the year and month section.
        initPopup(typeChecked, title, null, null, typeTexts);
    }

    public CustomerScreenPop(Activity context, String title, String typeChecked, String timeChecked, String timeManager, OkClickListener listener, List<String> typeTexts) {
        this.context = context;
        this.listener = listener;
        initPopup(typeChecked, title, timeChecked, timeManager, typeTexts);
    }

    public CustomerScreenPop initPopup(String typeChecked, String title, String timeChecked, String timeManager, List<String> typeTexts) {
        // typeTexts is copied so that removing the heading leaves the caller's list unchanged. It
        // needs at least one entry, or remove(0) throws.
        List<String> types = new ArrayList<>();
        for (String typeText : typeTexts) {
            types.add(typeText);
        }
        // the first entry is the heading of the type list
        String typeName = types.remove(0);
        View popupView = View.inflate(context, R.layout.customer_screen_pop, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupView.findViewById(R.id.tv_customer_screen_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three loops takes the first selected bean of its list, or null when
                // none is selected.
                CustomerScreenBean type = null;
                for (CustomerScreenBean typeBean : mTypeData) {
                    if (typeBean.isSelect()) {
                        type = typeBean;
                        break;
                    }
                }
                CustomerScreenBean month = null;
                for (CustomerScreenBean monthBean : mMonthData) {
                    if (monthBean.isSelect()) {
                        month = monthBean;
                        break;
                    }
                }
                CustomerScreenBean year = null;
                for (CustomerScreenBean yearBean : mYearData) {
                    if (yearBean.isSelect()) {
                        year = yearBean;
                        break;
                    }
                }
                // A type is needed: when typeChecked matched none and none was tapped, a toast asks
                // for one and the popup stays open.
                if (type == null) {
                    MyToast.instance().show("请选择" + typeName);
                    return;
                }
                if (year != null) {
                    // Builds the key by stripping the 年 and 月 suffixes: type key T, year Y年 and
                    // month 5月 give T,Y,5, and without a month the result is T,Y.
                    String keyType = ("" + year.getKey()).replace("年", "");
                    if (month != null) {
                        keyType = (keyType + "," + month.getKey()).replace("月", "");
                    }
                    keyType = type.getKey() + "," + keyType;
                    listener.OkClick(keyType);
                    disimms();
                } else {
                    // A month without a year is rejected with a toast and the popup stays open.
                    // With neither selected, only the type key is returned.
                    if (month != null) {
                        MyToast.instance().show("选择月份必须选择一个年");
                        return;
                    }
                    listener.OkClick(type.getKey());
                    disimms();
                }
            }
        });
        popupView.findViewById(R.id.iv_customer_screen_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disimms();
            }
        });
        ((TextView) popupView.findViewById(R.id.tv_customer_screen_title)).setText(title);
        TextView typeText = popupView.findViewById(R.id.tv_customer_screen_type);
        typeListView = popupView.findViewById(R.id.lv_customer_screen_type);
        LinearLayout timeContanier = popupView.findViewById(R.id.ll_costomer_screen_time);

        typeText.setText(typeName);
        // A type row starts selected when its text equals typeChecked; a null typeChecked selects
        // none.
        for (String type : types) {
            if (type.equals(typeChecked)) {
                mTypeData.add(new CustomerScreenBean(type, true));
            } else {
                mTypeData.add(new CustomerScreenBean(type));
            }
        }
        mTypeAdapter = new CustomerScreenPopAdapter(context, mTypeData, CustomerScreenPopAdapter.Type.TYPE);
        typeListView.setAdapter(mTypeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Type clicks select the tapped row and clear the others. Unlike year and month, a
                // type cannot be unselected by tapping it again.
                for (int j = 0; j < mTypeData.size(); j++) {
                    CustomerScreenBean item = mTypeData.get(j);
                    if (i == j) {
                        item.setSelect(true);
                    } else {
                        item.setSelect(false);
                    }
                }
                mTypeAdapter.notifyDataSetChanged();
            }
        });

        if (timeChecked != null && timeManager != null) {
            yearListView = popupView.findViewById(R.id.lv_customer_screen_year);
            monthListView = popupView.findViewById(R.id.lv_customer_screen_month);
            timeContanier.setVisibility(View.VISIBLE);
            // Month rows come from the month string array. The row whose text equals timeManager
            // plus 月 starts selected, e.g. timeManager 5 preselects 5月 if the array holds it.
            String[] strings = context.getResources().getStringArray(R.array.month);
            // The current year comes from the system clock, formatted as four digits so
            // Integer.valueOf can parse it.
            String current = TimeUtil.getDate2Time(System.currentTimeMillis(), "yyyy");

            for (String month : strings) {
                if (month.equals(timeManager + "月")) {
                    mMonthData.add(new CustomerScreenBean(month, true));
                } else {
                    mMonthData.add(new CustomerScreenBean(month));
                }
            }
            Integer currentYear = Integer.valueOf(current);
            // timeChecked may carry the 年 suffix, which is stripped before parsing. A non-numeric
            // remainder throws NumberFormatException; a blank one leaves timeC at -1, so no year
            // is preselected.
            if (timeChecked.contains("年")){
                timeChecked =timeChecked.replace("年","");
            }
            Integer timeC = -1;
            if (!TextUtils.isEmpty(timeChecked.trim())) {
                timeC = Integer.valueOf(timeChecked);
            }

            // years from the current one down to 2016
            for (int i = currentYear; i >= 2016; i--) {
                // timeC is unboxed here, so the values are compared, not Integer references.
                if (timeC==i) {
                    mYearData.add(new CustomerScreenBean(i + "年", true));
                } else {
                    mYearData.add(new CustomerScreenBean(i + "年"));
                }
            }

            mYearAdapter = new CustomerScreenPopAdapter(context, mYearData, CustomerScreenPopAdapter.Type.YEAR);
            mMonthAdapter = new CustomerScreenPopAdapter(context, mMonthData, CustomerScreenPopAdapter.Type.MONTH);
            yearListView.setAdapter(mYearAdapter);
            monthListView.setAdapter(mMonthAdapter);
            yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // select toggles, so tapping the chosen year again clears it. The OK button
                    // then sends only the type, or rejects a lone month.
                    select(i, mYearData);
                    mYearAdapter.notifyDataSetChanged();
                }
            });
            monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    select(i, mMonthData);
                    mMonthAdapter.notifyDataSetChanged();
                }
            });
        } else {
            timeContanier.setVisibility(View.GONE);
        }

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.single_pop_animation);

        return this;
    }

    // toggles the clicked item and clears all others
    private void select(int position, List<CustomerScreenBean> data) {
        for (int j = 0; j < data.size(); j++) {
            CustomerScreenBean item = data.get(j);
            if (position == j) {
                item.setSelect(!item.isSelect());
            } else {
                item.setSelect(false);
            }
        }
    }


    /**
     * Adapter shared by the three lists. The Type given at construction picks the icon: MONTH rows
     * use checkbox images, YEAR and TYPE rows use radio-button images.
     */
    public static class CustomerScreenPopAdapter extends BaseAdapter {
        private List<CustomerScreenBean> mData;
        private Type mType;
        private Activity mContext;

        public CustomerScreenPopAdapter(Activity context, List<CustomerScreenBean> data, Type type) {
            mData = data;
            mType = type;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and bound once, and its ViewHolder is kept
            // in the view tag for reuse.
            if (view == null) {
                view = View.inflate(mContext, R.layout.customer_screen_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            CustomerScreenBean bean = (CustomerScreenBean) getItem(i);
            viewHolder.tvTimeSelectContent.setText(bean.getKey());
            if (mType == Type.MONTH) {
                if (bean.isSelect())
                    viewHolder.ivCustomerScreenSelect.setImageResource(R.mipmap.check_selected);
                else
                    viewHolder.ivCustomerScreenSelect.setImageResource(R.mipmap.check_box);
            } else {
                if (bean.isSelect())
                    viewHolder.ivCustomerScreenSelect.setImageResource(R.mipmap.danxuan_yixuan);
                else
                    viewHolder.ivCustomerScreenSelect.setImageResource(R.mipmap.danxuan_weixuan);
            }

            // Only the last row hides its divider. The else branch resets the divider because a
            // recycled row may have been the last one earlier.
            if (i == mData.size() - 1) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
            return view;
        }

        class ViewHolder {
            @BindView(R.id.tv_customer_screen_content)
            TextView tvTimeSelectContent;
            @BindView(R.id.iv_customer_screen_select)
            ImageView ivCustomerScreenSelect;
            @BindView(R.id.bottom_line)
            View bottomLine;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        public enum Type {
            MONTH, YEAR, TYPE
        }
    }

    public interface OkClickListener {
        /**
         * key is either the type key alone, or the type, year and optional month joined by commas,
         * as the OK button builds it.
         */
        void OkClick(String key);

    }

    /**
     * Does nothing if the popup is already showing; otherwise places the window at the bottom of
     * parent's window.
     */
    public void show(View parent) {
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    /**
     * Dismisses only while showing, so repeated calls are harmless.
     */
    public void disimms() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

}
