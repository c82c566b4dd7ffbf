/*
 * Runs a two-part home screen: a sliding pane whose menu side lists categories and whose content
 * side holds one of three child pages (landing, favourites, settings). Categories arrive through
 * the init response given to newInstance and feed the list adapter. Tapping a row or the settings
 * button calls showHomePageFragment, which swaps pages through the child fragment manager, and
 * then closes the pane. Child pages call back through OnSideMenuListener to open the menu, read or
 * set the selected row and toggle sliding. The page type and selected row are saved across
 * recreation, and onInitListeners relies on onInitViews having already set all three page fields.
 */
package com.bellevia.beam.fragment.sideMenu;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdator.logs.Log;
import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.adapter.SideMenuLVAdapter;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.fragment.landing.LandingFragment;
import com.bellevia.beam.fragment.myFavourite.MyFavouriteFragment;
import com.bellevia.beam.fragment.search.SearchFragment;
import com.bellevia.beam.fragment.setting.SettingFragment;
import com.bellevia.beam.listener.OnClickListener;
import com.bellevia.beam.listener.OnSideMenuListener;
import com.bellevia.beam.manager.AppInfoManager;
import com.bellevia.beam.manager.LanguageManager;
import com.bellevia.beam.manager.LocationManager;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.response.AppInitInfoResponse;
import com.bellevia.beam.utils.PwCDialog;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCPagerEnabledSlidingPaneLayout;

import java.util.List;

