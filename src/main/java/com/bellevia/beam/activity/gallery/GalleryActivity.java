/*
 * Shows a full-screen pager of photos passed in through an Intent, opening on the photo whose id
 * matches the requested one, with previous/next arrows, a dot indicator and a description that
 * follow the current page. mIndex is the shared cursor: onCreate sets it from the id, the
 * page-change listener updates it, and refreshUi reads it to pick the description and the visible
 * arrows. Tapping an image flips isShowContent to hide or restore all of these controls. On each
 * resume, a pending deep-link article id is consumed and opens a detail fragment over the gallery
 * under the tag "FRAGMENT_TAG". The back key or a close broadcast removes that fragment again, and
 * the receiver is registered in onResume and unregistered in onPause so the two calls stay paired.
 */
package com.bellevia.beam.activity.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valdator.logs.Log;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.PwCActivity;
import com.bellevia.beam.fragment.NavigationFragment;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.manager.AppInfoManager;
import com.bellevia.beam.pojo.ArticleContentLocalsPhotos;
import com.bellevia.beam.utils.PwCDialog;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;
import com.bellevia.beam.widget.TouchImageView;
import com.zanlabs.widget.infiniteviewpager.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册界面
 */
public class GalleryActivity extends PwCActivity implements View.OnClickListener {

    private static final String TAG_LOG = "GalleryActivity";

    @ViewMapping(R.id.PageGallery_mGalleryRootRy)
    private RelativeLayout mGalleryRootRy;// 根节点
    @ViewMapping(R.id.PageGallery_mContentFy)
    private FrameLayout mContentFy;
    @ViewMapping(R.id.PageGallery_mCloseBtn)
    private ImageView mCloseBtn;// 关闭按钮
    @ViewMapping(R.id.PageGallery_mPreviousBtn)
    private ImageView mPreviousBtn;// 上一张按钮
    @ViewMapping(R.id.PageGallery_mNextBtn)
    private ImageView mNextBtn;// 下一个按钮
    @ViewMapping(R.id.PageGallery_mDescriptionTxt)
    private PwCTextView mDescriptionTxt;// 描述
    @ViewMapping(R.id.PageGallery_mViewPager)
    private ViewPager mViewPager;// 图片集合
    @ViewMapping(R.id.PageGallery_mCirclePageIndicator)
    private CirclePageIndicator mCirclePageIndicator;// 指示器

    /**
     * After onCreate this is never null; a missing extra becomes an empty list, so the adapter and
     * refreshUi can read it without null checks.
     */
    private List<ArticleContentLocalsPhotos> mLocals;// 资源数据
    /**
     * Kept as Integer so null can mean "requested id not found yet" during the search in onCreate;
     * it is unboxed later by setCurrentItem and refreshUi, so it must be set before either runs.
     */
    private Integer mIndex;// 位置
    /**
     * Set to false while the user has tapped the image to hide the controls; refreshUi then leaves
     * the arrows and indicator alone.
     */
    private boolean isShowContent = true;// 是否显示界面元素

    /**
     * Assigned in onResume, but the removal and back-key code find the fragment by its tag instead
     * of through this field.
     */
    NavigationFragment navigationFragment;


