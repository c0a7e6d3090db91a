/*
 * Opens a URL in a Custom Tab whose toolbar uses the app's primary colour and shows the page
 * title. The link opens only when at least one installed activity can handle the intent; otherwise
 * it silently does nothing.
 */
package com.sytenex.radio3.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.sytenex.radio3.R;

import java.util.List;

/**
 * Utilidad para la apertura de enlaces externos a través de Custom Tabs.
 */
public class CustomTabsUtils {

    /**
     * The URL is parsed twice: once as the intent data used for the resolution check, then again
     * to launch. Any exception from either step, such as no activity context, is swallowed.
     */
    public static void launchCustomTabItem(Context context, String url) {

        int color = context.getResources().getColor(R.color.colorPrimary);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        builder.setToolbarColor(color);
        CustomTabsIntent customTabsIntent = builder.build();

        try {
            customTabsIntent.intent.setData(Uri.parse(url));
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(customTabsIntent.intent, 0);

            // Treating a null or empty resolution list as "no browser" avoids the exception
            // launchUrl would throw when nothing can open the link.
            if (activities != null && activities.size() > 0) {
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }

        } catch (Exception ignored) {}
    }
}
