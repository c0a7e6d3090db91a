/*
 * A single menu row that holds an Opcion and shows its title and an optional remote icon loaded
 * through Radio3Glide. The constructor taking a string icon inflates and fills the row; the one
 * taking an int icon only stores the option.
 */
package com.sytenex.radio3.Menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;

public class RTVEMenuItemView extends LinearLayout {

    private View mRootView;
    /**
     * Returned by getOption, so a click handler can tell which option the tapped row stands for.
     */
    private Opcion mItem;

    /*
        CONSTRUCTOR
         */
    public RTVEMenuItemView(Context context, Opcion item, String text, String icon) {
        super(context);
        mItem = item;
        afterViews(context, text, icon);
    }

    public RTVEMenuItemView(Context context, Opcion item, String text, int icon) {
        super(context);
        mItem = item;
    }

    public void afterViews(Context mContext, String text, String icon) {

        // Inflates into this layout and returns this view, so mRootView is the row itself; a null
        // or empty text keeps the layout's default text.
        mRootView = View.inflate(mContext, R.layout.rtve_menu_item_view, this);

        // Add maybe a value to the text
        if (text != null && !text.isEmpty()) {
            ((TextView) mRootView.findViewById(R.id.text)).setText(text);
        }

        // Add maybe a value to the icon or just keep it hide
        if (icon != null && !icon.isEmpty()) {
            // The icon is made visible before Glide starts loading into it.
            mRootView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            Radio3Glide.with(mContext).load(icon).into(((ImageView) mRootView.findViewById(R.id.icon)));
        } else {
            // A null or empty icon hides the image with GONE, so it takes no space in the row.
            mRootView.findViewById(R.id.icon).setVisibility(View.GONE);
        }
    }

    public Opcion getOption() {
        return mItem;
    }
}
