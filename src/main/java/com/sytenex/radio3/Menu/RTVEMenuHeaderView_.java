/*
 * RTVEMenuHeaderView subclass built on AndroidAnnotations that inflates the header layout once,
 * binds the name text and profile image, attaches clickProfileUser to the name text, and then
 * calls afterViews. Each constructor registers the instance with its own OnViewChangedNotifier;
 * the inflation in onFinishInflate notifies it, which runs onViewChanged. The static build methods
 * construct the view and call onFinishInflate directly, for creating it from code instead of XML.
 */
package com.sytenex.radio3.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sytenex.radio3.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RTVEMenuHeaderView_
    extends RTVEMenuHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, because onFinishInflate can be reached both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RTVEMenuHeaderView_(Context context) {
        super(context);
        init_();
    }

    public RTVEMenuHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RTVEMenuHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static RTVEMenuHeaderView build(Context context) {
        RTVEMenuHeaderView_ instance = new RTVEMenuHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Second and later calls skip inflation but still reach the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.rtve_menu_header_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier so that the registration lands on it, then restores
        // the previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast; a view of the wrong type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    public static RTVEMenuHeaderView build(Context context, AttributeSet attrs) {
        RTVEMenuHeaderView_ instance = new RTVEMenuHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RTVEMenuHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RTVEMenuHeaderView_ instance = new RTVEMenuHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup yields null if the layout lacks that id; the click listener is attached
        // only when the text view exists.
        mProfileUserText = hasViews.internalFindViewById(R.id.profile_user);
        mProfileImage = hasViews.internalFindViewById(R.id.profile_image);
        if (mProfileUserText!= null) {
            mProfileUserText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RTVEMenuHeaderView_.this.clickProfileUser();
                }
            });
        }
        // afterViews runs after binding, so refreshView finds both views already assigned.
        afterViews();
    }

}
