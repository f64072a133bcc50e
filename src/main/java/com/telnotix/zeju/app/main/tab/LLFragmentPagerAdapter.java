/*
 * Builds ViewPager pages lazily: only the page on screen gets its real fragment from lazyGetItem,
 * and every other position gets a PlaceHolderFragment with its own item id. When scrolling settles
 * on a page whose bit in hasLoaded is clear, notifyDataSetChanged makes getItemPosition drop the
 * placeholder at that position. The pager then calls getItem again, this time for the current
 * page. getItem sets the bit and fades the new fragment in through the adapter's private
 * transaction. destroyItem clears the bit when a real fragment goes, so that page is rebuilt on
 * its next visit.
 */
package com.telnotix.zeju.app.main.tab;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telnotix.zeju.base.PlaceHolderFragment;

import java.lang.reflect.Field;

/**
 * 增加了懒加载的FragmentPagerAdapter
 */
abstract public class LLFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * One bit per position: bit n is set once position n has received its real fragment. With an
	 * int and 1 << pos, positions 0 to 31 each get their own bit.
	 */
	private int hasLoaded = 0;
	private ViewPager viewPager;

	public LLFragmentPagerAdapter(FragmentManager fm, final ViewPager viewPager) {
		super(fm);

		this.viewPager = viewPager;

		// 设置页面切换监听器
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// 滚动结束的时候
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// 当前滑动到新的页面
					int pos = viewPager.getCurrentItem();

					// A page that already holds its real fragment needs no refresh, so
					// notifyDataSetChanged runs only for a page still showing a placeholder.
					if (!hasLoaded(pos)) {
						notifyDataSetChanged();
					}
				}
			}
		});

	}

	private static Field mCurTransactionField;

	static {
		try {
			// Looked up once per class load. If the field is absent it stays null, and pages
			// appear without the fade.
			mCurTransactionField = FragmentPagerAdapter.class.getDeclaredField("mCurTransaction");
			mCurTransactionField.setAccessible(true);
		} catch (NoSuchFieldException ignore) {
		}
	}
	
	@Override
	public final Fragment getItem(int position) {

		// Positions next to the current one are instantiated early by the pager; they get a
		// placeholder until the user actually settles on them.
		if (viewPager.getCurrentItem() != position) {
			return PlaceHolderFragment.getInstance();
		}

		setHasLoaded(position);

		hookAndSetTransition();

		return lazyGetItem(position);
	}

	private void hookAndSetTransition() {
		try {
			if (mCurTransactionField != null) {
				// getItem runs inside instantiateItem after the adapter has begun this
				// transaction, so the animation applies to the add that follows.
				FragmentTransaction trans = (FragmentTransaction) mCurTransactionField.get(this);
				// 添加淡入的动画效果
				trans.setCustomAnimations(android.R.anim.fade_in, 0);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getItemId(int position) {
		// Placeholder ids overflow past Long.MAX_VALUE: position 0 gives Long.MAX_VALUE and
		// position 1 gives Long.MIN_VALUE. They never equal the ids of real pages, which are the
		// positions themselves.
		if (position == viewPager.getCurrentItem()) {
			return super.getItemId(position);
		} else {
			// 因为PlaceHolderFragment使用父类的默认id，就会导致其他页面的item不重新加载，所以对PlaceHolderFragment重新设置一个id
			return position + Long.MAX_VALUE;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Only a placeholder whose string form contains the id computed for the current page is
		// dropped. Real fragments and placeholders at other positions stay where they are.
		int item = viewPager.getCurrentItem();// 获取当前页面

		// 当前页面要进行刷新
		if (object instanceof PlaceHolderFragment && object.toString().contains(String.valueOf(item + Long.MAX_VALUE))) {
			return POSITION_NONE;
		} else {
			return POSITION_UNCHANGED;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		super.destroyItem(container, position, object);

		// Destroying a placeholder leaves the bit alone, so swapping it for the real page does not
		// undo setHasLoaded.
		if (!(object instanceof PlaceHolderFragment)) {
			setNotLoaded(position);
		}

	}

	public boolean hasLoaded(int pos) {
		// 每一位记录对应页面是否已加载
		return ((1 << pos) & hasLoaded) != 0;
	}

	public void setHasLoaded(int pos) {
		hasLoaded |= (1 << pos);
	}

	public void setNotLoaded(int pos) {
		hasLoaded &= ~(1 << pos);
	}

	public abstract Fragment lazyGetItem(int position);

}
