/*
 * Adds view binding, argument injection and main-thread dispatch to ScheduleDayFragment using
 * AndroidAnnotations. onCreate installs this fragment's notifier while init_ registers the
 * fragment and copies mDiaSemana, mCurrentItem and mFavorites from the arguments. onViewCreated
 * then fires the notifier, whose callback onViewChanged looks up the views and calls afterViews.
 * onDestroyView clears those references. FragmentBuilder_ writes the arguments under the keys that
 * injectFragmentArguments_ reads.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio3.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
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
public final class ScheduleDayFragment_
    extends com.sytenex.radio3.Fragments.ScheduleDayFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Bundle keys for the three arguments; each equals the literal that injectFragmentArguments_
    // reads and FragmentBuilder_ writes, so renaming one means changing all three places.
    public final static String M_DIA_SEMANA_ARG = "mDiaSemana";
    public final static String M_CURRENT_ITEM_ARG = "mCurrentItem";
    public final static String M_FAVORITES_ARG = "mFavorites";
    private View contentView_;
    // Notifier owned by this fragment; onCreate installs it so that init_ registers here, and
    // onViewCreated fires it.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around init_ makes the registration land on this fragment's
        // notifier, and restoring the previous one leaves an enclosing component's notifier
        // intact. init_ runs before super.onCreate, so the argument fields are filled before the
        // superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so view lookups made then give
        // null fields.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view; attachToRoot false
        // leaves adding it to the container to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.schedule_day_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root view and the child references lets the destroyed hierarchy be
        // collected while the fragment instance itself lives on, for example in the back stack.
        contentView_ = null;
        mRecyclerView = null;
        no_content_available = null;
        progress = null;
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
        // Returns null for a class that was never passed to putBean.
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged in onViewCreated, so these lookups see the inflated
        // contentView_, and afterViews is called only once all three fields are set.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.schedule_day_recyclerview));
        no_content_available = ((TextView) hasViews.internalFindViewById(R.id.no_content_available));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or key leaves the matching field unchanged, which is null on a new
        // instance.
        if (args_!= null) {
            if (args_ .containsKey("mDiaSemana")) {
                mDiaSemana = ((DiaSemana) args_.getSerializable("mDiaSemana"));
            }
            if (args_ .containsKey("mCurrentItem")) {
                mCurrentItem = ((ItemDiaSemana) args_.getSerializable("mCurrentItem"));
            }
            if (args_ .containsKey("mFavorites")) {
                mFavorites = args_.getStringArrayList("mFavorites");
            }
        }
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean display) {
        // Each of the three UI overrides posts the superclass call through UiThreadExecutor with
        // no delay, so callers on worker threads still touch views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleDayFragment_.super.showIndeterminateProgressDialog(display);
            }
        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleDayFragment_.super.showSnackMessage(resourceId);
            }
        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleDayFragment_.super.showSnackMessage(message);
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ScheduleDayFragment>
    {


        @Override
        public ScheduleDayFragment build() {
            ScheduleDayFragment_ fragment_ = new ScheduleDayFragment_();
            // The Bundle filled by the chained setters becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mDiaSemana(DiaSemana mDiaSemana) {
            args.putSerializable("mDiaSemana", mDiaSemana);
            return this;
        }

        public FragmentBuilder_ mCurrentItem(ItemDiaSemana mCurrentItem) {
            args.putSerializable("mCurrentItem", mCurrentItem);
            return this;
        }

        public FragmentBuilder_ mFavorites(ArrayList<String> mFavorites) {
            args.putStringArrayList("mFavorites", mFavorites);
            return this;
        }

    }

}
