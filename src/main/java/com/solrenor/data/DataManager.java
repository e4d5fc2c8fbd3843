package com.solrenor.data;

import com.solrenor.Models.Config;
import com.solrenor.Models.Configuration;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class DataManager {

    private static Configuration configuration;
    private static Observable<Configuration> loading;

    /**
     * The first load GETs the configuration off the main thread and emits it on the main thread,
     * to its subscribers in the order they subscribed. After that it is kept, and a later
     * subscriber gets it at once, on its own thread.
     */
    public static Observable<Configuration> getConfiguration() {
        if (configuration != null) return Observable.just(configuration);
        if (loading != null) return loading;

        return loading = Observable.fromCallable(() -> new Configuration(new JSONObject(read(open("configuration"))).getString("myplus_url")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(loaded -> configuration = loaded)
                .share();
    }

    static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(new Config().getApiUrl() + path).openConnection();
    }

    /**
     * The answer's body; any answer but 200 is an error.
     */
    static String read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code != 200) throw new IOException(connection.getURL() + " answered " + code);

        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
