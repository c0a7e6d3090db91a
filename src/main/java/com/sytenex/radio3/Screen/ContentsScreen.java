/*
 * Shows a program's contents as pages of a ViewPager, with optional tabs; viewType chooses where
 * the page list comes from. afterViews sets up casting, fills the title and header, then requests
 * content: sections fetched by GetProgramSectionsTask, a fixed list of multimedia types, or a
 * single news page. Every path fills mSections and ends in initViewPager, which creates the
 * adapter once and wires the pager to the tabs. Page selection sends a screen-view stat named from
 * the program and page titles, and the adapter's pages report item clicks back through
 * IOnContentScreenItemSelectedListener.
 */
package com.sytenex.radio3.Screen;

import android.view.View;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Adapter.ContentsItemViewPagerAdapter;
import com.sytenex.radio3.Interfaces.IOnContentScreenItemSelectedListener;
import com.sytenex.radio3.Interfaces.IOnProgramSectionsReceived;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Singleton.KeepWatchingReferences;
import com.sytenex.radio3.Singleton.RelatedNewsSingleton;
import com.sytenex.radio3.Tasks.GetProgramSectionsTask;
import com.sytenex.radio3.Utils.CustomTabsUtils;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.MultimediaTypeUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentsScreen extends MediaScreen implements IOnContentScreenItemSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * May be null: initView and onPageSelected check for it, but it is passed unchanged to the
     * sections task and the adapter.
     */
    public ApiItem program;
    public int viewType;

    public TextView mTvNoContent;
    public TextView mTvTitle;
    public TextView mTvHeaderText;

    private ContentsItemViewPagerAdapter mPagerAdapter;
    private List<ApiItem> mSections;
    public TabLayout mTabLayout;
    public ViewPager mPager;

    /**
     * The cast button field is assigned before setupCasty, and initView runs before
     * requestViewContent.
     */
    public void afterViews() {
        mMediaRouteButton = findViewById(R.id.castButton);
        setupCasty();
        initView();
        requestViewContent();
    }

    private void requestViewContent() {
        // MULTIMEDIAS has no case here; that view type is reached only through the fallback in
        // onNothingReceived, and any other value requests nothing.
        switch (viewType) {
            case VIEW_TYPE.SECTION_CONTENT:
                requestSectionsForProgram(program);
                break;
            case VIEW_TYPE.OTHER_CONTENT:
                requestOtherContents();
                break;
            case VIEW_TYPE.NOTICIAS:
                requestNews();
                break;
        }
    }

    private void initView() {
        String viewTitle = "";
        switch (viewType) {
            case VIEW_TYPE.OTHER_CONTENT:
                viewTitle = getResources().getString(R.string.other_contents);
                break;
            case VIEW_TYPE.SECTION_CONTENT:
                viewTitle = getResources().getString(R.string.content_by_sections);
                break;
            case VIEW_TYPE.NOTICIAS:
                viewTitle = getResources().getString(R.string.news);
                break;
            default:
                viewTitle = "";
                break;
        }
        mTvTitle.setText(viewTitle);
        // The header shows the program's short title, or stays empty when there is no program.
        mTvHeaderText.setText(program != null ? program.getShortTitle() : "");
    }

    private void requestSectionsForProgram(ApiItem program) {
        new GetProgramSectionsTask(program, this, new IOnProgramSectionsReceived() {
            @Override
            public void onSectionsReceived(List<ApiItem> sections) {
                // Tabs are added before the pager is built; setupWithViewPager in initViewPager
                // then ties them to the pages.
                mSections = sections;
                initTabLayout();
                initViewPager();
            }

            @Override
            public void onNothingReceived() {
                mSections = null;
                // Programs without sections fall back to a single multimedia page
                if (viewType == VIEW_TYPE.SECTION_CONTENT) {
                    // Switching to MULTIMEDIAS also changes the adapter's view type and stops the
                    // screen-view stats that onPageSelected sends.
                    viewType = VIEW_TYPE.MULTIMEDIAS;
                    requestMultimedia();
                } else {
                    mTvNoContent.setVisibility(View.VISIBLE);
                }

            }
        }).execute();
    }

    private void requestOtherContents() {
        // One section per multimedia type, each shown as a tab.
        mSections = MultimediaTypeUtils.newSectionListFromTypes(MultimediaTypeUtils.MultimediaType.ALL_TYPES);
        initTabLayout();
        initViewPager();
    }

    private void requestMultimedia() {
        // A single page needs no tab strip, so the tabs are hidden and none are added.
        mTabLayout.setVisibility(View.GONE);
        mSections = new ArrayList<ApiItem>();
        ApiItem multimediaTab = new ApiItem();
        multimediaTab.setTitle(getString(R.string.multimedias));
        mSections.add(multimediaTab);
        initViewPager();
    }

    private void requestNews() {
        mTabLayout.setVisibility(View.GONE);
        mSections = new ArrayList<ApiItem>();
        ApiItem newsTab = new ApiItem();
        newsTab.setTitle(getString(R.string.news));
        mSections.add(newsTab);
        initViewPager();
    }

    private void initTabLayout() {
        for (ApiItem section : mSections) {
            // One tab per section, in list order, titled with the section title.
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(section.getTitle());
            tab.setTag(tab);
            mTabLayout.addTab(tab);
        }
    }

    private void initViewPager() {
        switch (viewType) {
            case VIEW_TYPE.NOTICIAS:
                // The adapter is built only on the first call; later calls reuse it with the
                // sections it was given then.
                if (mPagerAdapter == null)
                    mPagerAdapter = new ContentsItemViewPagerAdapter(program, viewType, getSupportFragmentManager(), mSections, this);
                break;
            case VIEW_TYPE.MULTIMEDIAS:
            case VIEW_TYPE.SECTION_CONTENT:
                if (mPagerAdapter == null)
                    mPagerAdapter = new ContentsItemViewPagerAdapter(program, viewType, getSupportFragmentManager(), mSections, this);
                break;
            case VIEW_TYPE.OTHER_CONTENT:
                if (mPagerAdapter == null) {
                    // The section list is built again here, replacing the one requestOtherContents
                    // set, so the adapter gets a fresh list.
                    mSections = MultimediaTypeUtils.newSectionListFromTypes(MultimediaTypeUtils.MultimediaType.ALL_TYPES);
                    mPagerAdapter = new ContentsItemViewPagerAdapter(program, viewType, getSupportFragmentManager(), mSections, this);
                }
                break;
        }
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mPager);
        // ViewPager does not call onPageSelected for the page it starts on, so it is called here
        // to send the stat for page 0.
        onPageSelected(0);
    }

    public void onClose() {
        finish();
    }

