/*
 * Hosts the first screen. On a fresh start it adds a splash fragment, and it replaces that
 * fragment with a navigation fragment rooted at the side menu once a splash broadcast carries the
 * app-init response. While resumed it listens for two broadcasts: one shows a network error dialog
 * and the other opens the home page. After registering it posts a broadcast of its own. Activity
 * results are passed to the LinkedIn session manager before the normal handling.
 */
package com.bellevia.beam.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.linkedin.platform.LISessionManager;
import com.bellevia.beam.R;
import com.bellevia.beam.fragment.NavigationFragment;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;
import com.bellevia.beam.fragment.splash.SplashFragment;
import com.bellevia.beam.pojo.response.AppInitInfoResponse;
import com.bellevia.beam.utils.PwCDialog;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

public class MainActivity extends PwCActivity {

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only these two actions arrive here, because the filter registered in onResume lists
			// just them.
			if (intent.getAction().equals("KEY_BROADCASTRECEIVER_BY_NETWORK_CONNECTION_DIALOG")) {
				String msg = intent.getStringExtra("KEY_DIALOG_MSG");
				showDialog(msg);
			}
			else if (intent.getAction().equals("KEY_BROADCASTRECEIVER_BY_SPLASH_GO_TO_LANDING_PAGE")) {
				AppInitInfoResponse appInitInfoResponse = intent.getParcelableExtra("KEY_Bundle_BY_SPLASH_APPINFORESPONSE");
				// A broadcast without the parcel is ignored, which leaves the splash screen in
				// place.
				if (appInitInfoResponse != null) {
					goToHomePage(appInitInfoResponse);
				}
			}
		}
	};

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PwCUtils.setTransparencyBar(this);
        getWindow().setBackgroundDrawable(null);

		// Runs only on a fresh start; after recreation the fragment manager restores the fragment
		// under FRAGMENT_TAG, so adding one again would stack a second fragment.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			SplashFragment fragment = new SplashFragment();
			fragmentTransaction.add(android.R.id.content, fragment, FRAGMENT_TAG);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("KEY_BROADCASTRECEIVER_BY_NETWORK_CONNECTION_DIALOG");
		intentFilter.addAction("KEY_BROADCASTRECEIVER_BY_SPLASH_GO_TO_LANDING_PAGE");
		// Registered in onResume and unregistered in onPause, so broadcasts sent while the
		// activity is paused do not reach it.
		registerReceiver(mBroadcastReceiver, intentFilter);

		Handler handler = new Handler();
		// Posted to the main looper, so the broadcast is sent after onResume returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent mIntent = new Intent("KEY_BROADCASTRECEIVER_BY_BLACK_TO_DETAIL_PAGE");
				sendBroadcast(mIntent);
			}

		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mBroadcastReceiver);
	}

	private void goToHomePage(AppInitInfoResponse appInitInfoResponse) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		NavigationFragment navigationFragment = new NavigationFragment();

		SlidingMenuFragment fragment = SlidingMenuFragment.newInstance(appInitInfoResponse);
		navigationFragment.setRootFragment(fragment);
		fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		// Reuses the splash fragment's tag, so the base class's back-key lookup finds the
		// navigation fragment after the swap.
		fragmentTransaction.replace(android.R.id.content, navigationFragment, FRAGMENT_TAG);
		// commitAllowingStateLoss lets the swap go through even if the broadcast arrives after
		// state was saved; if the activity is then recreated, the swap can be lost.
		fragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the LinkedIn SDK session first so that it can complete its own
		// request.
		LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showDialog(String msg) {
		if (msg == null) {
			msg = getString(R.string.network_connect_error);
		}
		// A single dialog is reused: later calls only replace its message text, and show is
		// skipped while the dialog is already visible.
		if (mDialog == null) {
			mDialog = PwCDialog.createDialog(this, msg, getString(R.string.ok), null, null, null);
		} else {
			PwCTextView msgText = (PwCTextView) mDialog.findViewById(R.id.CompDialog_mMsgTxt);
			msgText.setText(msg);
		}
		if (!mDialog.isShowing()){
			mDialog.show();
		}
	}
}
