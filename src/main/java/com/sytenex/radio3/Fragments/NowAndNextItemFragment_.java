/*
 * Binds the now-and-next item layout to the fragment's view fields and sends taps on its root view
 * to onRootClick. During onCreate this fragment's notifier is made the current one, so init_
 * registers the fragment as its view-change listener; the previous notifier is then restored. Once
 * the view exists, onViewCreated fires onViewChanged. That method looks up each view through
 * internalFindViewById, attaches the click listener and only then calls afterViews, so afterViews
 * sees the fields filled. onDestroyView clears the content view and the view fields again.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.radio3.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NowAndNextItemFragment_
  extends NowAndNextItemFragment
  implements HasViews, OnViewChangedListener, BeanHolder
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap();
  private View contentView_;
  
  public void onCreate(Bundle bundle)
  {
    // init_ must run while this fragment's notifier is current, and before super.onCreate, so the
    // registration lands on onViewChangedNotifier_. Putting the previous notifier back leaves the
    // shared current slot as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null before onCreateView has stored a view and after onDestroyView has cleared it,
    // so lookups outside that span give null fields.
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    this.contentView_ = super.onCreateView(inflater, container, bundle);
    if (this.contentView_ == null) {
      // When the parent class supplies no view, now_and_next_item_fragment is inflated without
      // attaching it to the container.
      this.contentView_ = inflater.inflate(R.layout.now_and_next_item_fragment, container, false);
    }
    return this.contentView_;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    this.contentView_ = null;
    this.mTvNotifyMe = null;
    this.mTvNotifyMeTime = null;
    this.mTvTitle = null;
    this.mTvSubtitle = null;
    this.mProgramImageView = null;
  }
  
  private void init_(Bundle bundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  public <T> T getBean(Class<T> beanClass)
  {
    return (T)this.beans_.get(beanClass);
  }
  
  public <T> void putBean(Class<T> beanClass, T bean)
  {
    this.beans_.put(beanClass, bean);
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    this.mTvNotifyMe = ((TextView)hasViews.internalFindViewById(R.id.now_next_notify_me_text));
    this.mTvNotifyMeTime = ((TextView)hasViews.internalFindViewById(R.id.now_next_notify_me_time));
    this.mTvTitle = ((TextView)hasViews.internalFindViewById(R.id.now_next_title));
    this.mTvSubtitle = ((TextView)hasViews.internalFindViewById(R.id.now_next_subtitle));
    this.mProgramImageView = ((ImageView)hasViews.internalFindViewById(R.id.now_next_image));
    View rootView = hasViews.internalFindViewById(R.id.now_next_root);
    // The root view is optional: if the layout has no now_next_root, no click handling is
    // attached.
    if (rootView != null) {
      rootView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          NowAndNextItemFragment_.this.onRootClick();
        }
      });
    }
    afterViews();
  }
  
  /**
   * build() creates this subclass rather than the parent, so fragments made through the builder
   * get the view binding above, with the builder's arguments set on them.
   */
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, NowAndNextItemFragment>
  {
    public NowAndNextItemFragment build()
    {
      NowAndNextItemFragment_ fragment = new NowAndNextItemFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
