/*
 * Subclass of AZItemFragment that handles its setup. onCreate copies mItems out of the fragment
 * arguments. onCreateView inflates az_item_fragment. After each view creation, onViewChanged binds
 * the recycler and no-content views and calls afterViews. setNoContentVisibility is queued on the
 * main thread, and FragmentBuilder_ puts the list into the arguments bundle that onCreate reads
 * back.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AZItemFragment_
    extends AZItemFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    public final static String M_ITEMS_ARG = "mItems";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier becomes the current one while init_ runs, so the listener
        // registration inside init_ lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it returns one; otherwise the az_item_fragment layout
        // is inflated without attaching it, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.az_item_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are dropped with the view, so a fragment kept alive without a view holds
        // no destroyed widgets.
        contentView_ = null;
        mRecyclerView = null;
        mNoContentView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and calls afterViews; this repeats for
        // every new view, so a recreated view gets its grid built again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AZItemFragment_ .FragmentBuilder_ builder() {
        return new AZItemFragment_ .FragmentBuilder_();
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
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.az_recyclerview));
        mNoContentView = ((View) hasViews.internalFindViewById(R.id.no_content_available));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_ITEMS_ARG)) {
                // mItems is only replaced when the key is present; otherwise it stays null and
                // afterViews shows the no-content view.
                mItems = ((Serializable) args_.getSerializable(M_ITEMS_ARG));
            }
        }
    }

    public void setNoContentVisibility(final boolean isVisible) {
        // The call is posted to the main thread's handler with no delay, so it runs after the
        // current message even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AZItemFragment_.super.setNoContentVisibility(isVisible);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AZItemFragment_ .FragmentBuilder_, AZItemFragment>
    {


        @Override
        public AZItemFragment build() {
            AZItemFragment_ fragment_ = new AZItemFragment_();
            // The builder's bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public AZItemFragment_ .FragmentBuilder_ mItems(Serializable mItems) {
            args.putSerializable(M_ITEMS_ARG, mItems);
            return this;
        }

    }

}