@LayoutMapping(R.layout.page_slidingmenu)
public class SlidingMenuFragment extends PwCFragment
        implements LanguageManager.LanguageChangeListener, LocationManager.LocationChangeListener, OnSideMenuListener {

    @ViewMapping(R.id.PageSlidingMenu_mSlidingPaneLayout)
    private PwCPagerEnabledSlidingPaneLayout mSlidingPaneLayout;

    @ViewMapping(R.id.PageSlidingMenu_mMenuLV)
    private ListView                         mMenuLV;

    @ViewMapping(R.id.PageSlidingMenu_mSearchBtn)
    private View                             mSearchBtn;

    @ViewMapping(R.id.PageSlidingMenu_mSettingBtn)
    private View                             mSettingBtn;

    @ViewMapping(R.id.PageSlidingMenu_mStatusBar)
    private View                             mStatusBar;

    @ViewMapping(R.id.PageSlidingMenu_mImgV)
    private ImageView                        mImgV;

    /**
     * Categories from the init response, indexed by list row in the click handler; stays null when
     * no arguments or no response were given.
     */
    private List<Category>                   mCategoryList;

    private SideMenuLVAdapter                mMenuAdapter;

    /**
     * Vertical pivot for scaling the content panel while the menu slides; set by onMeasure.
     */
    private int                              mPivotY;

    private static final String              LOG_TAG                     = "SlidingMenuFragment";
    private static final String              KEY_BUNDLE_BY_LANDING_FRAGMENT_CATEGORY
                                                                         = "KEY_BUNDLE_BY_LANDING_FRAGMENT_CATEGORY";
    private static final String              KEY_SAVE_INSTANCE_BY_SIDEMENU_PAGE_POSITION
                                                                         = "KEY_SAVE_INSTANCE_BY_SIDEMENU_PAGE_POSITION";
    private static final String              KEY_SAVE_INSTANCE_BY_SIDEMENU_PAGE_SHOW_FRAGMENT
                                                                         = "KEY_SAVE_INSTANCE_BY_SIDEMENU_PAGE_SHOW_FRAGMENT";

    /**
     * Page now in the content area; null until onInitViews, then saved in onSaveInstanceState and
     * restored from it.
     */
    private Constants.HomePageType           mCurrentHomePageType;

    /**
     * Landing page, attached under its type's tag; set to null in onDestroyView and recreated by
     * the next onInitViews.
     */
    private LandingFragment                  mLandingFragment;
    private SettingFragment                  mSettingFragment;
    private MyFavouriteFragment              mMyFavouriteFragment;

    /**
     * Gate for refreshStatusBarIconColor: cleared when search is pushed, so the slide that follows
     * leaves the status bar alone, and set again in onHiddenChanged when this fragment is shown.
     */
    private boolean                          isRefreshStatusBarIconColor = true;
    /**
     * Set only in onCreate and cleared on the first onInitViews, so the pane is closed for a new
     * instance and not again when just the view is rebuilt.
     */
    private boolean                          isCreate                    = false;

    /**
     * Packs the init response into the arguments so onCreate can read the categories from it.
     */
    public static SlidingMenuFragment newInstance(AppInitInfoResponse appInitInfoResponse) {
        SlidingMenuFragment fragment = new SlidingMenuFragment();
        Bundle              bundle   = new Bundle();
        bundle.putParcelable(KEY_BUNDLE_BY_LANDING_FRAGMENT_CATEGORY, appInitInfoResponse);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            AppInitInfoResponse appInitInfoResponse = bundle.getParcelable(KEY_BUNDLE_BY_LANDING_FRAGMENT_CATEGORY);
            if (appInitInfoResponse != null) {
                mCategoryList = appInitInfoResponse.getCategories();
            }
        }

        // The pane is closed once after the first view setup
        isCreate = true;
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        // A boxed Integer, so null means no saved row and the fallback below can apply.
        Integer selectionPosition = null;
        if (savedInstanceState != null) {
            mCurrentHomePageType = (Constants.HomePageType) savedInstanceState
                    .getSerializable(KEY_SAVE_INSTANCE_BY_SIDEMENU_PAGE_SHOW_FRAGMENT);
            // Bundle.getInt gives 0 when the key is missing, so a saved bundle always yields a
            // position.
            selectionPosition = savedInstanceState.getInt(KEY_SAVE_INSTANCE_BY_SIDEMENU_PAGE_POSITION);
            // After recreation the child fragment manager still holds the pages it had, so they
            // are found again by tag; settings and favourites are found only if they were added at
            // that point, else the null fields lead to new instances below.
            mLandingFragment = (LandingFragment) findFragmentByTag(Constants.HomePageType.LANDING.toString());
            mSettingFragment = (SettingFragment) findFragmentByTag(Constants.HomePageType.SETTING.toString());
            mMyFavouriteFragment = (MyFavouriteFragment) findFragmentByTag(Constants.HomePageType.MY_FAVOURITE
                    .toString());
        }

        if (mCurrentHomePageType == null) {
            mCurrentHomePageType = Constants.HomePageType.LANDING;
        }

        // Landing gets light status bar icons, any other page dark ones, matching
        // refreshStatusBarIconColor at slide offset 0.
        if (mCurrentHomePageType.equals(Constants.HomePageType.LANDING)) {
            PwCUtils.setStatusBarLightMode(getActivity());
        } else {
            PwCUtils.setStatusBarDarkMode(getActivity());
        }

        // A view rebuilt without saved state keeps the row the adapter still holds.
        if (selectionPosition == null) {
            selectionPosition = mMenuAdapter != null ? mMenuAdapter.getSelectedPosition() : 0;
        }

        PwCUtils.setStatusBarColor(getActivity(), android.R.color.transparent);

        if (isCreate) {
            isCreate = false;
            // Posted so closePane runs after the layout has been measured and laid out.
            mSlidingPaneLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSlidingPaneLayout.closePane();
                }
            });
        }

        mSlidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        // Sizes the menu and status bar spacer before the adapter is attached.
        onMeasure();
        // The adapter outlives a rebuilt view of the same instance, so its selected row is kept.
        if (mMenuAdapter == null) {
            mMenuAdapter = new SideMenuLVAdapter(getActivity(), mCategoryList);
        }
        mMenuLV.setAdapter(mMenuAdapter);

        // Only the landing page is attached here, with replace; favourites and settings are only
        // created and get added later by showHomePageFragment.
        if (mLandingFragment == null) {
            mLandingFragment = new LandingFragment();
            attachContentFragment(mLandingFragment, Constants.HomePageType.LANDING.toString());
        }
        if (mMyFavouriteFragment == null) {
            mMyFavouriteFragment = new MyFavouriteFragment();
        }
        if (mSettingFragment == null) {
            mSettingFragment = new SettingFragment();
        }
        mMenuAdapter.setSelectedPosition(selectionPosition);
        // isInit true forces a transaction even though the type already equals
        // mCurrentHomePageType.
        showHomePageFragment(mCurrentHomePageType, true);
    }

    private void onMeasure() {
        // Both zeros make an UNSPECIFIED measure spec, so the image reports its natural height,
        // used as the menu's top padding.
        mImgV.measure(0, 0);
        int menuTopMargin = mImgV.getMeasuredHeight();
        // The menu leaves 125dp of the screen free; for example a 1080px-wide screen at density 3
        // gives 1080 - 375 = 705px.
        int menuListWidth = DeviceUtil.getScreenWidth(getActivity()) - DeviceUtil.dipToPx(getActivity(), 125);

        // From KitKat on, a spacer view is sized to the status bar height and the menu padding
        // grows by that height too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DeviceUtil.getStatusBarHeight(getActivity());
            mStatusBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                       statusBarHeight));
            menuTopMargin += statusBarHeight;
        }

        SlidingPaneLayout.LayoutParams params = new SlidingPaneLayout.LayoutParams(menuListWidth,
                                                                                   RelativeLayout.LayoutParams.MATCH_PARENT);
        mMenuLV.setLayoutParams(params);
        mMenuLV.setPadding(0, menuTopMargin, 0, 0);

        // With integer division, a 1920px screen, a 300px top margin and a 75px status bar give
        // (1920 - 300) / 2 + 300 + 150 = 1260.
        mPivotY = (DeviceUtil.getScreenHeight(getActivity()) - menuTopMargin) / 2 + menuTopMargin
                + DeviceUtil.getStatusBarHeight(getActivity()) * 2;
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        mLandingFragment.setOnSideMenuListener(this);
        mMyFavouriteFragment.setOnSideMenuListener(this);
        mSettingFragment.setOnSideMenuListener(this);

        getPwCApplication().getLanguageManager().setLanguageChangeListener(this);
        getPwCApplication().getLocationManager().setLocationChangeListener(this);
        mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Scale the content panel from 1.0 down to 0.65 as the menu opens
                float scale = 1 + ((0.65F - 1) * slideOffset);
                // With the pivot on the panel's left edge, the panel shrinks toward that edge; at
                // slideOffset 0.5 the scale is 1 + (-0.35 * 0.5) = 0.825.
                panel.setPivotX(0);
                panel.setPivotY(mPivotY);
                panel.setScaleX(scale);
                panel.setScaleY(scale);

                // Status bar icons follow the slide on every callback, subject to
                // isRefreshStatusBarIconColor.
                refreshStatusBarIconColor(slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                // Search and settings buttons are visible only while the pane is open, and the
                // landing carousel is paused meanwhile.
                mSearchBtn.setVisibility(View.VISIBLE);
                mSettingBtn.setVisibility(View.VISIBLE);
                mLandingFragment.pauseCarousel();
            }

            @Override
            public void onPanelClosed(View panel) {
                mSearchBtn.setVisibility(View.GONE);
                mSettingBtn.setVisibility(View.GONE);
                // Closing hides the buttons and resumes the carousel.
                mLandingFragment.restoreCarousel();
            }
        });

        mMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuAdapter.setSelectedPosition(position);
                // The row position indexes mCategoryList directly, so the adapter and this list
                // must keep the same order.
                Category category   = mCategoryList.get(position);
                Integer  categoryId = category.getId();
                // The null check guards unboxing before the comparison; only the favourites id
                // goes to the favourites page, any other row shows landing.
                if (categoryId != null && categoryId == PwCUtils.CATEGORY_ID_MY_FAVOURITE) {
                    showHomePageFragment(Constants.HomePageType.MY_FAVOURITE, false);
                } else {
                    showHomePageFragment(Constants.HomePageType.LANDING, false);
                    // The landing page is moved to the same position as the tapped row.
                    mLandingFragment.setCurrentPosition(position);
                }
                mSlidingPaneLayout.closePane();
            }
        });

        mSearchBtn.setOnClickListener(mOnClickListener);
        mSettingBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * Shared by the search and settings buttons; its handler method is onNoDoubleClick.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
                                                 @Override
                                                 public void onNoDoubleClick(View v) {
                                                     if (v == mSearchBtn) {
                                                         isRefreshStatusBarIconColor = false;
                                                         // Search is pushed on the navigation stack over this
                                                         // screen rather than placed in the content area.
                                                         getNavigationFragment().pushFragment(new SearchFragment(),
                                                                                              true, R.anim.fade_in,
                                                                                              R.anim.fade_invariant);
                                                     } else if (v == mSettingBtn) {
                                                         showHomePageFragment(Constants.HomePageType.SETTING, false);
                                                     }
                                                     // The pane closes after either button.
                                                     mSlidingPaneLayout.closePane();
                                                 }
                                             };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_SAVE_INSTANCE_BY_SIDEMENU_PAGE_SHOW_FRAGMENT, mCurrentHomePageType);
        // Assumes onInitViews has already made the adapter.
        outState.putInt(KEY_SAVE_INSTANCE_BY_SIDEMENU_PAGE_POSITION, mMenuAdapter.getSelectedPosition());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isRefreshStatusBarIconColor = true;
            // Offset 0 means a closed pane, so landing gets light icons and other pages dark ones.
            refreshStatusBarIconColor(0);
            mLandingFragment.restoreCarousel();
            // Landing is reloaded only if either its article list or its featured list has not
            // finished loading.
            if (!mLandingFragment.isGetArticleListFinish() || !mLandingFragment.isGetFeaturedArticleFinish()) {
                mLandingFragment.autoRefresh();
            }
            // Favourites are refreshed each time this fragment is shown again.
            mMyFavouriteFragment.onRefreshUI();
        } else {
            // Hiding this fragment pauses the landing carousel.
            mLandingFragment.pauseCarousel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Open a pending deep-linked article, if any
        String articleId = AppInfoManager.getInstance(getPwCApplication()).getDeepLinkArticleId();
        Log.i(LOG_TAG, "DeepLink Articleid:" + articleId);
        if (!TextUtils.isEmpty(articleId)) {
            // The pending ID is cleared before use so a later resume does not open it again.
            AppInfoManager.getInstance(getPwCApplication()).setDeepLinkArticleId(null);
            // A matching sentinel value shows an expiry dialog instead of opening a detail page.
            if (articleId.equals(Constants.TYPE_DEEP_LINK.EXPIRED.getValue())) {
                Dialog dialog = PwCDialog.createDialog(getActivity(), getString(R.string.the_article_has_been_expired),
                        getString(R.string.confirm), null, null, null);

                dialog.show();


            } else {
                DetailFragment detailFragment = DetailFragment.newInstance(articleId);
                PwCFragment fragment = getNavigationFragment()
                        .getCurrentFragment();
                // When the top page is already a detail page for the same article, nothing is
                // pushed, so no duplicate stacks up.
                if (fragment != null && fragment instanceof DetailFragment) {
                    String aId = ((DetailFragment) fragment).getArticleId();
                    if (!articleId.equals(aId)) {
                        getNavigationFragment().pushFragment(detailFragment);
                        // Landing refreshing is stopped each time a detail page is pushed.
                        mLandingFragment.stopRefresh();
                    }
                } else {
                    getNavigationFragment().pushFragment(detailFragment);
                    mLandingFragment.stopRefresh();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Allowing state loss lets removal go ahead even if state was already saved when the view
        // is torn down. The removed landing page is dropped, so a rebuilt view adds a new one.
        detachFragment(mLandingFragment);
        mLandingFragment = null;
        // Settings and favourites keep their instances, so the next onInitViews reuses them unless
        // saved state replaces them.
        detachFragment(mSettingFragment);
        detachFragment(mMyFavouriteFragment);
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // Redraws menu rows (for example new labels) and refreshes the landing and settings pages;
        // favourites refresh in onHiddenChanged.
        mMenuAdapter.notifyDataSetChanged();
        mLandingFragment.onRefreshUI();
        mSettingFragment.onRefreshUI();
    }

    private void attachContentFragment(@NonNull PwCFragment fragment, @NonNull String tag) {
        FragmentManager     fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction     = fragmentManager.beginTransaction();
        // replace clears whatever sits in the content container, so this is used only for the
        // first landing page.
        transaction.replace(R.id.PageSlidingMenu_mContentFy, fragment, tag);
        transaction.commit();
    }

    private void detachFragment(PwCFragment fragment) {
        FragmentManager     fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction     = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        // Commits even when state has been saved, as onDestroyView may run after that.
        transaction.commitAllowingStateLoss();
    }

    private PwCFragment findFragmentByTag(String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Returns null when no child fragment has the tag; the cast assumes every tagged child is
        // a PwCFragment.
        return (PwCFragment) fragmentManager.findFragmentByTag(tag);
    }

    private void showHomePageFragment(Constants.HomePageType homePageType, boolean isInit) {
        // Skips the transaction when the requested page is already current, unless isInit asks for
        // it anyway.
        if (isInit || mCurrentHomePageType == null || !mCurrentHomePageType.equals(homePageType)) {
            FragmentManager     fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction     = fragmentManager.beginTransaction();
            switch (homePageType) {
                case LANDING:
                    // Landing is only hidden or shown, never removed here, so its state survives
                    // switches; the other two pages are removed whenever another page is shown.
                    transaction.show(mLandingFragment);
                    transaction.remove(mMyFavouriteFragment);
                    transaction.remove(mSettingFragment);
                    // Landing calls the layout's two-argument setSlip, while the other pages use
                    // this class's one-argument setSlip.
                    mSlidingPaneLayout.setSlip(false, true);
                    break;

                case MY_FAVOURITE:
                    // Looks up by tag so an already added page is shown rather than added twice;
                    // add uses the same tag, so later lookups find it.
                    PwCFragment favouriteFragment = findFragmentByTag(Constants.HomePageType.MY_FAVOURITE.toString());
                    if (favouriteFragment != null) {
                        transaction.show(favouriteFragment);
                    } else {
                        transaction.add(R.id.PageSlidingMenu_mContentFy, mMyFavouriteFragment, Constants.HomePageType.MY_FAVOURITE
                                .toString());
                    }
                    transaction.remove(mSettingFragment);
                    transaction.hide(mLandingFragment);
                    setSlip(true);
                    break;

                case SETTING:
                    PwCFragment settingFragment = findFragmentByTag(Constants.HomePageType.SETTING.toString());
                    if (settingFragment != null) {
                        transaction.show(settingFragment);
                    } else {
                        transaction.add(R.id.PageSlidingMenu_mContentFy, mSettingFragment, Constants.HomePageType.SETTING
                                .toString());
                    }
                    transaction.remove(mMyFavouriteFragment);
                    transaction.hide(mLandingFragment);
                    setSlip(true);
                    break;
            }
            transaction.commit();
        }
        // Recorded even when no transaction ran, so the field always holds the last requested
        // page.
        mCurrentHomePageType = homePageType;
    }

    private void refreshStatusBarIconColor(float slideOffset) {
        if (isRefreshStatusBarIconColor) {
            if (mCurrentHomePageType.equals(Constants.HomePageType.LANDING)) {
                // On landing, icons stay light up to a 0.1 offset, so 0.05 keeps light and 0.3
                // turns dark; other pages are dark at any offset.
                if (slideOffset <= 0.1f) {
                    PwCUtils.setStatusBarLightMode(getActivity());
                } else {
                    PwCUtils.setStatusBarDarkMode(getActivity());
                }
            } else {
                PwCUtils.setStatusBarDarkMode(getActivity());
            }
        }
    }

    @Override
    public void onOpenMenu() {
        // Called by child pages to open the menu.
        mSlidingPaneLayout.openPane();
    }

    @Override
    public void onSelectCategory(int position) {
        // Lets a child page move the menu highlight without a click.
        mMenuAdapter.setSelectedPosition(position);
    }

    @Override
    public int getSelectCategory() {
        return mMenuAdapter.getSelectedPosition();
    }

    @Override
    public List<Category> getCategoryList() {
        return mCategoryList;
    }

    @Override
    public void setSlip(boolean isSlip) {
        // Forwards to the layout's one-argument setSlip; showHomePageFragment calls this for the
        // favourites and settings pages.
        mSlidingPaneLayout.setSlip(isSlip);
    }

    @Override
    public void setCategoryList(List<Category> categoryList) {
        if (categoryList != null) {
            // The favourites entry is appended to the caller's own list before it goes to the
            // adapter; a null list is ignored.
            categoryList.add(PwCUtils.createCategoryByMyFavourite(getActivity()));
            mMenuAdapter.setCategoryList(categoryList);
        }
    }

    @Override
    public void onLanguageUpdate() {
        // Language changes refresh the menu and page contents via onRefreshUI.
        onRefreshUI();
    }

    @Override
    public void onLocationUpdate() {
        // Location changes take the same onRefreshUI path as language changes.
        onRefreshUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back with the pane open only closes it and reports the key as handled; any other key, or
        // back while closed, is passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.closePane();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
