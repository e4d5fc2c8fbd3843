/*
 * Runs HomeActivity under Robolectric against a local HTTP server from ApiStandIn. It checks the
 * My Plus section that appears once the configuration arrives: the pager, sign-in and its
 * refusals, web loads that carry the token, back and up, the loading overlay, the offline view and
 * bus events. Each test builds a new activity through start or startSignedIn and waits until the
 * pager has its adapter. The kept configuration and the bus subjects are static and outlive a
 * test, so observers subscribe before the action they listen for.
 */
package com.solrenor.ui.myplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrenor.Models.Config;
import com.solrenor.R;
import com.solrenor.data.DataManager;
import com.solrenor.stub.ApiStandIn;
import com.solrenor.ui.HomeActivity;
import com.solrenor.ui.HomeNavigationBus;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The section as HomeActivity starts it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPlusSectionTest {

    /**
     * The assertions expect this to be the live token the users file gives for the account that
     * signs in below; startSignedIn also stores it as an earlier session.
     */
    private static final String TOKEN = "tk-ana-7f3a9c";

    private static HttpServer api;
    private static String home;

    private ActivityController<HomeActivity> controller;
    private MyPlusFragment section;

    @BeforeClass
    public static void startApi() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reads back.
        api = ApiStandIn.start(0, Paths.get("stubs/users.txt"));
        // This must be set before any request, because Config.getApiUrl reads the property on
        // every call and DataManager.open builds each URL from it.
        System.setProperty("solrenor.api", "http://localhost:" + api.getAddress().getPort() + "/");
        home = "http://localhost:" + api.getAddress().getPort() + "/myplus";
    }

    @AfterClass
    public static void stopApi() {
        api.stop(0);
    }

    @After
    public void closeActivity() {
        // Destroying the activity clears HomeActivity's subscriptions; reset removes any error
        // handler a test installed.
        controller.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    // ---------------------------------------------------------------- helpers

    private void start() {
        start(null);
    }

    private void start(Bundle savedState) {
        controller = Robolectric.buildActivity(HomeActivity.class);
        // With a saved Bundle, onCreate neither loads the configuration nor adds a section, and
        // the fragment manager restores it instead.
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        // The configuration comes from an I/O thread back onto the main looper, so the section
        // appears only after some polling.
        await(() -> (section = (MyPlusFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content)) != null && section.viewPager.getAdapter() != null);
    }

    /** A user who signed in before the app restarted. */
    private void startSignedIn() {
        // Uses the same preferences file and key that UserManager reads; commit writes at once,
        // before the activity asks for the signed-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("signed_in_user", Context.MODE_PRIVATE)
                .edit().putString("token", TOKEN).commit();
        start();
    }

    /**
     * Polls up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 s in all, then
     * idles once more and fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SigninFragment signin() {
        // Page 0 of the pager is the sign-in page; web() takes page 1.
        return (SigninFragment) ((MyPlusFragment.MyPlusAdapter) section.viewPager.getAdapter()).getItem(0);
    }

    private MyPlusWebFragment web() {
        return (MyPlusWebFragment) ((MyPlusFragment.MyPlusAdapter) section.viewPager.getAdapter()).getItem(1);
    }

    private void click(int id) {
        // Idling afterwards runs whatever the click posted to the main looper before the test
        // checks the result.
        signin().getView().findViewById(id).performClick();
        idle();
    }

    private void signIn(String user, String password) {
        signin().userEditText.setText(user);
        signin().passwordEditText.setText(password);
        click(R.id.signinButton);
    }

    private static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    private boolean upShown() {
        return (controller.get().getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void opensOnTheSigninPageOfAPagerThatCannotBeSwiped() {
        start();

        assertEquals(0, section.viewPager.getCurrentItem());
        assertEquals(2, section.viewPager.getAdapter().getCount());
        assertNotNull(signin().loading);
        assertNotSame(Typeface.DEFAULT, signin().userEditText.getTypeface());
        assertNotNull(web().failView);
        // A false answer to ACTION_DOWN shows that swiping is turned off.
        assertFalse(section.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        controller.recreate();
        idle();
        // Recreate passes a saved state, so onCreate adds nothing and the restored section remains
        // the only fragment.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void returningUserLandsOnTheHomePageWithTheToken() throws Exception {
        startSignedIn();

        assertEquals(1, section.viewPager.getCurrentItem());
        assertEquals(home + "?tk=" + TOKEN, lastUrl(web().webView));

        // A new process restores the section on the sign-in page before the configuration is
        // loaded again.
        MyPlusBus.publish(1);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        // Clearing the static field through reflection makes getConfiguration fetch again, so the
        // restored section gets the configuration late.
        Field kept = DataManager.class.getDeclaredField("configuration");
        kept.setAccessible(true);
        kept.set(null, null);
        start(saved);
        // The section has to move itself to the home page once the configuration and the stored
        // token are there.
        await(() -> section.viewPager.getCurrentItem() == 1);
        assertEquals(home + "?tk=" + TOKEN, lastUrl(web().webView));
    }

    @Test
    public void signingInOpensTheHomePageWithTheToken() {
        start();
        signIn("ana", "secreto");
        await(() -> section.viewPager.getCurrentItem() == 1);

        assertEquals(View.GONE, signin().loading.getVisibility());
        assertEquals(home + "?tk=" + TOKEN, lastUrl(web().webView));
    }

    @Test
    public void emptyFieldsShowTheirToastAndSendNothing() {
        start();
        signIn("", "secreto");
        assertEquals(controller.get().getString(R.string.enter_your_user), ShadowToast.getTextOfLatestToast());
        signIn("ana", "");
        assertEquals(controller.get().getString(R.string.enter_your_password), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signin().loading.getVisibility());
    }

    @Test
    public void apiRefusalsShowWrongCredentialsOrTokenExpired() {
        start();
        // ApiStandIn answers 403 to any user and password pair it does not find, which the section
        // shows as wrong_credentials.
        signIn("ana", "mala");
        String wrong = controller.get().getString(R.string.wrong_credentials);
        await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));

        // token_expired needs a 401, which ApiStandIn gives only for right credentials whose date
        // in the users file has passed.
        signIn("luis", "clave");
        String expired = controller.get().getString(R.string.token_expired);
        await(() -> expired.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, section.viewPager.getCurrentItem());
        assertEquals(View.GONE, signin().loading.getVisibility());
    }

    @Test
    public void signUpOpensTheRegisterPage() {
        start();
        click(R.id.signupButton);

        // The sign-up button starts an outside ACTION_VIEW activity and does not open a page
        // inside the section.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://signup.example/register", intent.getDataString());
    }

    @Test
    public void forgotPasswordShowsTheResetPageAndTellsTheHome() {
        // Subscribed before start because a PublishSubject reaches only the observers present when
        // an event is published.
        TestObserver<Pair<HomeNavigationBus.Section, String>> heard = HomeNavigationBus.getNavigatedDown().test();
        start();
        click(R.id.forgotPasswordButton);

        assertEquals(1, section.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, web().resetPasswordWebView.getVisibility());
        // Config builds this URL from the API base plus reset-password, so it points at the test
        // server.
        assertEquals(new Config().getResetMyPasswordUrl(), lastUrl(web().resetPasswordWebView));
        assertEquals(HomeNavigationBus.Section.MyPlus, heard.values().get(0).first);
    }

    @Test
    public void linksLoadInTheSameViewWithTheTokenOnlyForTheSessionHost() {
        startSignedIn();
        TestObserver<Pair<HomeNavigationBus.Section, String>> heard = HomeNavigationBus.getNavigatedDown().test();
        WebView view = web().webView;
        WebViewClient client = shadowOf(view).getWebViewClient();

        // True means the client loaded the URL itself in the same view; a URL under home gets the
        // token added as a query.
        assertTrue(client.shouldOverrideUrlLoading(view, home + "/news"));
        assertEquals(home + "/news?tk=" + TOKEN, lastUrl(view));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/page"));
        assertEquals("https://other.example/page", lastUrl(view));
        // Index 1 is the second navigated-down event, since each overridden link publishes one.
        assertEquals("https://other.example/page", heard.values().get(1).second);
    }

    @Test
    public void offlineShowsTheNoConnectionViewAndTellsTheHome() {
        TestObserver<Pair<HomeNavigationBus.Section, String>> failures = HomeNavigationBus.getWebFail().test();
        // With no active network, NetUtils.isConnected returns false before the section tries its
        // first load.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startSignedIn();

        assertEquals(View.VISIBLE, web().failView.getVisibility());
        assertEquals(View.GONE, web().webView.getVisibility());
        assertNull(lastUrl(web().webView));
        failures.assertValueCount(1);
    }

    @Test
    public void backGoesBackInWebHistoryFirst() {
        startSignedIn();
        shadowOf(web().webView).pushEntryToHistory(home);
        shadowOf(web().webView).pushEntryToHistory(home + "/news");
        // The section takes back first: with two history entries it calls goBack once and stays on
        // page 1, so the activity does not finish.
        controller.get().onBackPressed();

        assertEquals(1, shadowOf(web().webView).getGoBackInvocations());
        assertEquals(1, section.viewPager.getCurrentItem());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void upFromTheResetPageReturnsToSigninThenBackLeaves() {
        start();
        click(R.id.forgotPasswordButton);
        assertTrue(upShown());

        // The up arrow has the id android.R.id.home, which HomeActivity treats as back; refreshUp
        // then hides the arrow on page 0.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertEquals(0, section.viewPager.getCurrentItem());
        assertFalse(upShown());
        assertFalse(controller.get().isFinishing());

        controller.get().onBackPressed();
        // On the sign-in page the section leaves back to the activity, whose default back finishes
        // it.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aRecreatedSectionGoesBackFromTheShownPageAndOnlyItTakesRequests() {
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver go into this list rather than being thrown, so the
        // last assertion catches any.
        RxJavaPlugins.setErrorHandler(errors::add);
        start();
        click(R.id.forgotPasswordButton);
        controller.recreate();
        idle();
        section = (MyPlusFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(section.canGoBack());

        controller.get().onBackPressed();
        assertEquals(0, section.viewPager.getCurrentItem());
        click(R.id.forgotPasswordButton);
        assertEquals(1, section.viewPager.getCurrentItem());
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void otherSectionEvents() {
        startSignedIn();
        MyPlusBus.publish(1);
        assertEquals(0, section.viewPager.getCurrentItem());

        // Any other id shows a toast on a later loop and leaves the page as it was.
        MyPlusBus.publish(7);
        idle();
        assertEquals("Otra", ShadowToast.getTextOfLatestToast());
        assertEquals(0, section.viewPager.getCurrentItem());
    }

    @Test
    public void unbindClearsTheSigninBindingsOnce() {
        start();
        SigninFragment signin = signin();
        // A second binding of the same fragment gives its own Unbinder, which sets the fields to
        // null and removes the click listener.
        Unbinder unbinder = ButterKnife.bind(signin, signin.getView());
        unbinder.unbind();

        assertNull(signin.userEditText);
        assertNull(signin.loading);
        assertFalse(signin.getView().findViewById(R.id.signinButton).hasOnClickListeners());
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }

    @Test
    public void tokenIsAddedWithTheRightSeparatorAndNeverTwice() {
        startSignedIn();
        WebView view = web().webView;
        WebViewClient client = shadowOf(view).getWebViewClient();

        client.shouldOverrideUrlLoading(view, home + "?page=2");
        // A URL that already has a query gets the token after an ampersand.
        assertEquals(home + "?page=2&tk=" + TOKEN, lastUrl(view));
        client.shouldOverrideUrlLoading(view, home + "?tk=other");
        // A URL that already carries tk loads unchanged, so the token is never added twice.
        assertEquals(home + "?tk=other", lastUrl(view));
    }

    @Test
    public void overlayHidesOneSecondAfterTheLastLoadOfEachRequest() {
        startSignedIn();
        WebView view = web().webView;
        WebViewClient client = shadowOf(view).getWebViewClient();

        // The overridden /news load joins the request that home started, so finishing home alone
        // leaves the overlay up even after 2 s.
        client.onPageStarted(view, home, null);
        client.shouldOverrideUrlLoading(view, home + "/news");
        client.onPageFinished(view, home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, web().loading.getVisibility());

        client.onPageFinished(view, home + "/news");
        // Once the last pending load finishes, the overlay hides exactly 1 s later: still visible
        // at 900 ms and gone at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.VISIBLE, web().loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, web().loading.getVisibility());

        // A new request shows the overlay at once; one start and finish then hide it after 1 s.
        section.showMyPlusHome();
        assertEquals(View.VISIBLE, web().loading.getVisibility());
        client.onPageStarted(view, home, null);
        client.onPageFinished(view, home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, web().loading.getVisibility());
    }

    @Test
    public void homePageWithoutHistoryLeavesBackToTheActivity() {
        startSignedIn();

        // With no web history the section cannot go back, so no up arrow shows and back finishes
        // the activity.
        assertFalse(section.canGoBack());
        assertFalse(upShown());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
