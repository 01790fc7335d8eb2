/*
 * Binds ReportActivity's views from a root view using Butterknife. It looks up five required
 * views, assigns them to the activity's fields, and attaches debounced click listeners to the
 * get-code and save views, both forwarding to the activity's onClick. The constructor does every
 * lookup up front and fails if a required view is absent. unbind clears the fields and listeners,
 * and it can succeed only once.
 */
package com.biz.yuanyue.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biz.yuanyue.R;
import com.biz.yuanyue.view.CodeTextView;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  private View view7f0902c9;

  private View view7f0905d6;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.verifyCodeEt = Utils.findRequiredViewAsType(source, R.id.verify_code_et, "field 'verifyCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_code_tv, "field 'getCodeTv' and method 'onClick'");
    target.getCodeTv = Utils.castView(view, R.id.get_code_tv, "field 'getCodeTv'", CodeTextView.class);
    // Keeps the view so unbind can detach its listener later.
    view7f0902c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_tv, "method 'onClick'");
    view7f0905d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // Because target is nulled right after this check, a second unbind call throws here instead of
    // touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.recyclerView = null;
    target.phoneEt = null;
    target.verifyCodeEt = null;
    target.getCodeTv = null;

    // Removing the listeners releases the anonymous listeners' references to the activity.
    view7f0902c9.setOnClickListener(null);
    view7f0902c9 = null;
    view7f0905d6.setOnClickListener(null);
    view7f0905d6 = null;
  }
}
