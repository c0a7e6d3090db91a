/*
 * Wraps Android Log's info, error and debug calls, skipping the call whenever the tag or message
 * is null.
 */
package com.sytenex.radio3.Utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg){
        if(tag != null && msg != null){
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg){
        if(tag != null && msg != null){
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg){
        if(tag != null && msg != null){
            Log.d(tag, msg);
        }
    }
}
