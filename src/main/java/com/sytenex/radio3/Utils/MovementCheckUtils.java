/*
 * A LinkMovementMethod for a TextView. When the finger lifts, it maps the touch point to a text
 * offset and opens the first URLSpan there through CustomTabsUtils. Every other touch action goes
 * to the superclass.
 */
package com.sytenex.radio3.Utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class MovementCheckUtils extends LinkMovementMethod {

    private Context mContext;

    public MovementCheckUtils(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {

        if (motionEvent.getAction() != MotionEvent.ACTION_UP)
            return super.onTouchEvent(textView, spannable, motionEvent);

        // Converts view coordinates to layout coordinates by removing padding and adding scroll;
        // for example, touch x 120, left padding 20 and scroll 0 give 100.
        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY();

        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = spannable.getSpans(off, off, URLSpan.class);
        if (link.length != 0) {
            CustomTabsUtils.launchCustomTabItem(mContext, link[0].getURL());
        }

        // Consumes every ACTION_UP, even when no link was hit, so the superclass never handles it.
        return true;
    }

}
