/*
 * Hosts a two-page pager for the MyPlus section: a sign-in page at index 0 and a web page at index
 * 1. The pager gets its pages only once DataManager delivers the configuration that holds the
 * MyPlus URL. Which page shows is driven by streams: a signed-in-user check when the view opens,
 * and integer events on MyPlusBus after that. Web content is asked for by publishing a
 * MyPlusBus.WebRequest, which the web page subscribes to, rather than by calling that page
 * directly. Back handling through the INavigableHomeFragment methods tries the web page's own
 * history first.
 */
package com.solrenor.ui.myplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;
import com.solrenor.R;
import com.solrenor.data.DataManager;
import com.solrenor.data.UserManager;
import com.solrenor.ui.HomeNavigationBus;
import com.solrenor.ui.INavigableHomeFragment;
import com.solrenor.ui.view.NonSwipeableViewPager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.List;

public class MyPlusFragment extends Fragment implements INavigableHomeFragment{

    NonSwipeableViewPager viewPager;
    private MyPlusAdapter adapter;

    /**
     * Holds the three subscriptions made in onViewCreated.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Set only by the first subscription in onViewCreated, and read by showMyPlusHome, so that
     * method needs the configuration to have arrived.
     */
    private Configuration configuration;


    public MyPlusFragment() {

    }




    /**
     * Attaches an empty argument Bundle; this fragment reads no arguments.
     */
    public static MyPlusFragment newInstance() {

        MyPlusFragment fragment = new MyPlusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myplus, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The adapter and both pages are created only here, so until a configuration arrives the
        // pager has no adapter and the adapter field stays null.
        subscriptions.add(DataManager.getConfiguration()
                .subscribe(configuration -> {

                    this.configuration = configuration;

                    // This order fixes the indices everything else relies on: 0 is sign-in, and 1
                    // is the web page that handleBack and canGoBack cast to MyPlusWebFragment.
                    adapter = new MyPlusAdapter(getChildFragmentManager(), Arrays.asList(SigninFragment.newInstance(),
                            MyPlusWebFragment.newInstance(configuration.getMyplus_url())));
                    viewPager.setAdapter(adapter);
                    // A limit of 2 covers both pages, so neither is destroyed while the other is
                    // shown, and the web page keeps its bus subscription and history.
                    viewPager.setOffscreenPageLimit(2);
                    // Swiping is off, so the page changes only through the setCurrentItem calls
                    // made in the stream handlers below.
                    viewPager.setDisableSwipe(true);


                }));


        // This waits for the configuration, which the subscription above has set by then. A
        // signed-in user opens the home web page, and an error falls back to the sign-in page.
        subscriptions.add(UserManager.getSignedInUser()
                .zipWith(DataManager.getConfiguration(), (signedInUser, configuration) -> configuration)
                .subscribe(configuration -> {
                    // The zip discards the user value; its arrival only gates this request, which
                    // carries the configuration's MyPlus URL.
                    MyPlusBus.publishWeb(new MyPlusBus.WebRequest(MyPlusBus.Page.MyPlusHome, configuration.getMyplus_url()));
                    viewPager.setCurrentItem(1);

                }, throwable -> {
                    // An error from either zipped stream ends this subscription; a later sign-in
                    // reaches the web page as event 0 on the events stream instead.
                    Log.e("myplus", "realm get signed in error", throwable);
                    viewPager.setCurrentItem(0);
                }));

        subscriptions.add(MyPlusBus.getEvents()
                .subscribe(eventId -> {

                    // 0: signed in, 1: back to the sign-in page, 4: password reset requested
                    switch (eventId){
                        case 0:

                            // The home request is published before the switch, so the web page
                            // starts loading as it becomes visible.
                            showMyPlusHome();
                            viewPager.setCurrentItem(1);


                            break;

                        case 1:
                            viewPager.setCurrentItem(0);
                            break;

                        case 4:

                            // Unlike case 0, this takes the reset URL from a new Config rather
                            // than the fetched configuration, and it also announces the move on
                            // HomeNavigationBus with the MyPlus section and a text label.
                            MyPlusBus.publishWeb(new MyPlusBus.WebRequest(MyPlusBus.Page.PasswordReset, new Config().getResetMyPasswordUrl()));
                            HomeNavigationBus.publishNavigatedDown(new Pair<>(HomeNavigationBus.Section.MyPlus, "to remember password"));
                            viewPager.setCurrentItem(1);

                            break;

                        default:
                            Toast.makeText(getContext(), "Otra", Toast.LENGTH_SHORT).show();
                            break;
                    }


                }));





    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // clear, not dispose: the container stays usable, so onViewCreated can add new
        // subscriptions to it if the view is created again.
        if(!subscriptions.isDisposed()){subscriptions.clear();}
    }



    // ----------------------------------------------------------------------------


    class MyPlusAdapter extends FragmentPagerAdapter {

        /**
         * Backed by the fixed-size Arrays.asList list from onViewCreated; set works on it, but
         * adding or removing would throw.
         */
        private List<Fragment> fragments;

        /**
         * The page the pager last reported as primary; null until setPrimaryItem first runs.
         */
        private Fragment currentFragment;

        MyPlusAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The pager reuses a page that its fragment manager still holds, for example after a
         * recreate; the list then holds that page, so getItem gives the one the pager shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this repeatedly, so only a changed reference is stored, while the
            // superclass still runs on each call.
            if(getCurrentFragment() != object){
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }




    // ----------------------------------------------------------------------------


    @Override
    public boolean handleBack() {

        // Page 1 is the web page; on the sign-in page the press is left to the caller.
        if(viewPager.getCurrentItem() == 1) {

            // Takes the primary page, which at index 1 is the web page; the cast depends on that
            // page order.
            MyPlusWebFragment fragment = (MyPlusWebFragment) adapter.getCurrentFragment();

            if (fragment.handleBack()) {
                return true;
            }
            else {

                // When the reset page's web history is spent, back returns to sign-in instead of
                // leaving the section; on the home web page the press is not consumed.
                if(fragment.getPage() == MyPlusBus.Page.PasswordReset){
                    viewPager.setCurrentItem(0);
                    return true;
                }
            }
        }

        return false;

    }

    @Override
    public boolean canGoBack() {

        // viewPager is null until the view is bound, so there is nothing to go back to before
        // then.
        if(viewPager == null) return false;

        if(viewPager.getCurrentItem() == 0) return false;

        // Reads page 1 from the adapter list rather than the primary page; this returns true in
        // exactly the cases where handleBack consumes the press.
        MyPlusWebFragment fragment = (MyPlusWebFragment) adapter.getItem(1);

        if(fragment.canGoBack()){
            return true;
        }
        else{
            return fragment.getPage() == MyPlusBus.Page.PasswordReset;
        }

    }

    /**
     * Requests the home page through the bus; the web page picks the request up in its own
     * subscription.
     */
    public void showMyPlusHome() {
        MyPlusBus.publishWeb(new MyPlusBus.WebRequest(MyPlusBus.Page.MyPlusHome, configuration.getMyplus_url()));
    }

}
