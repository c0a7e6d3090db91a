/*
 * Renders an HTML text fragment into a TextView: paragraph tags and NUL characters are removed,
 * the rest is parsed with a custom tag handler, and a movement method built from the hosting
 * activity handles link taps.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.HtmlTagHandlerUtils;
import com.sytenex.radio3.Utils.MovementCheckUtils;

public class ViewHolderTexto extends RecyclerView.ViewHolder {

    TextView mText;

    public ViewHolderTexto(View itemView) {
        super(itemView);
        mText = itemView.findViewById(R.id.tv_texto_detalle);
    }

    public void setTexto(String texto, Context context) {
        // Null or empty text sets nothing, so the view keeps whatever text it already shows.
        if (texto != null && !texto.isEmpty()) {
            // Removing the paragraph tags avoids the blank lines Html adds around them, so
            // "<p>Hola</p>" becomes "Hola".
            String originalHtml = texto.replace("<p>", "").replace("</p>", "").replace("\0","");
            Spanned html;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                html = Html.fromHtml(originalHtml,
                        Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST, null, new HtmlTagHandlerUtils());
            } else {
                html = Html.fromHtml(originalHtml, null, new HtmlTagHandlerUtils());
            }
            mText.setText(html);
            // The cast requires the context to be an Activity; any other context throws
            // ClassCastException here.
            mText.setMovementMethod(new MovementCheckUtils((Activity) context));
        }
    }
}
