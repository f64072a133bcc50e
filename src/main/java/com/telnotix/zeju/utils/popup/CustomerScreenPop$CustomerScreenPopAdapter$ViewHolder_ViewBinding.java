/*
 * Finds the three row views of the screen-list adapter's ViewHolder by id in the inflated row and
 * stores them in the holder's fields; unbind clears those fields once. A lookup throws, naming the
 * field, if its id is missing or the view has the wrong type.
 */
package com.telnotix.zeju.utils.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnotix.zeju.R;

public class CustomerScreenPop$CustomerScreenPopAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerScreenPop.CustomerScreenPopAdapter.ViewHolder target;

  public CustomerScreenPop$CustomerScreenPopAdapter$ViewHolder_ViewBinding(CustomerScreenPop.CustomerScreenPopAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTimeSelectContent = Utils.findRequiredViewAsType(source, R.id.tv_customer_screen_content, "field 'tvTimeSelectContent'", TextView.class);
    target.ivCustomerScreenSelect = Utils.findRequiredViewAsType(source, R.id.iv_customer_screen_select, "field 'ivCustomerScreenSelect'", ImageView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
  }

  @Override
  public void unbind() {
    CustomerScreenPop.CustomerScreenPopAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    this.target = null;

    target.tvTimeSelectContent = null;
    target.ivCustomerScreenSelect = null;
    target.bottomLine = null;
  }
}
