// Working replacement of AndroidTagView (co.lujun.androidtagview) for this project: one tag, a
// rounded, bordered label that TagContainerLayout lays out.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class TagView extends AppCompatTextView {

    private final int mBackgroundColor;
    private final int mBorderColor;
    private final int mSelectedBackgroundColor;
    private boolean mIsSelected;

    /**
     * colors: background, border, text and selected background, as the app's setTags passes them.
     */
    TagView(Context context, String text, int[] colors) {
        super(context);
        mBackgroundColor = colors[0];
        mBorderColor = colors[1];
        mSelectedBackgroundColor = colors[3];
        setText(text);
        setTextColor(colors[2]);
        // Text size, padding, corner radius and border width are fixed here, where the library
        // takes them from the container's tag attributes.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int horizontal = dp(12);
        int vertical = dp(6);
        setPadding(horizontal, vertical, horizontal, vertical);
        refreshBackground();
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    void setTagSelected(boolean selected) {
        mIsSelected = selected;
        refreshBackground();
    }

    private void refreshBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(15));
        background.setColor(mIsSelected ? mSelectedBackgroundColor : mBackgroundColor);
        background.setStroke(dp(1), mBorderColor);
        setBackground(background);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);

        void onSelectedTagDrag(int position, String text);
    }
}
