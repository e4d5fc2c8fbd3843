/*
 * Sign-in page of the MyPlus pager. It checks that a username and password were typed, signs in
 * through UserManager, and reports the outcome by publishing integer events on MyPlusBus rather
 * than calling its parent. Event 0 follows a successful sign-in and event 4 a tap on the
 * forgotten-password button, and the parent switches pages in response. Views and click handlers
 * come from SigninFragment_ViewBinding through ButterKnife.bind, and onDestroyView clears the
 * subscriptions before releasing the returned Unbinder.
 */
package com.solrenor.ui.myplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrenor.R;
import com.solrenor.data.UserManager;
import com.solrenor.data.error.TokenExpiredException;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SigninFragment extends Fragment {

    CompositeDisposable subscriptions = new CompositeDisposable();

    EditText userEditText;
    EditText passwordEditText;
    TextView signinButtonText;
    TextView signupButtonText;
    TextView forgotPasswordButtonText;
    AVLoadingIndicatorView loading;

    private Unbinder unbinder;



    public SigninFragment() {
        // Required empty public constructor

        setArguments(new Bundle());
    }



    public static SigninFragment newInstance() {


        return new SigninFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_signin, container, false);
        // Keeps the Unbinder so onDestroyView can null the bound fields and remove the click
        // listeners.
        unbinder = ButterKnife.bind(this, view);


        //setear font
        // Text
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/century.ttf");
        userEditText.setTypeface(font);
        passwordEditText.setTypeface(font);
        signinButtonText.setTypeface(font);
        signupButtonText.setTypeface(font);
        forgotPasswordButtonText.setTypeface(font);

        // The spinner starts hidden and is shown only while a sign-in request runs.
        loading.setVisibility(View.GONE);

        return view;
    }










    public void onSignInClicked(){

        // Empty fields stop here with a toast, before the spinner or any request; whitespace-only
        // text counts as filled in.
        if(userEditText.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), getString(R.string.enter_your_user),Toast.LENGTH_SHORT).show();
            return;
        }
        if(passwordEditText.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), getString(R.string.enter_your_password),Toast.LENGTH_SHORT).show();
            return;
        }

        loading.setVisibility(View.VISIBLE);

        // The keyboard is hidden only when some view has focus, because its window token is needed
        // for that.
        View viewCurrent = getActivity().getCurrentFocus();
        if (viewCurrent != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewCurrent.getWindowToken(), 0);
        }


        // subscribeOn(io) runs the sign-in off the main thread, and observeOn(main) delivers the
        // result where views can be touched; both callbacks hide the spinner.
        subscriptions.add(UserManager.signIn(userEditText.getText().toString(), passwordEditText.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(user -> {
                    // Event 0 makes MyPlusFragment request the home page and switch to it.
                    MyPlusBus.publish(0);
                    loading.setVisibility(View.GONE);
                    
                }, error -> {
                    Log.e("plusgolf", "error en signin", error);
                    // An expired token gets its own message; every other error is shown as wrong
                    // credentials.
                    if(error instanceof TokenExpiredException){
                        Toast.makeText(getContext(), getString(R.string.token_expired), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getContext(), getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                    }
                    loading.setVisibility(View.GONE);
                }));

    }

    public void onSignUpClicked(){

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://signup.example/register"));
        startActivity(i);
    }



    public void onForgotClicked(){

        // Event 4 makes MyPlusFragment request the reset page and switch to it.
        MyPlusBus.publish(4);
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The subscriptions are cleared before unbinding, so a late sign-in result cannot reach
        // loading after unbind has nulled it.
        if(!subscriptions.isDisposed()){subscriptions.clear();}
        unbinder.unbind();
    }

}
