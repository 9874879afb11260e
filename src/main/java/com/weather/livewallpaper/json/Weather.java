package com.weather.livewallpaper.json;

/**
 * Holds the parsed icon code and, separately, the icon's image bytes, which the parser leaves
 * unset.
 */
public class Weather {
    public CurrentCondition currentCondition = new CurrentCondition();
    public byte[] iconData;

    public static class CurrentCondition {
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
