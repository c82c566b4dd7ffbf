/*
 * Base fragment that turns lifecycle callbacks into subclass hooks. onCreate calls onGetBundle.
 * onCreateView inflates the annotated layout and injects fields. onViewCreated then calls
 * onInitViews and then onInitListeners, so injected fields are ready for both. onCreateAnimation
 * reports the end of the enter transition through onFragmentAnimationEnd.
 */
package com.valdator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valdator.mapping.LayoutMapping;
import com.valdator.utils.ControllerUtils;
import com.valdator.utils.ReflectUtils;

/**
 * 基础Fragment：根据类上的 @LayoutMapping 注解加载布局并注入控件，
 * 在 onDestroyView 中释放控件。
 */

@SuppressWarnings("ALL")
public class ValdaTorFragment extends Fragment {

    protected View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the saved state, which is null on first creation.
        onGetBundle(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Class<?> clazz = getClass();//当前类
        LayoutMapping annotation = ReflectUtils.getClassAnnotation(clazz, LayoutMapping.class);
        // Without the annotation no layout is inflated, contentView stays null and the fragment
        // has no view, so onViewCreated and its hooks are not called.
        if (annotation != null) {
            int viewId = annotation.value();
            // Inflating with no parent applies no layout params from the layout root, so the next
            // lines set MATCH_PARENT for both dimensions explicitly.
            contentView = inflater.inflate(viewId, null, false);

            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(layoutParam);

            //inject views
            ControllerUtils.injectViews(this, contentView);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitViews(savedInstanceState);
        onInitListeners(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        //release views
        ControllerUtils.releaseViews(this);
        super.onDestroyView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        Animation anim = null;

        if (enter) {
            // nextAnim is 0 when no animation resource is set; the hook then fires at once and
            // null is returned. Exit transitions never call the hook.
            if (nextAnim > 0) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onFragmentAnimationEnd();
                    }
                });
            } else
                onFragmentAnimationEnd();
        }

        return anim;
    }

    /**
     * The four hooks below are empty by default; subclasses override only what they need.
     */
    protected void onGetBundle(Bundle savedInstanceState) {

    }

    protected void onInitViews(Bundle savedInstanceState) {
    }

    protected void onInitListeners(Bundle savedInstanceState) {
    }

    protected void onFragmentAnimationEnd() {
    }

}
