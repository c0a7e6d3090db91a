/*
 * Shows a Facebook embed by loading a small HTML page with a full-size iframe into the row's
 * WebView.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.R;

public class ViewHolderFacebook extends RecyclerView.ViewHolder {

    private WebView mWebView;

    public ViewHolderFacebook(View itemView) {
        super(itemView);
        mWebView = itemView.findViewById(R.id.webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setFacebookVideo(String facebookVideoId, Context context) {
        // Nothing is loaded when the value, the context or the WebView is missing.
        if (facebookVideoId != null && context != null && mWebView != null) {
            // The value becomes the iframe src. htmlEncode escapes quotes and ampersands so the
            // value stays inside the attribute.
            String url = "<html>" +
                    "<body style='margin:0;padding:0;'><iframe allowtransparency='true' frameborder='0' scrolling='no' height='100%' width='100%' src='" + TextUtils.htmlEncode(facebookVideoId) + "'></iframe>" +
                    "</body></html>";
            // With a WebViewClient set, links open inside this WebView. A null encoding makes
            // loadData treat the page as plain text rather than base64.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadData(url, "text/html; charset=UTF-8", null);
        }
    }
}
