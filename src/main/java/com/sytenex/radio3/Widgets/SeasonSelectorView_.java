/*
 * Inflates season_selector_view into a SeasonSelectorView, binds the season RecyclerView and wires
 * the shadow view's clicks to clickShadow, then runs afterViews. Each constructor registers the
 * instance with its own notifier. onFinishInflate inflates once and fires that notifier, which
 * calls onViewChanged. The static build methods create the view and call onFinishInflate directly,
 * for views made in code.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class SeasonSelectorView_
        extends SeasonSelectorView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation if onFinishInflate is reached both from a build method and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SeasonSelectorView_(Context context) {
        super(context);
        init_();
    }

    public SeasonSelectorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SeasonSelectorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Creates the view in code and inflates it at once, since no XML inflater will call
     * onFinishInflate for it.
     */
    public static SeasonSelectorView build(Context context) {
        SeasonSelectorView_ instance = new SeasonSelectorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.season_selector_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The own notifier is installed only for the registration call, and the previous global
        // one is then restored, so other views keep their listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static SeasonSelectorView build(Context context, AttributeSet attrs) {
        SeasonSelectorView_ instance = new SeasonSelectorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SeasonSelectorView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SeasonSelectorView_ instance = new SeasonSelectorView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRvSeasons = hasViews.internalFindViewById(R.id.season_selector_recycler_view);
        View _view = hasViews.internalFindViewById(R.id.season_selector_shadow);
        // The shadow is optional; if the layout lacks it, no tap-to-close listener is wired.
        if (_view!= null) {
            _view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View _view) {
                    SeasonSelectorView_.this.clickShadow(_view);
                }

            }
            );
        }
        // Runs after mRvSeasons is bound, so initList can use both the list and mContext.
        afterViews();
    }

}
