/*
 * A search field built from an EditText, a message label and an image view inflated from
 * search_option_layout. Styled attributes set the initial text and message, and a compact flag
 * picks the mode. In compact mode the image is shown and the text can't be typed into. In editable
 * mode the image is hidden and the keyboard's Done action closes the keyboard. Taps on the edit
 * text are forwarded as clicks on the whole view.
 */
package com.sytenex.radio3.Widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.MediaScreen;

public class SearchOption extends ConstraintLayout {

    public EditText editText;
    public TextView messageTextView;
    public View imageView;

    public SearchOption(Context context) {
        super(context);
        // With null attributes nothing is set, so the compact flag is false and the text and
        // message end up empty.
        init(null);
    }

    public SearchOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SearchOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View view = inflate(getContext(), R.layout.search_option_layout, this);

        editText = view.findViewById(R.id.search_option_edit_text);
        messageTextView = view.findViewById(R.id.search_option_message);
        imageView = view.findViewById(R.id.search_option_image_view);
        // Forwards taps so a click listener set on the SearchOption fires when the edit text is
        // touched.
        editText.setOnClickListener(v -> performClick());
        initViewsFromAttributes(attrs);
    }

    private void initViewsFromAttributes(AttributeSet attrs) {
        try {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.SearchOption, 0, 0);

            // Styleable indices: 0 compact flag, 1 message, 2 text
            boolean isBuscadorCompacto = a.getBoolean(0, false);
            String string = getStringValue(a, 2);
            String message = getStringValue(a, 1);
            // The typed array is recycled once all values are read and before they are applied to
            // the views.
            a.recycle();
            editText.setText(string);
            messageTextView.setText(message);

            // Removing the key listener and focusability stops typing, leaving the field to act as
            // a tappable entry point.
            if(isBuscadorCompacto){
                imageView.setVisibility(VISIBLE);
                editText.setKeyListener(null);
                editText.setClickable(false);
                editText.setFocusable(false);
            } else {
                imageView.setVisibility(GONE);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Only the Done action is consumed; returning false for others leaves them to the
                // default handling.
                editText.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard((MediaScreen) getContext());
                        return true;
                    }
                    return false;
                });

            }
        } catch (Exception ignored) {
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setMessage(String message) {
        messageTextView.setText(message);
    }

    /**
     * Returns the attribute's literal text when it holds a string. Otherwise it loads the string
     * resource whose id the value carries. An unset attribute has resource id 0, so getString
     * throws, and the method returns the empty string.
     */
    private String getStringValue(TypedArray array, int styleableId) {
        String string = "";
        TypedValue tv = new TypedValue();
        array.getValue(styleableId, tv);
        if (tv.type == TypedValue.TYPE_STRING) {
            if (tv.string != null)
                string = tv.string.toString();
        } else
            try {
                string = getContext().getString(tv.resourceId);
            } catch (Exception ignored) {
            }

        return string;

    }

    /**
     * When nothing has focus, a new View is created so the call still has a view to pass, and its
     * window token is what goes to hideSoftInputFromWindow.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
