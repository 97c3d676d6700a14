// Stands in for the Firebase client: the one FirebaseApp call the app makes, with no options or services behind it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /** Returns the default app, creating it on the first call; never null here. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // The context is ignored. The real client reads its options from the context's resources.
        if (defaultApp == null) defaultApp = new FirebaseApp();
        return defaultApp;
    }
}
