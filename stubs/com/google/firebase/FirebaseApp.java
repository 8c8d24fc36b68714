// Stand-in for com.google.firebase.FirebaseApp (Firebase): the default app other Firebase parts hang
// on. initializeApp(context) makes it for the application of that context (and again for a new
// application, as a new process would); getInstance() before that throws, as the real one does.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultApp == null || defaultApp.applicationContext != app) {
            defaultApp = new FirebaseApp(app);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The single {@code type} object of this app (remote config, crashlytics...), made on first use. */
    public synchronized <T> T get(Class<T> type, java.util.function.Function<FirebaseApp, T> maker) {
        Object component = components.get(type);
        if (component == null) {
            component = maker.apply(this);
            components.put(type, component);
        }
        return type.cast(component);
    }
}
