/*
 * A settings row: a ConstraintLayout that inflates R.layout.configuration_item and shows a
 * checkbox, a title and a description. Each constructor calls init, which looks up the child
 * views, makes a tap on the root toggle the checkbox, and fills the views from the ConfigItem
 * styled attributes. The preferences key is only stored here for callers to read back.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sytenex.radio3.R;

public class ConfigItemView extends ConstraintLayout implements View.OnClickListener{

    private CheckBox mCheckBox;
    private TextView mTitle;
    private TextView mDescription;
    private ConstraintLayout mRootView;
    /**
     * Set and read by callers. Nothing in this class uses it.
     */
    private String mPreferencesKey;

    public ConfigItemView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public ConfigItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ConfigItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        View view = inflate(getContext(), R.layout.configuration_item, this);
        mCheckBox = view.findViewById(R.id.config_item_check);
        mTitle = view.findViewById(R.id.config_item_title);
        mDescription = view.findViewById(R.id.config_item_description);
        mRootView = view.findViewById(R.id.config_item_root);
        // This makes the row toggle itself on tap until setOnClickListener replaces the handler.
        mRootView.setOnClickListener(this);

        initViewsFromAttributes(attrs);
    }

    private void initViewsFromAttributes(AttributeSet attrs) {
        TypedArray a = null;
        try {
            // attrs may be null when built in code. Any failure while reading is swallowed,
            // leaving the checkbox unchecked and the texts unset.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.ConfigItem, 0, 0);

            // Styleable index 2 is read as the initial checked state, and indexes 0 and 1 as title
            // and description.
            boolean checked = a.getBoolean(2, false);

            String title = getStringValue(a, 0);
            String description = getStringValue(a, 1);

            mCheckBox.setChecked(checked);
            mTitle.setText(title);
            mDescription.setText(description);
        } catch (Exception e) {
        } finally {
            // Recycled in finally, so the array goes back to the pool even when reading throws.
            if (a != null)
                a.recycle();
        }
    }

    public void setPreferencesKey(String key) {
        mPreferencesKey = key;
    }

    public String getPreferencesKey() {
        return mPreferencesKey;
    }

    /**
     * Accepts either a literal string or a string resource reference. When the attribute is
     * absent, the resource id is 0, getString throws, and the result stays "".
     */
    private String getStringValue(TypedArray a, int index) {
        TypedValue value = new TypedValue();
        a.getValue(index, value);
        String returnValue =  "";

        if (value.type == TypedValue.TYPE_STRING) {
            returnValue = (value.string != null ? value.string.toString() : "");
        } else {
            try {
                returnValue = getContext().getString(value.resourceId);
            } catch (Exception e) {

            }
        }

        return returnValue;
    }

    public boolean isChecked() {
        return (mCheckBox != null ? mCheckBox.isChecked() : false);
    }

    public void setChecked(boolean checked) {
        if(mCheckBox != null)
            mCheckBox.setChecked(checked);
    }

    public void setTitle(String title) {
        if(mTitle != null)
            mTitle.setText(title);
    }

    public void setTitle(int titleResourceId) {
        if(mTitle != null)
            mTitle.setText(titleResourceId);
    }

    public void setDescription(String description) {
        if(mDescription != null)
            mDescription.setText(description);
    }

    public void setDescription(int descriptionResourceId) {
        if(mDescription != null)
            mDescription.setText(descriptionResourceId);
    }

    /**
     * Sets the listener on the inner root, not on this view. It replaces the built-in toggle, so
     * the checkbox no longer flips on tap unless the new listener flips it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if(mRootView != null)
            mRootView.setOnClickListener(l);
    }

    @Override
    public void onClick(View view) {
        if(mCheckBox != null) {
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    }
}
