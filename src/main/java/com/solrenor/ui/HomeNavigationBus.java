package com.solrenor.ui;

import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Tells the home what happens inside its sections: a section moved one level down, or its web
 * page failed. Each event carries the section and a URL or description (may be null).
 */
public class HomeNavigationBus {

    public enum Section { MyPlus }

    private static final PublishSubject<Pair<Section, String>> navigatedDown = PublishSubject.create();
    private static final PublishSubject<Pair<Section, String>> webFail = PublishSubject.create();

    public static void publishNavigatedDown(Pair<Section, String> event) {
        navigatedDown.onNext(event);
    }

    public static void publishWebFail(Pair<Section, String> event) {
        webFail.onNext(event);
    }

    public static Observable<Pair<Section, String>> getNavigatedDown() {
        return navigatedDown;
    }

    public static Observable<Pair<Section, String>> getWebFail() {
        return webFail;
    }
}
