/*
 * Binds FragmentImageZoom to fragment_image_zoom and fills its image URL from the fragment
 * arguments. Arguments are injected inside onCreate, before any view exists. By the time
 * onViewCreated fires the notifier and onViewChanged calls afterViews, mImageUrl is already set.
 * The builder's mImageUrl method writes that argument and build attaches the bundle. The dialog
 * and snackbar methods are redirected to the main thread, and onDestroyView releases the view
 * references.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenex.radio3.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentImageZoom_
    extends FragmentImageZoom
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder and injectFragmentArguments_; it has the same text as the key
     * constant in FragmentImageZoom.
     */
    public final static String M_IMAGE_URL_ARG = "com.sytenex.mas24.KEY_FRAGMENT_IMAGE_URL";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registration in init_ lands on this
        // fragment's notifier, then restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated unattached when the parent class gives no view.
            contentView_ = inflater.inflate(R.layout.fragment_image_zoom, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so that a later view is looked up again; mImageUrl survives because it comes
        // from the arguments.
        mImageZoom = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Called on every onCreate, so a recreated fragment reads the URL from its saved arguments
        // again.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentImageZoom_.FragmentBuilder_ builder() {
        return new FragmentImageZoom_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mImageZoom = hasViews.internalFindViewById(R.id.image_zoom);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Without the key, mImageUrl keeps its current value, which is null unless set
            // directly; afterViews then loads nothing.
            if (args.containsKey(M_IMAGE_URL_ARG)) {
                mImageUrl = args.getString(M_IMAGE_URL_ARG);
            }
        }
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        // Posted to the main thread, where the base method needs a context when it runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentImageZoom_.super.showIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final int messageResourceId) {
        // Same main-thread hop for both snackbar overloads; mRoot is checked when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentImageZoom_.super.showSnackMessage(messageResourceId);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentImageZoom_.super.showSnackMessage(message);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentImageZoom_.FragmentBuilder_, FragmentImageZoom>
    {


        @Override
        public FragmentImageZoom build() {
            FragmentImageZoom_ fragment_ = new FragmentImageZoom_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentImageZoom_.FragmentBuilder_ mImageUrl(String mImageUrl) {
            // Stored as a string argument, so it survives recreation along with the rest of the
            // arguments.
            args.putString(M_IMAGE_URL_ARG, mImageUrl);
            return this;
        }

    }

}