// ------------------------------------------- Listeners -------------------------------------------//


    @Override
    public void onSectionMediaClick(ApiItem section, ApiItem item) {
        // Only video items clear the keep-watching references; other items are ignored.
        if (item != null && item.getItemContentType().equalsIgnoreCase("video")) {
            KeepWatchingReferences.setApiItem(null);
            KeepWatchingReferences.setSEASON(null);
        }
    }

    @Override
    public void onNewsItemClick(final ApiItem receivedProgram, final ApiItem item, final List<ApiItem> mItemsNews) {
        if (item != null) {
            // Fake items open their URL in a custom tab; real ones open the news detail screen.
            if (item.isFake()) {
                //Abrir CustomTab
                CustomTabsUtils.launchCustomTabItem(this, item.getTitleUrl());
            } else {

                NewsDetailScreen_.IntentBuilder_ intentBuilder = NewsDetailScreen_.intent(this);
                // On tablets the whole news list is stored in the singleton before the detail
                // screen starts.
                if (DeviceUtils.isTablet(this)) {
                    RelatedNewsSingleton.setRaletadNews(mItemsNews);
                }
                intentBuilder.mItem(item).start();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (mPagerAdapter != null && program != null) {
            // A null page title or program title skips the stat entirely.
            String pageTitle = mPagerAdapter.getPageTitle(position) != null ? mPagerAdapter.getPageTitle(position).toString() : null;
            String programTitle = program.getShortTitle();
            if (pageTitle != null && programTitle != null) {
                switch (viewType) {
                    case VIEW_TYPE.SECTION_CONTENT:
                        // For example, program "Jazz" and page "Live" give "Jazz - Secciones -
                        // Live".
                        String sectionName = programTitle + " - Secciones - " + pageTitle;
                        StatsManagerUtils.sendScreenView(this, sectionName, program);
                        break;
                    case VIEW_TYPE.OTHER_CONTENT:
                        String categoryName = programTitle + " - " + pageTitle;
                        StatsManagerUtils.sendScreenView(this, categoryName, program);
                        break;
                    case VIEW_TYPE.MULTIMEDIAS:
                        // The multimedia page sends no screen view.
                        break;
                    case VIEW_TYPE.NOTICIAS:
                        // The news stat leaves out the page title, giving "<program> - Noticias".
                        String noticias = programTitle + " - Noticias";
                        StatsManagerUtils.sendScreenView(this, noticias, program);
                        break;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Plain int codes declared inside an annotation type; viewType accepts any int, and unknown
     * values fall through every switch.
     */
    public @interface VIEW_TYPE {
        int SECTION_CONTENT = 0;
        int OTHER_CONTENT = 1;
        int MULTIMEDIAS = 2;
        int NOTICIAS = 3;

    }
}