    /**
     * 创建Intent
     *
     * @param locals  相册集合
     * @param photoId 要显示的图片id
     * @return Intent
     */
    public static Intent newIntent(Context context, List<ArticleContentLocalsPhotos> locals, Integer photoId) {
        Intent intent = new Intent(context, GalleryActivity.class);
        // The raw cast needs the caller's list to really be an ArrayList, or a ClassCastException
        // is thrown here.
        intent.putParcelableArrayListExtra("KEY_BUNDLE_BY_GALLERY_LOCALS_PHOTOS", (ArrayList) locals);
        intent.putExtra("KEY_BUNDLE_BY_GALLERY_PHOTO_ID", photoId);

        return intent;
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // 2. 实例化IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        // 3. 添加active Action
        intentFilter
                .addAction("KEY_BROADCASTRECEIVER_BY_GALLERY_CLOSE_DETAIL");
        // 4. 注册BroadcastReceiver
        this.registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PwCUtils.setFullScreen(this);// 设置全屏显示

        getWindow().setBackgroundDrawable(null);
        View view = LayoutInflater.from(this).inflate(R.layout.page_gallery, null);
        ControllerUtils.injectViews(this, view);
        setContentView(view);

        // 设置状态栏颜色
        PwCUtils.setStatusBarColor(this, R.color.black);
        Intent intent = getIntent();
        // With -1 as the default, a missing extra matches no photo unless one really has id -1,
        // and the search below falls back to index 0.
        int photosId = -1;
        if (null != intent) {
            mLocals = intent.getParcelableArrayListExtra("KEY_BUNDLE_BY_GALLERY_LOCALS_PHOTOS");
            photosId = intent.getIntExtra("KEY_BUNDLE_BY_GALLERY_PHOTO_ID", -1);
        }
        // 得到当前选择的图片Index
        if (mLocals != null) {
            for (int i = 0; i < mLocals.size(); i++) {
                // Example: ids [7, 3, 9] with photosId 3 gives mIndex 1; photosId 5 matches
                // nothing, so mIndex stays null and is set to 0 below.
                if (mLocals.get(i).getId() == photosId) {
                    mIndex = i;
                    break;
                }
            }
            if (mIndex == null) {
                mIndex = 0;
            }
        } else {
            // An empty list keeps getCount at 0 and makes refreshUi hide the arrows and indicator.
            mLocals = new ArrayList<>();
            mIndex = 0;
        }

        initView();
        initListener();
        // The adapter and listener must already be set, so initView and initListener come first.
        mViewPager.setCurrentItem(mIndex);
        // Called explicitly so the description and arrows are set even if no page change is
        // reported, as when the start index is 0.
        refreshUi();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 初始化适配器
        GalleryAdapter galleryAdapter = new GalleryAdapter();
        mViewPager.setAdapter(galleryAdapter);
        // The indicator reads its page count from the pager's adapter, so it is bound only after
        // setAdapter.
        mCirclePageIndicator.setViewPager(mViewPager);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mCloseBtn.setOnClickListener(this);
        mPreviousBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mViewPager.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 页码改变时执行的方法
             *
             * @param position 新的页码
             */
            @Override
            public void onPageSelected(int position) {
                // Keeps mIndex in step with swipes and with the arrow buttons, which move the
                // pager rather than mIndex.
                mIndex = position;
                refreshUi();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 刷新界面
     */
    private void refreshUi() {
        // The empty check avoids get(0) on an empty list; the description is always updated, but
        // its visibility is controlled by showOrHideContent.
        mDescriptionTxt.setText(mLocals.isEmpty() ? null : mLocals.get(mIndex).getDescription());
        // While the controls are hidden, swiping still changes the description text but brings
        // back no arrows.
        if (isShowContent) {
            if (mLocals.size() < 2) {
                mPreviousBtn.setVisibility(View.GONE);
                mNextBtn.setVisibility(View.GONE);
                mCirclePageIndicator.setVisibility(View.GONE);
            } else {
                mCirclePageIndicator.setVisibility(View.VISIBLE);

                // Example with 3 photos: index 0 shows only next, index 2 only previous, index 1
                // both. With 2 photos each page shows exactly one arrow.
                if (mIndex == 0) {
                    mNextBtn.setVisibility(View.VISIBLE);
                    mPreviousBtn.setVisibility(View.GONE);
                }else if(mIndex == mLocals.size() - 1){
                    mNextBtn.setVisibility(View.GONE);
                    mPreviousBtn.setVisibility(View.VISIBLE);
                }else{
                    mPreviousBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; every page image gets this activity as its click listener
        // in instantiateItem, which is how the last branch is reached.
        if (v == mCloseBtn) {
            finish();
        } else if (v == mPreviousBtn) {
            // 上一张
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (v == mNextBtn) {
            // 下一张
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else if (v instanceof TouchImageView) {
            // 单击图片显示/隐藏界面元素
            showOrHideContent();
        }
    }

    @Override
    protected boolean confirmExit() {
        return false;
    }

    /**
     * 显示/隐藏元素
     */
    private void showOrHideContent() {
        // Showing restores the close button and description directly and leaves the arrows and
        // indicator to refreshUi, so they again follow the position rules above.
        if (!isShowContent) {
            isShowContent = true;
            mCloseBtn.setVisibility(View.VISIBLE);
            mDescriptionTxt.setVisibility(View.VISIBLE);
            refreshUi();
        } else {
            isShowContent = false;
            mCloseBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
            mPreviousBtn.setVisibility(View.GONE);
            mDescriptionTxt.setVisibility(View.GONE);
            mCirclePageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 适配器
     */
    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads mLocals live, so the page count always equals the current list size.
            return mLocals.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view itself is the key object that instantiateItem returns, so identity is the
            // whole test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ArticleContentLocalsPhotos gallery = mLocals.get(position);

            // 直接new TouchImageView
            TouchImageView imageView = new TouchImageView(GalleryActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // 加载图片
            ImageLoader.getInstance().displayImage(
                    PwCUtils.createImageUrl(gallery.getImage()), imageView);
            // 添加图片并返回
            container.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            imageView.setOnClickListener(GalleryActivity.this);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored id is cleared before acting, so each deep link is handled once. An expired id
        // only shows a dialog; any other non-empty id opens its article in a detail fragment. The
        // close-broadcast receiver is registered at the end of every resume.
        String deepArticleId = AppInfoManager.getInstance(getPwCApplication()).getDeepLinkArticleId();
        Log.i(TAG_LOG, "DeepLink Articleid:" + deepArticleId);
        if (Constants.TYPE_DEEP_LINK.EXPIRED.getValue().equals(deepArticleId)) {
            AppInfoManager.getInstance(getPwCApplication()).setDeepLinkArticleId(null);
            PwCDialog.createDialog(this, getString(R.string.the_article_has_been_expired),
                    getString(R.string.confirm), null, null, null).show();
        } else if (deepArticleId != null && !deepArticleId.isEmpty()) {
            AppInfoManager.getInstance(getPwCApplication()).setDeepLinkArticleId(null);
            DetailFragment fragment = DetailFragment.newInstance(deepArticleId);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            navigationFragment = new NavigationFragment();
            navigationFragment.setRootFragment(fragment);
            // Added over the whole window at android.R.id.content. The tag is how destroyFragment,
            // onKeyDown and checkFragmentHandlerKeyDown find it again.
            fragmentTransaction.add(android.R.id.content, navigationFragment, "FRAGMENT_TAG");
            fragmentTransaction.commit();
            // Leaves full-screen while the detail is shown; destroyFragment sets it back.
            PwCUtils.quitFullScreen(this);
            PwCUtils.setTransparencyBar(this);
        }
        //注册广播接收者
        registerBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // Unregisters the receiver added in onResume; each resume registers it again, so each
        // pause must remove it.
        super.onPause();
        //取消注册 BroadcastReceiver
        unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * 移除详情Fragment并恢复全屏
     */
    private void destroyFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Looked up by its tag, as onKeyDown does, since a recreated activity restores the detail
        // but not the field; with no detail shown there is nothing to remove.
        Fragment fragment = fm.findFragmentByTag("FRAGMENT_TAG");
        if (fragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fm
                .beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
        // Returns to the gallery's full-screen mode, undoing quitFullScreen from onResume.
        PwCUtils.setFullScreen(this);
    }

    /**
     * 处理广播的 Receiver
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter allows only this action, so the check guards against nothing else
            // reaching here.
            if (action
                    .equals("KEY_BROADCASTRECEIVER_BY_GALLERY_CLOSE_DETAIL")) {
                destroyFragment();
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, not auto-repeats. With a detail fragment shown, it
        // gets the key first and is removed only if it does not handle it; otherwise the gallery
        // closes. Either way the event is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            PwCFragment mainFragment = (PwCFragment) getSupportFragmentManager()
                    .findFragmentByTag("FRAGMENT_TAG");
            if (mainFragment != null) {
                boolean isSubControllerHandle = mainFragment.onKeyDown(keyCode, event);
                if (!isSubControllerHandle) {

                    destroyFragment();
                }

            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected boolean checkFragmentHandlerKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when a detail fragment exists and handles back itself. The fragment's
        // onKeyDown runs as a side effect of this check.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            PwCFragment mainFragment = (PwCFragment) getSupportFragmentManager()
                    .findFragmentByTag("FRAGMENT_TAG");
            if (mainFragment != null) {
                boolean isSubControllerHandle = mainFragment.onKeyDown(keyCode, event);
                if (!isSubControllerHandle) {
                    return false;
                }
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

}
