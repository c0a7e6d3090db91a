// Stand-in for InsLoadingView (com.qintong.library) for this project: a plain image view (the app
// loads a round picture into it and fades it in and out), without the animated ring.
package com.qintong.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class InsLoadingView extends AppCompatImageView {

    public InsLoadingView(Context context) {
        super(context);
    }

    public InsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
