/*
 * Plays a YouTube video in a row's WebView by wrapping the given URL in a borderless iframe
 * filling an inline HTML page, loaded with JavaScript enabled. Null URL, context or WebView leaves
 * the view untouched.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.R;

public class ViewHolderYoutube extends RecyclerView.ViewHolder {

    private WebView mWebView;

    public ViewHolderYoutube(View itemView) {
        super(itemView);
        mWebView = itemView.findViewById(R.id.webView);
    }

    /**
     * Pinta el video de youtube
     *
     * @param url URL del video de youtube
     * @param context Contexto
     */
    public void setYoutubeVideo(String url, Context context) {
        if (url != null && context != null && mWebView != null) {

            // The iframe fills the page at 100 percent height and width, and the body has no
            // margin or padding, so the player covers the WebView.
            String iframe = "<html>" +
                    "<body style='margin:0;padding:0;'>" +
                    "<iframe allowtransparency='true' " +
                    "frameborder='0' " +
                    "scrolling='no' " +
                    "height='100%' " +
                    "width='100%' " +
                    "src='" + TextUtils.htmlEncode(url) + "'>" +
                    "</iframe>" +
                    "</body>" +
                    "</html>";

            // A plain WebViewClient keeps navigation inside this WebView instead of handing URLs
            // to another app.
            mWebView.setWebViewClient(new WebViewClient());
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            // The charset is given in the MIME type, which is why the encoding argument can be
            // null.
            mWebView.loadData(iframe, "text/html; charset=UTF-8", null);
        }
    }
}
