/*
 * Holds one web screen's settings as a Serializable bean so they can travel as an intent extra.
 * JSWebViewActivity reads all six fields back in onCreate.
 */
package com.lorvetor.jsbridge.model;

import android.content.pm.ActivityInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The web screen's settings, handed to JSWebViewActivity in its intent. */
public class JsConfig implements Serializable {
    private String url;
    /**
     * Defaults to an empty map, so loadUrl still gets a map when no headers were set.
     */
    private Map<String, String> headerParamMap = new HashMap<>();
    /**
     * UNSPECIFIED tells the screen to leave its orientation as it is.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * When null, the screen adds no JavaScript interface, so the page cannot reach any handler.
     */
    private String bridgeName;
    private boolean fullScreen;
    private boolean debug;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaderParamMap() {
        return headerParamMap;
    }

    public void setHeaderParamMap(Map<String, String> headerParamMap) {
        this.headerParamMap = headerParamMap;
    }

    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    public void setRequestedOrientation(int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
