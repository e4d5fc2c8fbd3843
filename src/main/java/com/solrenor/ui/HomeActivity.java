package com.solrenor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;

import com.solrenor.data.DataManager;
import com.solrenor.data.UserManager;
import com.solrenor.ui.myplus.MyPlusFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The start: loads the configuration, then shows the My Plus section. Back goes to the section
 * first; the action bar's up arrow shows while the section can go back, and acts as back.
 */
public class HomeActivity extends FragmentActivity {

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.init(this);

        // On recreate the fragment manager restores the section.
        if (savedInstanceState == null) {
            subscriptions.add(DataManager.getConfiguration()
                    .subscribe(configuration -> getSupportFragmentManager().beginTransaction()
                                    .add(android.R.id.content, MyPlusFragment.newInstance()).commit(),
                            throwable -> Log.e("home", "configuration error", throwable)));
        }

        // Refreshed on the next loop, after the section has finished changing its page.
        subscriptions.add(Observable.merge(HomeNavigationBus.getNavigatedDown(), HomeNavigationBus.getWebFail())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> refreshUp()));
    }

    @Override
    public void onBackPressed() {
        INavigableHomeFragment section = getSection();
        if (section == null || !section.handleBack()) {
            super.onBackPressed();
        }
        refreshUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    private INavigableHomeFragment getSection() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof INavigableHomeFragment ? (INavigableHomeFragment) fragment : null;
    }

    private void refreshUp() {
        INavigableHomeFragment section = getSection();
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(section != null && section.canGoBack());
        }
    }
}
