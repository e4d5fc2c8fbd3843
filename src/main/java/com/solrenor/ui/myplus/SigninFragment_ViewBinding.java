/*
 * Connects a SigninFragment to its inflated layout for ButterKnife. The constructor looks up each
 * required view by id, stores it in the fragment's fields, and gives the three buttons click
 * listeners that call the fragment's handlers. unbind reverses this once by nulling those fields
 * and detaching the listeners; a second call throws.
 */
package com.solrenor.ui.myplus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrenor.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SigninFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SigninFragment target;

  /**
   * The button views are kept only so unbind can remove their listeners.
   */
  private View signinButtonView;

  private View signupButtonView;

  private View forgotPasswordButtonView;

  public SigninFragment_ViewBinding(final SigninFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is missing or has another type, so
    // the layout must contain every one of these views.
    target.userEditText = Utils.findRequiredViewAsType(source, R.id.signinUserEditText, "field 'userEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.signinPasswordEditText, "field 'passwordEditText'", EditText.class);
    target.signinButtonText = Utils.findRequiredViewAsType(source, R.id.signinButtonText, "field 'signinButtonText'", TextView.class);
    target.signupButtonText = Utils.findRequiredViewAsType(source, R.id.signupButtonText, "field 'signupButtonText'", TextView.class);
    target.forgotPasswordButtonText = Utils.findRequiredViewAsType(source, R.id.forgotPasswordButtonText, "field 'forgotPasswordButtonText'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.signinButton, "method 'onSignInClicked'");
    signinButtonView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap on sign in starts only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignInClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.signupButton, "method 'onSignUpClicked'");
    signupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPasswordButton, "method 'onForgotClicked'");
    forgotPasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onForgotClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SigninFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userEditText = null;
    target.passwordEditText = null;
    target.signinButtonText = null;
    target.signupButtonText = null;
    target.forgotPasswordButtonText = null;
    target.loading = null;

    // Removing the listeners stops the buttons from keeping the fragment reachable through these
    // click handlers.
    signinButtonView.setOnClickListener(null);
    signinButtonView = null;
    signupButtonView.setOnClickListener(null);
    signupButtonView = null;
    forgotPasswordButtonView.setOnClickListener(null);
    forgotPasswordButtonView = null;
  }
}
