/*
 * Fills and clears the one text view field of a BottomFilterPop grid row holder. The constructor
 * finds the item text view in the row and stores it in the holder, and unbind nulls it. A second
 * unbind throws IllegalStateException because the target is already cleared.
 */
package com.telnotix.zeju.utils.popup.bottompop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnotix.zeju.R;

public class BottomFilterPop$BottomFilterPopAdapter$Holder_ViewBinding implements Unbinder {
  private BottomFilterPop.BottomFilterPopAdapter.Holder target;

  public BottomFilterPop$BottomFilterPopAdapter$Holder_ViewBinding(BottomFilterPop.BottomFilterPopAdapter.Holder target, View source) {
    this.target = target;

    // This throws, naming the field, if the row lacks this id or the view is not a TextView.
    target.tvBottomFilterPopItem = Utils.findRequiredViewAsType(source, R.id.tv_bottom_filter_pop_item, "field 'tvBottomFilterPopItem'", TextView.class);
  }

  @Override
  public void unbind() {
    BottomFilterPop.BottomFilterPopAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBottomFilterPopItem = null;
  }
}
