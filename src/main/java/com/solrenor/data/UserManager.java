package com.solrenor.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrenor.Models.User;
import com.solrenor.data.error.TokenExpiredException;

import org.json.JSONObject;

import io.reactivex.Observable;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Signs in against the API and keeps the signed-in user in SharedPreferences and in memory.
 */
public class UserManager {

    private static final String PREFERENCES = "signed_in_user";
    private static final String TOKEN = "token";

    private static Context context;
    /**
     * The memory copy belongs to one application, so a new one starts without it.
     */
    private static User user;

    /**
     * The start hands in its context before any other call.
     */
    public static void init(Context context) {
        Context application = context.getApplicationContext();
        if (application != UserManager.context) user = null;
        UserManager.context = application;
    }

    /**
     * POSTs user and password; 200 gives the user, 401 a TokenExpiredException, anything else an
     * error. Runs on the subscribing thread.
     */
    public static Observable<User> signIn(String name, String password) {
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = DataManager.open("signin");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("user=" + URLEncoder.encode(name, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
            }
            if (connection.getResponseCode() == 401) throw new TokenExpiredException(name);

            User signedIn = new User(new JSONObject(DataManager.read(connection)).getString("token"));
            preferences().edit().putString(TOKEN, signedIn.getToken()).apply();
            user = signedIn;
            return signedIn;
        });
    }

    /**
     * Emits the kept user, also after a restart, or errors when nobody has signed in.
     */
    public static Observable<User> getSignedInUser() {
        return Observable.fromCallable(() -> {
            String token = preferences().getString(TOKEN, null);
            if (token == null) throw new IllegalStateException("Nobody has signed in");

            user = new User(token);
            return user;
        });
    }

    public static User getCachedSignedInUser() {
        return user;
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
