/*
 * Shows MyPlus web content in one of two WebViews, the home view or the password-reset view,
 * chosen by each MyPlusBus.WebRequest received after the view is created. A request resets the
 * load tracking and checks connectivity. It then either loads the URL with the signed-in user's
 * token added, or shows the failure view and reports the failure on HomeNavigationBus. Both
 * WebViews share one kind of client, which sends link clicks back through loadUrl, adding the
 * token only for the hosts of the argument URL or the latest request. The client also counts loads
 * so the loading overlay is hidden once they settle. currentPage decides which WebView the back
 * methods act on.
 */
package com.solrenor.ui.myplus;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrenor.R;
import com.solrenor.data.UserManager;
import com.solrenor.helper.NetUtils;
import com.solrenor.ui.HomeNavigationBus;
import com.solrenor.ui.INavigableHomeFragment;

import io.reactivex.disposables.CompositeDisposable;

public class MyPlusWebFragment extends Fragment implements INavigableHomeFragment {

    TextView loadingTextView;
    FrameLayout loading;
    WebView webView;
    WebView resetPasswordWebView;
    TextView failNoConnection;
    TextView failMessage;
    View failView;




    // ----------------------------------------------------------------------


    private String url;
    /**
     * URL of the latest request; together with url it sets which hosts receive the token.
     */
    private String requestUrl;

    CompositeDisposable subscriptions = new CompositeDisposable();



    //control


    boolean first = false;
    /**
     * first marks that the overlay has already been hidden for the current request; currentPage is
     * the latest request's page, null until one arrives.
     */
    MyPlusBus.Page currentPage;




    //======================================================================

    public static MyPlusWebFragment newInstance(String url) {

        MyPlusWebFragment fragment = new MyPlusWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URL passed to newInstance; only its host is used, to decide when to append the
        // token.
        url = getArguments().getString("url");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myplus_web, container, false);
        ButterKnife.bind(this, view);


        // Both views get the same settings and a client of the same kind, and all of them update
        // the shared running and first fields.
        setupWebViewClient(webView);
        setupWebViewClient(resetPasswordWebView);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);


        //setear font
        // Text
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/century.ttf");
        loadingTextView.setTypeface(font);
        failNoConnection.setTypeface(font);
        failMessage.setTypeface(font);



        // Each request restarts load tracking, with running at 0 and first cleared, so the overlay
        // can be hidden once more for this load.
        subscriptions.add(MyPlusBus.getWeb()
                .subscribe(webRequest -> {
                    currentPage = webRequest.page;
                    running = 0;
                    first = false;
                    loadWeb(webRequest);
                }));

    }



    //=========================================================================

    private void loadWeb(MyPlusBus.WebRequest webRequest){

        requestUrl = webRequest.url;

        // When offline nothing is loaded, and showError hides both WebViews.
        if(NetUtils.isConnected(getContext())) {

            failView.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);

            if(webRequest.page == MyPlusBus.Page.MyPlusHome) {
                webView.setVisibility(View.VISIBLE);
                resetPasswordWebView.setVisibility(View.GONE);

                // Only the view that matches the page is shown and loaded; the other keeps its
                // content and history while hidden.
                webView.loadUrl(appendToken(webRequest.url));
            }
            else{
                resetPasswordWebView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                resetPasswordWebView.loadUrl(appendToken(webRequest.url));
            }
        }
        else{
            showError();
        }



    }

    private void showError() {

        failView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        resetPasswordWebView.setVisibility(View.GONE);


        // Reports the failure with the MyPlus section and a null detail.
        HomeNavigationBus.publishWebFail(new Pair<>(HomeNavigationBus.Section.MyPlus, null));
    }











    @Override
    public boolean handleBack() {

        // Acts on whichever view currentPage selects, so back steps only through that view's
        // history.
        if(getCurrentWebView().canGoBack()){
            getCurrentWebView().goBack();

            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean canGoBack() {

        // The null check covers calls made before the views are bound.
        return getCurrentWebView() != null && getCurrentWebView().canGoBack();

    }




    // ------------

    private int running = 0;

    private void setupWebViewClient(WebView webView) {

        // JavaScript and zoom are enabled on both views alike.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // WebView calls the String form on older platforms and the WebResourceRequest form
            // from API 24, so both overloads are kept, and they do the same work.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                HomeNavigationBus.publishNavigatedDown(new Pair<>(HomeNavigationBus.Section.MyPlus, url));
                // running counts loads started and not yet finished; each link load adds one here,
                // and onPageFinished takes it away.
                running += 1;
                view.loadUrl(isSessionHost(url) ? appendToken(url) : url);
                // Returning true after loading the URL here lets the token be added; returning
                // false would let the WebView load the bare URL itself.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();

                HomeNavigationBus.publishNavigatedDown(new Pair<>(HomeNavigationBus.Section.MyPlus, url));
                running += 1;

                view.loadUrl(isSessionHost(url) ? appendToken(url) : url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // A load the page starts on its own still counts as one, while a load already
                // counted by the override is not counted twice, since max(1, 1) stays 1.
                running = Math.max(running, 1);

            }

            @Override
            public void onPageFinished(WebView view, String url) {


                running -= 1;
                // Example: a link click sets running to 1, onPageStarted keeps it at 1,
                // onPageFinished drops it to 0, and with first false the overlay hides 1000 ms
                // later; later loads within the same request leave the overlay alone.
                if(running == 0 && !first){
                    first = true;
                    new Handler().postDelayed(() -> {
                        loading.setVisibility(View.GONE);
                    }, 1000);
                }

            }
        });
    }

    private boolean isSessionHost(String target) {
        // A null target, or a URL without a host such as a relative one, never counts as a session
        // host.
        String host = target == null ? null : Uri.parse(target).getHost();
        if(host == null) return false;
        // Compares hosts case-insensitively against the argument URL's host or the latest
        // request's host.
        return host.equalsIgnoreCase(hostOf(url)) || host.equalsIgnoreCase(hostOf(requestUrl));
    }

    private String hostOf(String value) {
        return value == null ? null : Uri.parse(value).getHost();
    }

    private String appendToken(String url) {

        // With no cached user the URL is returned as it is.
        if(UserManager.getCachedSignedInUser() == null) return url;
        // A URL that already contains tk= anywhere is returned unchanged, so it never gets a
        // second token.
        if(url.contains("tk=")) return url;


        // Example: a URL with no query gains ?tk=T, and one ending in ?a=1 becomes ?a=1&tk=T.
        if(!url.contains("?")){
            url += "?tk=" + UserManager.getCachedSignedInUser().getToken();
        }
        else{
            url += "&tk=" + UserManager.getCachedSignedInUser().getToken();
        }

        return url;
    }


    public WebView getCurrentWebView() {

        // Any value other than MyPlusHome, including no page yet, selects the reset view.
        if(currentPage == MyPlusBus.Page.MyPlusHome)
            return webView;
        else
            return resetPasswordWebView;

    }

    public MyPlusBus.Page getPage() {
        return currentPage;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Without this, a destroyed page stays subscribed to MyPlusBus and fails on the next request.
        if(!subscriptions.isDisposed()){subscriptions.clear();}
    }


}
