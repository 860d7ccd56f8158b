package com.evlerex.statusvideo.love.Models;

/**
 * One entry of the more-apps reply: app name, icon URL and package name.
 */
public class MoreAppsHelper {

    private String an;
    private String ai;
    private String ap;

    public String getAppName() {
        return an;
    }

    public String getIconUrl() {
        return ai;
    }

    public String getPackageName() {
        return ap;
    }
}
