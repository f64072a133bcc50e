/*
 * Binds the two row views of a list-dialog item onto its view holder and clears them again; the
 * constructor fills both fields from the row layout, and unbind undoes that once.
 */
package com.telnotix.zeju.view.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnotix.zeju.R;

public class AlertDialogMessageList$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlertDialogMessageList.MyAdapter.ViewHolder target;

  /**
   * Each lookup throws if the id is absent or the view has another type, so a constructed holder
   * never has a null field.
   */
  public AlertDialogMessageList$MyAdapter$ViewHolder_ViewBinding(AlertDialogMessageList.MyAdapter.ViewHolder target,
                                                              View source) {
    this.target = target;

    target.ivItemAlertDialogMessageListIsSelect = Utils.findRequiredViewAsType(source, R.id.iv_item_alert_dialog_message_list_is_select, "field 'ivItemAlertDialogMessageListIsSelect'", ImageView.class);
    target.tvItemAlertDialogMessageListContent = Utils.findRequiredViewAsType(source, R.id.tv_item_alert_dialog_message_list_content, "field 'tvItemAlertDialogMessageListContent'", TextView.class);
  }

  @Override
  public void unbind() {
    AlertDialogMessageList.MyAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemAlertDialogMessageListIsSelect = null;
    target.tvItemAlertDialogMessageListContent = null;
  }
}
