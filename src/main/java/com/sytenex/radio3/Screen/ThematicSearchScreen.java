/*
 * Shows one menu option's content in tabs fed by ThematicSearchViewPagerAdapter, under a
 * collapsing toolbar whose logo and overlay fade and whose right margin grows as it collapses.
 * Each selected tab is reported as a screen view named after the option and the tab. mMenuOption
 * must be set before afterViews; when it is null the screen closes without touching its views.
 */
package com.sytenex.radio3.Screen;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Adapter.ThematicSearchViewPagerAdapter;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.StatsManagerUtils;

public class ThematicSearchScreen extends MediaScreen implements ViewPager.OnPageChangeListener {

    public Opcion mMenuOption;
    public AppBarLayout mAppBarLayout;
    public Toolbar mToolbar;
    public ImageView mToolbarIcon;
    public ImageView mToolbarLogo;
    public ConstraintLayout mToolbarOverlay;
    public TabLayout mTabLayout;
    public ViewPager mViewPager;
    public View mToggleButton;
    public View mSearchButton;

    private ThematicSearchViewPagerAdapter mPagerAdapter;


    public void afterViews() {

        if(mMenuOption ==null){
            finish();
        }else{

            initToolbar();
            initViewPager();
            setupCasty();
        }
    }

    private void initToolbar() {
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);


        mToolbar.setTitle(mMenuOption.getTitulo());
        setSupportActionBar(mToolbar);
        Radio3Glide.with(this).load(mMenuOption.getIcono()).into(mToolbarIcon);

        // Initialize this to the max margin dimension
        int maxRightMarginDimen = (int) (getResources().getDimension(R.dimen.toolbar_max_right_margin));
        // And the minimum margin
        int minRightMarginDimen = (int) (getResources().getDimension(R.dimen.toolbar_min_right_margin));

        // needed for distance
        int actionBarHeight = getActionBarHeight();
        // An offset of 0 means fully expanded. The actionBarHeight check avoids dividing by zero.
        // For example, with height 100 and offset -40 the ratio is 0.6: logo and overlay alpha
        // become 0.6 and the margin becomes max*0.4+min. At offset -100 the alpha is 0 and the
        // margin is max+min.
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            if (verticalOffset == 0) {

                mToolbarLogo.setAlpha(1f);
                mToolbarOverlay.setAlpha(1f);

            } else if (actionBarHeight > 0) {

                // Calculate the ratio
                float ratio = (float) (verticalOffset + actionBarHeight ) / actionBarHeight;

                mToolbarLogo.setAlpha(ratio);
                mToolbarOverlay.setAlpha(ratio);

                CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
                layoutParams.rightMargin = (int) (maxRightMarginDimen * (1f - ratio) + minRightMarginDimen);
                mToolbar.setLayoutParams(layoutParams);

            }


        });
    }

    private void initViewPager() {

        // The TabLayout is linked before the adapter exists and takes its tab titles from the
        // adapter set right after.
        mTabLayout.setupWithViewPager(mViewPager);
        mPagerAdapter = new ThematicSearchViewPagerAdapter(getSupportFragmentManager(), this, mMenuOption);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(this);

        // ViewPager does not report the initial page to its listener, so the first tab's screen
        // view is sent by hand.
        onPageSelected(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {

        // With no title nothing is sent. Index 0 uses the latest-podcasts label and any other
        // index uses the programs label, so the screen name is "<titulo> - <uppercased label>".
        if(mMenuOption.getTitulo() !=null)
        {
            String lastPart = getString(index == 0 ? R.string.pager_title_lastest_podcasts : R.string.pager_title_programs).toUpperCase();
            StatsManagerUtils.sendScreenView(this, String.format("%s - %s",mMenuOption.getTitulo(),lastPart), null);

        }

    }


    public void onBackClick() {
        onBackPressed();
    }


}
