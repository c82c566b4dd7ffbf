package com.bellevia.beam.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.valdator.mapping.LayoutMapping;
import com.bellevia.beam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@LayoutMapping(R.layout.page_navigation)
public class NavigationFragment extends PwCFragment {

	/**
	 * Tag pattern for child fragments. Locale.ENGLISH keeps the digits ASCII whatever the device
	 * locale is. Index 2 gives "KEY_FRAGMENT_2".
	 */
	private static final String KEY_FRAGMENT_PER_STRING = "KEY_FRAGMENT_%1$d";
	private static final String KEY_KEY_LIST = "KEY_KEY_LIST";
	private static final String KEY_POPUP_POSITION_LIST = "KEY_POPUP_POSITION_LIST";

	/**
	 * True hides covered fragments so their views stay alive. False detaches them, which destroys
	 * their views but keeps the fragment instances. Every push, restore and pop branches on this.
	 */
	private static boolean JUST_HIDE_WHEN_PUSH = true;

	/**
	 * Tags of the stack from bottom to top. Index 0 is the root and the last entry is the visible
	 * fragment.
	 */
	private ArrayList<String> mKeyList = new ArrayList<String>();
	/**
	 * Used as a stack with the newest entry at index 0. Each entry is the mKeyList index a popup
	 * returns to.
	 */
	private ArrayList<Integer> mPopupPositionList = new ArrayList<Integer>();
	private PwCFragment mTmpRootFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Child fragments are restored by the child manager itself. Only the tag order and the
			// popup positions have to come back from the bundle.
			mKeyList = savedInstanceState.getStringArrayList(KEY_KEY_LIST);
			mPopupPositionList = savedInstanceState.getIntegerArrayList(KEY_POPUP_POSITION_LIST);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState == null) {
			// The root is held back until the container view exists. It is cleared after adding so
			// it is never added twice, and getRootFragment then finds it by tag.
			if (mTmpRootFragment != null && mKeyList.size() > 0) {
				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				transaction.add(R.id.PageNavigation_mContentLy,
						mTmpRootFragment, mKeyList.get(0));
				transaction.commit();
				mTmpRootFragment = null;
			}
		} else {
			if (mKeyList.size() > 0) {
				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				// Every entry except the top one is hidden or detached again, so only the top
				// fragment shows after a restore.
				int max = mKeyList.size() - 1;
				for (int i = 0; i < max; i++) {
					String key = mKeyList.get(i);
					PwCFragment fragment = (PwCFragment) getChildFragmentManager()
							.findFragmentByTag(key);
					if(JUST_HIDE_WHEN_PUSH){
						transaction.hide(fragment);
					}else{
						transaction.detach(fragment);
					}
				}
				
				transaction.commit();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the tag list and the popup positions are saved here.
		outState.putStringArrayList(KEY_KEY_LIST, mKeyList);
		outState.putIntegerArrayList(KEY_POPUP_POSITION_LIST, mPopupPositionList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * set root fragment; it is added to the navigation once the view is created
	 * 
	 * tips: fault tolerance, if this function execute more than one, only the
	 * latter one valid
	 * 
	 * @param rootFragment
	 *            fragment which you want to add firstly
	 * @return String
	 *            it is a key string which store the rootFragment into Navigation
	 */
	public String setRootFragment(PwCFragment rootFragment) {
		String key = genFragmentKey();
		mKeyList.clear();
		mKeyList.add(key);
		// Kept until onViewCreated adds it to the container.
		mTmpRootFragment = rootFragment;
		mTmpRootFragment.setKeyForNavigate(key);
		return key;
	}

	/**
	 * get root fragment
	 * 
	 * @return root fragment
	 */
	public PwCFragment getRootFragment() {
		PwCFragment rootFragment = null;
		if (mTmpRootFragment != null) {
			rootFragment = mTmpRootFragment;
		} else {
			if (mKeyList.size() > 0) {
				String key = mKeyList.get(0);
				rootFragment = (PwCFragment) getChildFragmentManager()
						.findFragmentByTag(key);
			}
		}

		return rootFragment;
	}

	/**
	 * navigate push next fragment, with the default animation
	 * 
	 * @param fragment
	 *            new fragment which will be push into navigation
	 * @return String
	 *            fragment key
	 */
	public String pushFragment(PwCFragment fragment) {
		return pushFragment(fragment, true, null, null);
	}

	/**
	 * navigate push next fragment, with operation of setCustomeAnimation
	 * 
	 * @param fragment
	 *            new fragment which will be push into navigation
	 * @param anim
	 *            use animation when push or not
	 * @param inAnim
	 * @param outAnim
	 * @return fragment key
	 */
	public String pushFragment(PwCFragment fragment, boolean anim,
			Integer inAnim, Integer outAnim) {

		// Push and pop build the key with genFragmentKey before mKeyList.add. With two entries on
		// the stack the new key is "KEY_FRAGMENT_2".
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();

		if (anim) {
			if (inAnim != null && outAnim != null) {
				transaction.setCustomAnimations(inAnim, outAnim);
			} else {
				transaction.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}
		// hide outer of fragment
		PwCFragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			if(JUST_HIDE_WHEN_PUSH){
				transaction.hide(currentFragment);
			}else{
				transaction.detach(currentFragment);
			}
		}

		// show inner of fragment
		String key = genFragmentKey();
		fragment.setKeyForNavigate(key);
		mKeyList.add(key);
		transaction.add(R.id.PageNavigation_mContentLy, fragment, key);
		// Unlike the other transactions, this one does not throw when called after the state has
		// been saved. A push made at that point may not survive a restore.
		transaction.commitAllowingStateLoss();
		return key;
	}
	
	public List<String> pushFragments(List<PwCFragment> fragmentList, boolean anim){
		List<String> returnKeyList = new ArrayList<String>();
		
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		if (anim) {
			transaction.setCustomAnimations(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
		// With an empty list only this hide or detach happens, and an empty key list is returned.
		PwCFragment currentFragment = getCurrentFragment();
		if(currentFragment!=null){
			
			if(JUST_HIDE_WHEN_PUSH){
				transaction.hide(currentFragment);
			}else{
				transaction.detach(currentFragment);
			}
			
		}
		// only the last pushed fragment stays attached
		for (int i = 0; i<fragmentList.size();i++) {
			PwCFragment newFragment = fragmentList.get(i);
			String key = genFragmentKey();
			newFragment.setKeyForNavigate(key);
			mKeyList.add(key);
			returnKeyList.add(key);
			
			transaction.add(R.id.PageNavigation_mContentLy, newFragment, key);
			// Entries below the last one are detached whatever JUST_HIDE_WHEN_PUSH says. Their
			// views are built only when they are shown again.
			if(i!=fragmentList.size()-1){
				transaction.detach(newFragment);
			}
		}
		
		
		transaction.commit();
		
		return returnKeyList;
	}
	
	/**
	 * pop out this fragment, use default animation
	 */
	public void popFragment() {
		popFragment(null, true);
	}
	
	/**
	 * pop out this fragment, use default animation
	 * @param bundle
	 * @param anim use animation or not
	 */
	public void popFragment(Bundle bundle,boolean anim){
		popFragment(bundle,anim,null,null);
	}
	
	/**
	 * pop out this fragment, use custom animation
	 * @param bundle
	 * @param anim
	 * @param inAnim
	 * @param outAnim
	 */
	public void popFragment(Bundle bundle,boolean anim,Integer inAnim,Integer outAnim){
		
		// Does nothing when only the root is left.
		if (mKeyList.size() > 1) {
			String key = mKeyList.get(mKeyList.size() - 2);
			popToFragmentWithKey(key, bundle,anim,inAnim,outAnim);
		}
		
	}
	
	
	
	/**
	 * pop to first fragment 
	 * 
	 * default animation
	 */
	public void popRootFragment() {
		popRootFragment(true);
	}
	
	/**
	 * pop to first fragment 
	 * 
	 * @param anim use default animation or not
	 */
	public void popRootFragment(boolean anim) {
		popRootFragment(anim,null,null);
	}
	
	/**
	 * pop to first fragment
	 * @param anim use default animation or not
	 * @param inAnim
	 * @param outAnim
	 */
	public void popRootFragment(boolean anim,Integer inAnim,Integer outAnim) {
		popRootFragment(null,anim,inAnim,outAnim);
	}
	
	public void popRootFragment(Bundle bundle,boolean anim,Integer inAnim,Integer outAnim) {
		// Does nothing when the root is already on top.
		if (mKeyList.size() > 1) {
			String key = mKeyList.get(0);
			popToFragmentWithKey(key, bundle,anim,inAnim,outAnim);
		}
	}

	/**
	 * pop to special position of fragment
	 * 
	 * tips: from 0 to inf
	 *       if position greater than list size, it will cause error
	 *       if position equal to 0,it will act as popRootFragment
	 * 
	 * @param position
	 */
	public void popToFragmentWithPosition(int position,Bundle bundle, boolean anim,
			Integer inAnim, Integer outAnim) {
		// Position must be in 0..size-1. Equal to or above the size, get throws
		// IndexOutOfBoundsException.
		String key = mKeyList.get(position);
		popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
	}
	
	public void popupFragment(PwCFragment fragment){
		// Records the current top, the screen under the popup. An empty stack gives -1, which is
		// clamped to 0.
		int position = mKeyList.size() -1;
		
		if(position<0){
			position = 0;
		}
		
		mPopupPositionList.add(0,position);
		
		pushFragment(fragment, true,
				R.anim.slide_in_bottom, R.anim.slide_invariant);
	}
	
	public void dismissPopupFragment(){
		// With no recorded popup it falls back to the root. It still needs at least one key in
		// mKeyList.
		int position = 0;
		if(!mPopupPositionList.isEmpty()){
			position = mPopupPositionList.remove(0);
		}
		popToFragmentWithPosition(position, null, true,
				R.anim.slide_invariant, R.anim.slide_out_bottom);
	}

	/**
	 * pop out fragment and return fragment with special key
	 * 
	 * tips: if key not in mKeyList, it will act as fault tolerance 
	 * 
	 * @param key
	 *            a string which represent a fragment. it can gen from
	 *            genFragmentKey function
	 */
	public void popToFragmentWithKey(String key, Bundle bundle,
			boolean anim, Integer inAnim, Integer outAnim) {
		// An unknown key does nothing.
		int index = mKeyList.indexOf(key);
		if (index >= 0) {
			// pop current fragment and push special fragment. A push still pending is run first,
			// so that every fragment on the stack is found by its tag.
			getChildFragmentManager().executePendingTransactions();
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();

			PwCFragment popToFragment = (PwCFragment) getChildFragmentManager().findFragmentByTag(key);
			if (popToFragment != null) {
				
				if(bundle!=null){
					// Runs at once, before the transaction commits.
					popToFragment.onNewArguments(bundle);
				}
				
				if (anim) {
					if (inAnim != null && outAnim != null) {
						transaction.setCustomAnimations(inAnim, outAnim);
					} else {
						transaction.setCustomAnimations(
								R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}
				if(JUST_HIDE_WHEN_PUSH){
					transaction.show(popToFragment);
				}
				// A fragment that pushFragments left detached gets its view back; attach does
				// nothing to one that is attached.
				transaction.attach(popToFragment);
				
				
				// Read before mKeyList.removeAll, so this is still the old top fragment.
				PwCFragment currentFragment = getCurrentFragment();
				if (currentFragment != null) {
					transaction.detach(currentFragment);
				}
			}
			List<String> removeList = new ArrayList<String>();
			// Every entry above the target is removed from the manager and from mKeyList in the
			// same transaction. Their indexes then become free for genFragmentKey.
			for (int i = index + 1; i < mKeyList.size(); i++) {
				removeList.add(mKeyList.get(i));
			}
			if(removeList.size()>0){
				for (int i = 0; i < removeList.size(); i++) {
					String removeKey = removeList.get(i);
					PwCFragment removeFragment = (PwCFragment) getChildFragmentManager().findFragmentByTag(removeKey);
					transaction.remove(removeFragment);
				}
				mKeyList.removeAll(removeList);
			}
			transaction.commit();
		}
	}

	private String genFragmentKey() {
		return String.format(Locale.ENGLISH, KEY_FRAGMENT_PER_STRING,
				mKeyList.size());
	}

	/**
	 * return current showing fragment
	 * 
	 * @return current showing fragment
	 */
	public PwCFragment getCurrentFragment() {
		PwCFragment currentFragment = null;
		if (mKeyList.size() > 0) {
			String key = mKeyList.get(mKeyList.size() - 1);
			// commit is asynchronous, so right after a push or pop this lookup can still return
			// the old state or null.
			currentFragment = (PwCFragment) getChildFragmentManager()
					.findFragmentByTag(key);
		}
		return currentFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSubControllerHandle = false;
		PwCFragment currentFragment = getCurrentFragment();
		if(currentFragment!=null){
			// The visible child gets the key first. Back pops only if it returns false and more
			// than the root remains; at the root false is returned so the caller handles it.
			isSubControllerHandle = currentFragment.onKeyDown(keyCode, event);
		}
		if (!isSubControllerHandle) {
			if (mKeyList.size() > 1) {
				popFragment();
				isSubControllerHandle = true;
			}
		}
		return isSubControllerHandle;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean isSubControllerHandle = false;
		PwCFragment currentFragment = getCurrentFragment();
		if(currentFragment!=null){
			isSubControllerHandle =  currentFragment.onOptionsItemSelected(item);
		}
		return isSubControllerHandle;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PwCFragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			// Only the top fragment receives the result.
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public int getChildCount(){
		// Counts every stacked entry, including hidden or detached ones.
		return mKeyList.size();
	}

}
