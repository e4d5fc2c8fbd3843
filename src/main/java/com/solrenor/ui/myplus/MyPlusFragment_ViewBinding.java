/*
 * Binds MyPlusFragment's viewPager field to the NonSwipeableViewPager with id viewPager found in
 * the given view, and sets it back to null on unbind.
 */
package com.solrenor.ui.myplus;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrenor.R;
import com.solrenor.ui.view.NonSwipeableViewPager;

public class MyPlusFragment_ViewBinding implements Unbinder {
  private MyPlusFragment target;

  public MyPlusFragment_ViewBinding(MyPlusFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    MyPlusFragment target = this.target;
    // A second unbind throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
