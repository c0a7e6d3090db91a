/*
 * Adds view binding and argument injection to ThematicSearchItemFragment using AndroidAnnotations.
 * onCreate installs this fragment's notifier while init_ registers the fragment and copies
 * mViewType and mFeedUrl from the arguments. onCreateView inflates the layout, and onViewCreated
 * fires the notifier, whose callback onViewChanged fills the three view fields and then calls
 * afterViews to start loading. FragmentBuilder_ writes the arguments under the same keys, and
 * onDestroyView clears the view references.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation",
    "TryFinallyCanBeTryWithResources",
    "all"
})
public final class ThematicSearchItemFragment_
    extends com.sytenex.radio3.Fragments.ThematicSearchItemFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Argument keys; each must equal the literal used in injectFragmentArguments_ and in
    // FragmentBuilder_.
    public final static String M_VIEW_TYPE_ARG = "mViewType";
    public final static String M_FEED_URL_ARG = "mFeedUrl";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so mFeedUrl and mViewType are set before the fragment
        // goes further, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view; attachToRoot false
        // leaves attaching it to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.thematic_search_item_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared after the superclass's onDestroyView has cancelled the feed task,
        // so that task does not deliver into these views.
        contentView_ = null;
        mRecyclerView = null;
        mProgress = null;
        mNoContentView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews uses mRecyclerView, mProgress and mNoContentView, so it is called only after
        // all three lookups.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.thematic_search_recyclerview));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        mNoContentView = hasViews.internalFindViewById(R.id.no_content_available);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // An absent mViewType leaves the field at 0, which is the LASTEST_PODCASTS list.
            // afterViews reads mFeedUrl, so that argument is required.
            if (args_ .containsKey("mViewType")) {
                mViewType = args_.getInt("mViewType");
            }
            if (args_ .containsKey("mFeedUrl")) {
                mFeedUrl = args_.getString("mFeedUrl");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ThematicSearchItemFragment>
    {


        @Override
        public ThematicSearchItemFragment build() {
            // The Bundle filled by mViewType and mFeedUrl becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back in onCreate.
            ThematicSearchItemFragment_ fragment_ = new ThematicSearchItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mViewType(int mViewType) {
            args.putInt("mViewType", mViewType);
            return this;
        }

        public FragmentBuilder_ mFeedUrl(String mFeedUrl) {
            args.putString("mFeedUrl", mFeedUrl);
            return this;
        }

    }

}
