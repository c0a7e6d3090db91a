/*
 * Adds list formatting that Html.fromHtml lacks on older platforms: each list item becomes a
 * tab-indented bullet line, and a line break follows the end of each list.
 */
package com.sytenex.radio3.Utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Gestión de las etiquetas de lista (&lt;li&gt;, &lt;ul&gt;, &lt;ol&gt;) al convertir HTML en texto.
 */
@SuppressWarnings({"deprecation", "unused"})
public class HtmlTagHandlerUtils implements Html.TagHandler {

    private static final String TAB = "\t";
    private static final String BULLET_SYMBOL = "&#8226";

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        try {

            // Tag names are compared case-sensitively. An opening li adds a newline, a tab, the
            // decoded bullet character and a tab. A closing ul or ol adds a newline so the
            // following text starts on its own line. Other tags and any exception leave the output
            // unchanged.
            if (opening && tag.equals("li")) {
                output.append("\n" + TAB + Html.fromHtml(BULLET_SYMBOL) + TAB);
            } else if (!opening && (tag.equals("ul") || tag.equals("ol"))) {
                output.append("\n");
            }

        } catch (Exception ignored) { /** nothing **/ }
    }
}
