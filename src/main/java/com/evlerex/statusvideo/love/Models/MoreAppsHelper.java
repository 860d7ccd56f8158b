package com.evlerex.statusvideo.love.Models;

/**
 * One entry of the more-apps reply: app name, icon URL and package name.
 */
public class MoreAppsHelper {

    private String an;
    private String ai;
    private String ap;

    public String getAn() {
        return an;
    }

    public String getAi() {
        return ai;
    }

    public String getAp() {
        return ap;
    }
}
