/*
 * Connects the seven views of one message row to a Fragment_MessageAdapter.ViewHolder by resource
 * id, and disconnects them again on unbind. The constructor finds each view in the row's root and
 * assigns it to the holder. unbind may run only once; after it runs, the holder's view fields are
 * null.
 */
package com.telnotix.zeju.app.advisor.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnotix.zeju.R;

public class Fragment_MessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private Fragment_MessageAdapter.ViewHolder target;

  public Fragment_MessageAdapter$ViewHolder_ViewBinding(Fragment_MessageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has the
    // wrong type.
    target.ivMessageTop = Utils.findRequiredViewAsType(source, R.id.iv_message_top, "field 'ivMessageTop'", ImageView.class);
    target.ivMessagePhoto = Utils.findRequiredViewAsType(source, R.id.iv_message_photo, "field 'ivMessagePhoto'", ImageView.class);
    target.tvMessageName = Utils.findRequiredViewAsType(source, R.id.tv_message_name, "field 'tvMessageName'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time, "field 'tvMessageTime'", TextView.class);
    target.tvMessageDes = Utils.findRequiredViewAsType(source, R.id.tv_message_des, "field 'tvMessageDes'", TextView.class);
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_message_count, "field 'tvMessageCount'", TextView.class);
    // bottom_line is kept as a plain View, so no type check applies to it.
    target.bottom_line = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
  }

  @Override
  public void unbind() {
    Fragment_MessageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMessageTop = null;
    target.ivMessagePhoto = null;
    target.tvMessageName = null;
    target.tvMessageTime = null;
    target.tvMessageDes = null;
    target.tvMessageCount = null;
    target.bottom_line = null;
  }
}
