/*
 * Base class for the app's fragments. It reaches the application object, finds the
 * NavigationFragment that holds it, and stores the tag that NavigationFragment gives it through
 * setKeyForNavigate on a push or root set. The hooks do nothing by default: NavigationFragment
 * calls onNewArguments when it pops back to this fragment with a bundle, and forwards key presses
 * to onKeyDown.
 */
package com.bellevia.beam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valdator.fragment.ValdaTorFragment;
import com.bellevia.beam.PwCApplication;

public class PwCFragment extends ValdaTorFragment {

    protected int fragmentkey;
    protected String keyForNavigate;

    public PwCApplication getPwCApplication() {
        Activity activity = getActivity();

        // Returns null once the fragment has no activity; the cast requires the application class
        // to be PwCApplication.
        return activity != null ? (PwCApplication) getActivity().getApplication() : null;
    }

    public NavigationFragment getNavigationFragment() {
        NavigationFragment navigationFragment = null;

        // Only the parent and grandparent are checked, so a fragment nested deeper gets null.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof NavigationFragment) {
                navigationFragment = (NavigationFragment) getParentFragment();
            } else if (getParentFragment().getParentFragment() instanceof NavigationFragment) {
                navigationFragment = (NavigationFragment) getParentFragment().getParentFragment();
            }
        }
        return navigationFragment;
    }

    public void onNewArguments(Bundle bundle) {

    }

    /**
     * Returning false marks the key as unhandled, and NavigationFragment then pops its stack when
     * it holds more than one entry.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public int getFragmentkey() {


        return fragmentkey;
    }

    public void setFragmentkey(int fragmentkey) {
        this.fragmentkey = fragmentkey;
    }

    public String getKeyForNavigate() {
        return keyForNavigate;
    }

    public void setKeyForNavigate(String key) {
        keyForNavigate = key;
    }

    public void onRefreshUI() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
