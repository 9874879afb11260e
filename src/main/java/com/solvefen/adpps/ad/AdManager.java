/*
 * Holds one promotion page per process. init replaces the static instance; load looks up the first
 * Parse row of the given class whose package_app matches the package and keeps its html_url; show
 * opens that URL in a full-screen dialog. The callback hears onLoaded or onFailed after the
 * lookup, onShown as the dialog opens and onClosed on dismissal. show does nothing until a load
 * has succeeded.
 */
package com.solvefen.adpps.ad;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.parse.ParseQuery;

/**
 * The Predes promotion of one package: finds its page in Parse and shows it full screen.
 */
public final class AdManager {
    private static AdManager instance;
    private final Context context;
    private final String packageName;
    private String htmlUrl;
    public AdCallback callback;

    private AdManager(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public static void init(Context context, String packageName) {
        instance = new AdManager(context, packageName);
    }

    public static AdManager getInstance(Context context) {
        // Returns null until init has been called.
        return instance;
    }

    public void load(String className) {
        ParseQuery.getQuery(className).whereEqualTo("package_app", packageName)
                .getFirstInBackground((object, e) -> {
                    // A query error or a row without html_url leaves the URL null, which also
                    // clears the URL of an earlier load, so show then does nothing.
                    htmlUrl = e == null ? object.getString("html_url") : null;
                    if (callback == null)
                        return;
                    if (htmlUrl != null)
                        callback.onLoaded();
                    else
                        callback.onFailed();
                });
    }

    public void show() {
        if (htmlUrl == null)
            return;
        WebView page = new WebView(context);
        page.loadUrl(htmlUrl);
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(page);
        dialog.setOnDismissListener(d -> {
            if (callback != null)
                callback.onClosed();
        });
        dialog.show();
        if (callback != null)
            callback.onShown();
    }
}
