/*
 * Concrete FragmentBase, made through FragmentBase_.builder(), that routes the dialog and snackbar
 * methods onto the main thread through UiThreadExecutor, so they can be called from background
 * work. It supplies no layout of its own: onCreateView returns whatever the base produces. No view
 * listener is registered, so notifying a view change reaches nothing here. It also keeps
 * per-instance beans by class and clears its stored view reference in onDestroyView.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentBase_
    extends FragmentBase
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the duration of super.onCreate and the previous one
        // restored afterwards. init_ is empty, so nothing is registered on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no content view is held, which is always the case when the base returned
        // no view.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBase_.FragmentBuilder_ builder() {
        return new FragmentBase_.FragmentBuilder_();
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
    public void showIndeterminateProgressDialog(final boolean show) {
        // A delay of 0 runs the call on the main thread as soon as possible; the base method then
        // reads the context and dialog there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentBase_.super.showIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final int messageResourceId) {
        // Same main-thread hop as above. The snackbar still needs mRoot when the task runs, not
        // when it is posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentBase_.super.showSnackMessage(messageResourceId);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentBase_.super.showSnackMessage(message);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBase_.FragmentBuilder_, FragmentBase>
    {


        @Override
        public FragmentBase build() {
            FragmentBase_ fragment_ = new FragmentBase_();
            // Arguments come only from the builder; FragmentBase reads none of them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
