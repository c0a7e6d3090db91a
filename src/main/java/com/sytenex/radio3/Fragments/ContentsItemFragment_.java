/*
 * Subclass of ContentsItemFragment that handles its setup. onCreate reads program, section and
 * viewType from the fragment arguments. onCreateView inflates contents_fragment. After each view
 * creation, onViewChanged binds the recycler, progress and no-content views and calls afterViews,
 * which starts loading. FragmentBuilder_ writes the three values into the arguments bundle under
 * the same keys that onCreate reads.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentsItemFragment_
    extends ContentsItemFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * These keys equal the base class's PROGRAM_EXTRA, SECTION_EXTRA and VIEW_TYPE_EXTRA.
     */
    public final static String PROGRAM_ARG = "com.sytenex.radio3.section_program_extra";
    public final static String SECTION_ARG = "com.sytenex.radio3.section_extra";
    public final static String VIEW_TYPE_ARG = "com.sytenex.radio3.view_type_extra";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier becomes the current one while init_ registers this listener on
        // it, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it returns one; otherwise contents_fragment is inflated
        // unattached, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.contents_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields is what lets onNothingReceived and setProgressVisibility detect,
        // through their null checks, that the view is gone.
        contentView_ = null;
        mRecyclerView = null;
        mProgress = null;
        mTvNoContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged and then afterViews, so each new view starts again from the first
        // page with a fresh adapter.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContentsItemFragment_ .FragmentBuilder_ builder() {
        return new ContentsItemFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.contents_fragment_recycler_view));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.contents_fragment_progress));
        mTvNoContent = ((TextView) hasViews.internalFindViewById(R.id.contents_fragment_no_content));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each value is read only when its key is present; a bundle without a view type leaves
            // viewType at 0, so section videos are requested, and the section must then be set.
            if (args_.containsKey(PROGRAM_ARG)) {
                program = ((ApiItem) args_.getSerializable(PROGRAM_ARG));
            }
            if (args_.containsKey(SECTION_ARG)) {
                section = ((ApiItem) args_.getSerializable(SECTION_ARG));
            }
            if (args_.containsKey(VIEW_TYPE_ARG)) {
                viewType = args_.getInt(VIEW_TYPE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContentsItemFragment_ .FragmentBuilder_, ContentsItemFragment>
    {


        @Override
        public ContentsItemFragment build() {
            ContentsItemFragment_ fragment_ = new ContentsItemFragment_();
            // The builder's bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContentsItemFragment_ .FragmentBuilder_ program(ApiItem program) {
            args.putSerializable(PROGRAM_ARG, program);
            return this;
        }

        public ContentsItemFragment_ .FragmentBuilder_ section(ApiItem section) {
            args.putSerializable(SECTION_ARG, section);
            return this;
        }

        public ContentsItemFragment_ .FragmentBuilder_ viewType(int viewType) {
            args.putInt(VIEW_TYPE_ARG, viewType);
            return this;
        }

    }

}
