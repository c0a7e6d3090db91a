/*
 * Adds view binding and thread routing to PortadaSeccionesFragment. onCreate registers the
 * fragment with its own view-change notifier. onViewCreated then triggers onViewChanged, which
 * binds the list, spinner and no-content view and calls afterViews. loadItems is handed to
 * BackgroundExecutor so the feed fetches run off the main thread. The post and visibility methods
 * each queue the parent's version on the UI thread through UiThreadExecutor, so the background
 * load can call them directly. onDestroyView nulls the bound views, and the parent's null checks
 * then skip them.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortadaSeccionesFragment_
  extends PortadaSeccionesFragment
  implements HasViews, OnViewChangedListener, BeanHolder
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap();
  private View contentView_;
  
  public void onCreate(Bundle bundle)
  {
    // This notifier must be current while init_ registers the listener, and the previous one is
    // put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    this.contentView_ = super.onCreateView(inflater, container, bundle);
    if (this.contentView_ == null) {
      // When the parent returns no view, portada_secciones_fragment is inflated without attaching
      // it to the container.
      this.contentView_ = inflater.inflate(R.layout.portada_secciones_fragment, container, false);
    }
    return this.contentView_;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // Runs after super.onDestroyView. A UI task that runs after this finds these fields null, and
    // the parent's setters and post methods check for null before touching them.
    this.contentView_ = null;
    this.mRecyclerView = null;
    this.mLoading = null;
    this.mNoContentView = null;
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
  
  /**
   * The three views are bound before afterViews, which configures mRecyclerView and starts the
   * load.
   */
  public void onViewChanged(HasViews hasViews)
  {
    this.mRecyclerView = ((RecyclerView)hasViews.internalFindViewById(R.id.portada_secciones_recycler));
    this.mLoading = ((ProgressBar)hasViews.internalFindViewById(R.id.portada_secciones_loading));
    this.mNoContentView = hasViews.internalFindViewById(R.id.no_content_available);
    afterViews();
  }
  
  public void postLoadItems(final RtveJson rtveJson)
  {
    // Queued with an empty id and zero delay. The parent method runs on the UI thread, so the
    // background load may call it directly.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PortadaSeccionesFragment_.super.postLoadItems(rtveJson);
      }
    }, 0L);
  }
  
  public void postLoadItems(final ScraperJson scraperJson)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PortadaSeccionesFragment_.super.postLoadItems(scraperJson);
      }
    }, 0L);
  }
  
  public void postLoadLiveItems(final List<ApiItem> apiItems)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PortadaSeccionesFragment_.super.postLoadLiveItems(apiItems);
      }
    }, 0L);
  }
  
  public void resetView()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PortadaSeccionesFragment_.super.resetView();
      }
    }, 0L);
  }
  
  public void setLoadingVisibility(final boolean visibility)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PortadaSeccionesFragment_.super.setLoadingVisibility(visibility);
      }
    }, 0L);
  }
  
  public void setRecyclerVisibility(final boolean visibility)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PortadaSeccionesFragment_.super.setRecyclerVisibility(visibility);
      }
    }, 0L);
  }
  
  public void setNoContentVisibility(final boolean visibility)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PortadaSeccionesFragment_.super.setNoContentVisibility(visibility);
      }
    }, 0L);
  }
  
  public void loadItems()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          PortadaSeccionesFragment_.super.loadItems();
          return;
        }
        catch (Throwable throwable)
        {
          // Any Throwable from the fetches or parsing goes to the default uncaught-exception
          // handler instead of ending silently inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * build() returns this subclass with the builder's arguments, so afterViews can find the section
   * under ARGUMENTS_SECTION_KEY.
   */
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, PortadaSeccionesFragment>
  {
    public PortadaSeccionesFragment build()
    {
      PortadaSeccionesFragment_ fragment = new PortadaSeccionesFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
