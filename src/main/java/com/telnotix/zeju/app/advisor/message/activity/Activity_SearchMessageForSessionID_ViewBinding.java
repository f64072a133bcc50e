/*
 * Connects the two view fields of Activity_SearchMessageForSessionID to their views in the layout
 * and clears them again on unbind.
 */
package com.telnotix.zeju.app.advisor.message.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnotix.zeju.R;

public class Activity_SearchMessageForSessionID_ViewBinding implements Unbinder {
  private Activity_SearchMessageForSessionID target;

  public Activity_SearchMessageForSessionID_ViewBinding(
      Activity_SearchMessageForSessionID target) {
    // With only the activity given, lookups start from its window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public Activity_SearchMessageForSessionID_ViewBinding(Activity_SearchMessageForSessionID target,
      View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is of another type, and the quoted field
    // name is used in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Activity_SearchMessageForSessionID target = this.target;
    // A second unbind is an error; target is cleared first so that it can be detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mRecyclerview = null;
  }
}
