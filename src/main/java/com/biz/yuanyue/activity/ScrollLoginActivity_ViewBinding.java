/*
 * Wires two views in a ScrollLoginActivity layout to the activity's onClick and later undoes that
 * wiring. The constructor finds each view, keeps it in a field and gives it a debouncing listener;
 * unbind clears both.
 */
package com.biz.yuanyue.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biz.yuanyue.R;

public class ScrollLoginActivity_ViewBinding implements Unbinder {
  private ScrollLoginActivity target;

  private View qqTv;

  private View weChatTv;

  public ScrollLoginActivity_ViewBinding(ScrollLoginActivity target) {
    // Searches from the window's decor view, so the layout must be set first or the required-view
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public ScrollLoginActivity_ViewBinding(final ScrollLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.qq_tv, "method 'onClick'");
    qqTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.we_chat_tv, "method 'onClick'");
    weChatTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clears the listeners before dropping the fields, so the anonymous listeners no longer reach
    // the activity.
    qqTv.setOnClickListener(null);
    qqTv = null;
    weChatTv.setOnClickListener(null);
    weChatTv = null;
  }
}
