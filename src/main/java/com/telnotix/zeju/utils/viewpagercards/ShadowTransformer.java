/*
 * Registers itself with the pager and reacts to each scroll callback. It finds which card is
 * leaving and which is arriving, then sets each card's elevation, and its scale when scaling is
 * on, in proportion to the scroll offset. Only onPageScrolled does work; transformPage is empty.
 */
package com.telnotix.zeju.utils.viewpagercards;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import android.view.View;

/**
 * While the pager scrolls, raises the card being moved to the front (more elevation, and a
 * little bigger when scaling is on) and lowers the one being left.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * The card in front grows to 1 + 0.1 = 1.1 times its size.
     */
    private static final float SCALE = 0.1f;

    private final ViewPager viewPager;
    private final CardAdapter adapter;
    private float lastOffset;
    private boolean scalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        // Registering here is what drives the effect; without it onPageScrolled never runs.
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        if (scalingEnabled == enable) {
            return;
        }
        scalingEnabled = enable;
        int item = viewPager.getCurrentItem();
        // Guards against a missing adapter or a current item past the adapter's count.
        CardView current = adapter == null || item >= adapter.getCount() ? null : adapter.getCardViewAt(item);
        if (current != null) {
            float scale = enable ? 1 + SCALE : 1f;
            current.animate().scaleX(scale).scaleY(scale);
        }
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        int realCurrent;
        int realNext;
        float realOffset;
        // The direction comes from comparing the offset with the previous callback's offset.
        boolean goingLeft = lastOffset > positionOffset;
        if (goingLeft) {
            // Swiping back from page 2 to 1 gives position 1 with a falling offset, say 0.8. The
            // current card is then 2, the next is 1, and realOffset is 0.2, the share of the way
            // to the next card.
            realCurrent = position + 1;
            realNext = position;
            realOffset = 1 - positionOffset;
        } else {
            realNext = position + 1;
            realCurrent = position;
            realOffset = positionOffset;
        }
        // Past the last card nothing is styled, but the offset is still recorded so the next
        // direction test stays right.
        if (realNext > adapter.getCount() - 1 || realCurrent > adapter.getCount() - 1) {
            lastOffset = positionOffset;
            return;
        }
        float base = adapter.getBaseElevation();
        // The extra elevation grows the leaving card from base to base times MAX_ELEVATION_FACTOR
        // when realOffset is 0.
        float extra = base * (CardAdapter.MAX_ELEVATION_FACTOR - 1);

        CardView current = adapter.getCardViewAt(realCurrent);
        if (current != null) {
            if (scalingEnabled) {
                // With realOffset 0.2, the leaving card is scaled to 1 + 0.1 × 0.8 = 1.08 and the
                // arriving card to 1.02.
                current.setScaleX(1 + SCALE * (1 - realOffset));
                current.setScaleY(1 + SCALE * (1 - realOffset));
            }
            current.setCardElevation(base + extra * (1 - realOffset));
        }
        CardView next = adapter.getCardViewAt(realNext);
        if (next != null) {
            if (scalingEnabled) {
                next.setScaleX(1 + SCALE * realOffset);
                next.setScaleY(1 + SCALE * realOffset);
            }
            next.setCardElevation(base + extra * realOffset);
        }
        lastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
