/*
 * Finds the page's content list, refresh layout and empty-state text view by id and assigns them
 * to fields of a BasePageActivity; unbind sets those fields back to null. When only the activity
 * is given, the views are looked up under its window's decor view. Each lookup fails if the view
 * is missing or has another type.
 */
package com.biz.yuanyue.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.yuanyue.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BasePageActivity_ViewBinding implements Unbinder {
  private BasePageActivity target;

  public BasePageActivity_ViewBinding(BasePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BasePageActivity_ViewBinding(BasePageActivity target, View source) {
    this.target = target;

    target.mContentRv = Utils.findRequiredViewAsType(source, R.id.content_rv, "field 'mContentRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BasePageActivity target = this.target;
    // The first unbind clears target, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentRv = null;
    target.mRefreshLayout = null;
    target.emptyTv = null;
  }
}
