package com.solrenor.ui.myplus;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The section's own bus. Event ids reach only the current subscribers; the latest web request is
 * also handed to a page that subscribes later, since MyPlusFragment publishes the home request
 * before the pager has created MyPlusWebFragment.
 */
public class MyPlusBus {

    public enum Page { MyPlusHome, PasswordReset }

    public static class WebRequest {

        public final Page page;
        public final String url;

        public WebRequest(Page page, String url) {
            this.page = page;
            this.url = url;
        }
    }

    private static final PublishSubject<Integer> events = PublishSubject.create();
    private static final BehaviorSubject<WebRequest> web = BehaviorSubject.create();

    public static void publish(int eventId) {
        events.onNext(eventId);
    }

    public static Observable<Integer> getEvents() {
        return events;
    }

    public static void publishWeb(WebRequest webRequest) {
        web.onNext(webRequest);
    }

    public static Observable<WebRequest> getWeb() {
        return web;
    }
}
