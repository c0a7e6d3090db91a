/*
 * Shows a menu option's programs from A to Z. afterViews closes the screen when no option was
 * given; otherwise it sets up the toolbar and its collapse animation, shows a progress dialog and
 * starts getAllFeedItems. That method fetches pages 1, 2, … and groups the programs in a map keyed
 * by initial character code, then hands the map to postGetAllFeedItems, which builds one ViewPager
 * tab per key. The map is passed between the two steps as an argument and not kept in a field. The
 * progress dialog is hidden only if the screen still exists when the result arrives.
 */
package com.sytenex.radio3.Screen;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Fragments.AZItemFragment_;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Programs A to Z: every page of the menu option's feed, one tab per initial letter of the
 * program titles ('#' for titles that do not start with a letter).
 */
public class AZScreen extends MediaScreen {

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

    public void afterViews() {

        // With no menu option there is nothing to title or load, so the screen closes at once.
        if (mMenuOption == null) {
            finish();
        } else {
            initToolbar();
            setupCasty();
            showIndeterminateProgressDialog(true);
            getAllFeedItems();
            StatsManagerUtils.sendScreenView(this, mMenuOption.getTitulo(), null);
        }
    }

    private void initToolbar() {
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);

        mToolbar.setTitle(mMenuOption.getTitulo());
        setSupportActionBar(mToolbar);
        Radio3Glide.with(this).load(mMenuOption.getIcono()).into(mToolbarIcon);

        int maxRightMarginDimen = (int) (getResources().getDimension(R.dimen.toolbar_max_right_margin));
        int minRightMarginDimen = (int) (getResources().getDimension(R.dimen.toolbar_min_right_margin));
        int actionBarHeight = getActionBarHeight();
        // Same collapsing behaviour as ThematicSearchScreen: logo and overlay fade, the right
        // margin grows from min to max plus min.
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // An offset of 0 means the bar is fully expanded, so the logo and overlay are fully
            // opaque.
            if (verticalOffset == 0) {
                mToolbarLogo.setAlpha(1f);
                mToolbarOverlay.setAlpha(1f);
            } else if (actionBarHeight > 0) {
                float ratio = (float) (verticalOffset + actionBarHeight) / actionBarHeight;
                mToolbarLogo.setAlpha(ratio);
                mToolbarOverlay.setAlpha(ratio);
                CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
                layoutParams.rightMargin = (int) (maxRightMarginDimen * (1f - ratio) + minRightMarginDimen);
                mToolbar.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Runs in the background (AZScreen_). Reads the feed page by page until no page follows, and
     * groups the programs under the character code of their initial letter.
     */
    public void getAllFeedItems() {
        HashMap<Integer, List<ApiItem>> feedItems = new HashMap<>();
        int pageNumber = 1;
        RtveJson rtveJson;
        do {
            // The post-increment requests page 1 first, then 2, and so on.
            rtveJson = Calls.getRtveJson(mMenuOption.getFeed(), pageNumber++);
            // A null or empty answer ends the loop here, before the while condition calls getPage.
            // Programs grouped from earlier pages are kept.
            if (rtveJson == null || !rtveJson.hasItems())
                break;
            for (ApiItem program : rtveJson.getItems()) {
                if (program == null)
                    continue;
                // Keys are character codes, for example 'D' is 68 and '#' is 35.
                int initial = getInitial(program.getTitle());
                if (!feedItems.containsKey(initial))
                    feedItems.put(initial, new ArrayList<>());
                feedItems.get(initial).add(program);
            }
        } while (rtveJson.getPage().hasMorePages());
        postGetAllFeedItems(feedItems);
    }

    /**
     * "Ábside" gives 'A', "El Ñu" gives 'E', "3 en raya" gives '#'.
     */
    private static int getInitial(String title) {
        // NFD splits an accented letter into its base letter plus a combining mark, so charAt(0)
        // is the bare letter.
        String text = title == null ? "" : Normalizer.normalize(title.trim(), Normalizer.Form.NFD);
        char initial = text.isEmpty() ? '#' : Character.toUpperCase(text.charAt(0));
        // Lowercase letters were already uppercased. Digits, symbols and letters outside A–Z all
        // share the '#' key.
        return (initial >= 'A' && initial <= 'Z') ? initial : '#';
    }

    /**
     * Runs on the UI thread (AZScreen_). One tab per letter in alphabetical order, '#' first; with
     * no programs a single page shows the no-content view.
     */
    public void postGetAllFeedItems(HashMap<Integer, List<ApiItem>> feedItems) {
        // The background load can finish after the activity is destroyed. Nothing is touched then,
        // and the dialog is left as it is.
        if (isDestroyed())
            return;
        showIndeterminateProgressDialog(false);

        List<Integer> initials = new ArrayList<>(feedItems.keySet());
        // Numeric order is alphabetical order, because the codes for A–Z are consecutive. '#' (35)
        // sorts before 'A' (65).
        Collections.sort(initials);
        // With this behaviour only the visible page's fragment is resumed.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Each position maps to a sorted key. With keys [68, 72, 76, 77], position 2 gives
                // the 'L' list.
                return AZItemFragment_.builder().mItems(initials.isEmpty() ? null : (Serializable) feedItems.get(initials.get(position))).build();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return initials.isEmpty() ? "" : String.valueOf((char) initials.get(position).intValue());
            }

            @Override
            public int getCount() {
                // The count is at least 1, so an empty map still produces one page.
                return Math.max(1, initials.size());
            }
        });
        // Tab labels come from getPageTitle, one per adapter page.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void onBackClick() {
        onBackPressed();
    }
}
