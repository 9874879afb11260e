/*
 * Stand-in for the StartApp SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the app id given to StartAppSDK.init is non-empty, posted to the
 * main looper.
 */
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public Theme theme;
    public String appName;
    public int logo;

    public enum Theme {
        OCEAN
    }

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public SplashConfig setLogo(int logo) {
        this.logo = logo;
        return this;
    }
}
