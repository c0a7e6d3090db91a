/*
 * Shows an Instagram post in a WebView by building the post's embed page URL from its identifier
 * and loading it with JavaScript enabled. Links the embed page tries to open go to a custom tab
 * instead of loading inside the row.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.CustomTabsUtils;

import java.text.MessageFormat;

public class ViewHolderInstagram extends RecyclerView.ViewHolder {

    private WebView mWebView;

    public ViewHolderInstagram(View itemView) {
        super(itemView);
        mWebView = itemView.findViewById(R.id.instagram_web);
    }

    public void setInstagramIdentifier(String identifierInstagram, Context context) {
        if (identifierInstagram != null && context != null) {

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new InstagramWebViewClient());

            // MessageFormat puts the identifier in place of {0}, so "abc" gives the URL ending in
            // /p/abc/embed/captioned/.
            String url = MessageFormat.format("https://www.instagram.com/p/{0}/embed/captioned/", identifierInstagram);
            mWebView.loadUrl(url);
        }
    }

    private class InstagramWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CustomTabsUtils.launchCustomTabItem(view.getContext(), url);
            // Returning true tells the WebView the URL was handled, so it stays on the embed page.
            return true;
        }

    }
}
