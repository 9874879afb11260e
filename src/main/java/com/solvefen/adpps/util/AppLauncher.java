/*
 * Sends the user to a package's page in the store app through a view intent.
 */
package com.solvefen.adpps.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppLauncher {
    private AppLauncher() {
    }

    /**
     * Opens the store page of the package.
     */
    public static void launch(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity; if no app handles the URI, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
