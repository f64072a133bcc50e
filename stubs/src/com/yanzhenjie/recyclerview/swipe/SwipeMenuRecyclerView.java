// Stand-in for recyclerview-swipe 1.0's com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView: an androidx
// RecyclerView with item dragging (long press when enabled, or startDrag) through androidx ItemTouchHelper,
// reported to the OnItemMoveListener; with a SwipeMenuCreator, swiping an item left opens its right menu
// (a row of buttons beside the item) and a tap on a button goes to the OnSwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

public class SwipeMenuRecyclerView extends RecyclerView {

    private boolean longPressDragEnabled;
    private OnItemMoveListener onItemMoveListener;
    private SwipeMenuCreator menuCreator;
    private OnSwipeMenuItemClickListener menuItemClickListener;
    private final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            int drag = recyclerView.getLayoutManager() instanceof GridLayoutManager
                    ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Swiping is turned on only while a SwipeMenuCreator is set, and only to the left. The
            // library also lets an item be swiped out through setItemViewSwipeEnabled, which this
            // stub does not have.
            return makeMovementFlags(drag, menuCreator == null ? 0 : ItemTouchHelper.LEFT);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
            return onItemMoveListener != null
                    && onItemMoveListener.onItemMove(from.getAbsoluteAdapterPosition(), to.getAbsoluteAdapterPosition());
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (menuCreator != null) {
                openMenu(viewHolder);
            } else if (onItemMoveListener != null) {
                onItemMoveListener.onItemDismiss(viewHolder.getAbsoluteAdapterPosition());
            }
        }
    });

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchHelper.attachToRecyclerView(this);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        onItemMoveListener = listener;
    }

    public void startDrag(ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Puts the swiped item back and shows its right menu beside it until a button is tapped. */
    private void openMenu(ViewHolder holder) {
        int position = holder.getAbsoluteAdapterPosition();
        getAdapter().notifyItemChanged(position);
        SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
        menuCreator.onCreateMenu(left, right, holder.getItemViewType());
        LinearLayout bar = new LinearLayout(getContext());
        // The right menu is shown in a focusable popup placed beside the item, not uncovered by
        // sliding the item aside as in the library. The left menu the creator fills is never
        // shown, and swiping right opens nothing.
        PopupWindow menu = new PopupWindow(bar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < right.getMenuItems().size(); i++) {
            SwipeMenuItem item = right.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setBackgroundColor(item.getBackgroundColor());
            button.setGravity(Gravity.CENTER);
            bar.addView(button, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
            int menuPosition = i;
            button.setOnClickListener(v -> {
                if (menuItemClickListener != null) {
                    // The direction is always -1, the library's value for the right menu.
                    menuItemClickListener.onItemClick(menu::dismiss, position, menuPosition, -1);
                }
            });
        }
        menu.showAsDropDown(holder.itemView, holder.itemView.getWidth(), -holder.itemView.getHeight(), Gravity.END);
    }
}
