/*
 * Static helpers that write an analytics event to the debug log and forward it to reporting SDKs.
 * The name-only form goes to AnalyticsReporter and the AppsFlyer wrapper. The JSON-string and
 * Bundle forms turn the data into EventParams for AnalyticsReporter and pass it unchanged to
 * EventTracker.
 */
package org.cocos2dx.javascript.analysis;

import android.os.Bundle;

import com.fff.fff.appsflyer.FFAppsFlyerWrapper;

import lib.log.util.LogUtil;
import lib.sdk.analytics.AnalyticsReporter;
import lib.sdk.tracking.EventTracker;
import lib.sdk.util.EventParams;

public class AnalysisWrapper
{
    public static void logEvent(String eventName)
    {
        LogUtil.debug("上报事件 %s", eventName);
        AnalyticsReporter.logEvent(eventName);
        FFAppsFlyerWrapper.logEvent(eventName);
    }

    public static void logEvent(String eventName, String data)
    {
        LogUtil.debug("上报事件 %s, data: %s", eventName, data);
        AnalyticsReporter.logEventWithParams(eventName, EventParams.fromJson(data));
        EventTracker.logEvent(eventName, data);
    }

    public static void logEvent(String eventName, Bundle bundle)
    {
        LogUtil.debug("上报事件 %s, data: %s", eventName, bundle.toString());
        AnalyticsReporter.logEventWithParams(eventName, EventParams.fromBundle(bundle));
        EventTracker.logEvent(eventName, bundle);
    }
}
