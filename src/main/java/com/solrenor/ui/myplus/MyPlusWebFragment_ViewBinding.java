/*
 * Binds MyPlusWebFragment's seven view fields to views found by id in the given root, and sets all
 * of them back to null on unbind. These views are the loading text and overlay, the main and
 * password-reset web views, and the failure views. The binder keeps its target only until the
 * first unbind.
 */
package com.solrenor.ui.myplus;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrenor.R;

public class MyPlusWebFragment_ViewBinding implements Unbinder {
  private MyPlusWebFragment target;

  public MyPlusWebFragment_ViewBinding(MyPlusWebFragment target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife fails if the id is missing or the view has another
    // type, and names the field in the message.
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.loadingTextView, "field 'loadingTextView'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", FrameLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.resetPasswordWebView = Utils.findRequiredViewAsType(source, R.id.resetPasswordWebView, "field 'resetPasswordWebView'", WebView.class);
    target.failNoConnection = Utils.findRequiredViewAsType(source, R.id.failNoConnection, "field 'failNoConnection'", TextView.class);
    target.failMessage = Utils.findRequiredViewAsType(source, R.id.failMessage, "field 'failMessage'", TextView.class);
    target.failView = Utils.findRequiredView(source, R.id.failView, "field 'failView'");
  }

  @Override
  public void unbind() {
    MyPlusWebFragment target = this.target;
    // Calling unbind twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingTextView = null;
    target.loading = null;
    target.webView = null;
    target.resetPasswordWebView = null;
    target.failNoConnection = null;
    target.failMessage = null;
    target.failView = null;
  }
}
