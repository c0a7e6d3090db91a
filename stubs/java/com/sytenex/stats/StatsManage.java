// Stand-in for the maker's analytics library (com.sytenex.stats) for this project: nothing is sent
// anywhere; screens and events are written to the log.
package com.sytenex.stats;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class StatsManage {

    private static final String TAG = "StatsManage";

    private StatsManage() {
    }

    /**
     * The two options the app passes as null and the configuration file are not used here.
     */
    public static void inicApplication(Application application, String appName, String appId, boolean[] configuration,
                                       Object option1, Object option2, String configFile) {
        Log.d(TAG, "init " + appName);
    }

    public static void pauseActivity() {
        Log.d(TAG, "pause");
    }

    public static void sendCustomScreen(Context context, String pageName, HashMap<String, Object> data) {
        Log.d(TAG, "screen " + pageName + " " + data);
    }

    public static void sendEvent(String name, HashMap<String, Object> data) {
        Log.d(TAG, "event " + name + " " + data);
    }
}
