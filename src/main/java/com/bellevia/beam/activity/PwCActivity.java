/*
 * Base activity for the app's screens. It registers itself with the shared activity manager on
 * create and removes itself on destroy. A back press goes first to the fragment tagged
 * FRAGMENT_TAG; if that fragment declines it, the activity asks before quitting. Deep links are
 * handled from both onCreate and onNewIntent: the activity stores the article id and restarts at
 * MainActivity when no activity was tracked or a video player was on top.
 */
package com.bellevia.beam.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.valdator.logs.Log;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.activity.video.YouTubeVideoActivity;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.manager.AppInfoManager;
import com.bellevia.beam.utils.PwCDialog;

public class PwCActivity extends FragmentActivity {
	protected static final String FRAGMENT_TAG = "FRAGMENT_TAG";
	protected int activitykey;
	/**
	 * The activity that was current before this one registered, captured in onCreate; null means
	 * none was tracked.
	 */
	private Activity mCurrentActivity;

	public PwCApplication getPwCApplication() {
		return (PwCApplication) getApplication();
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before addActivity, so it holds the previous activity and not this one.
		mCurrentActivity = getPwCApplication().getActivityManager().getCurrentActivity();
		getPwCApplication().getActivityManager().addActivity(this);
		initDeepLink(getIntent());
		activitykey = hashCode();
	}

	protected boolean checkFragmentHandlerKeyDown(int keyCode, KeyEvent event) {
		PwCFragment mainFragment = null;
		boolean isSubControllerHandle = false;

		// Only a first back press (repeat count 0) is offered to the fragment, and a true return
		// means the fragment consumed it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mainFragment = (PwCFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

			if (mainFragment != null) {
				isSubControllerHandle = mainFragment.onKeyDown(keyCode, event);
			}
		}
		return isSubControllerHandle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A back press is always reported as handled here, whether the fragment took it, a quit
		// dialog opened or the activity finished; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			boolean isSubControllerHandle = checkFragmentHandlerKeyDown(keyCode, event);
			if (isSubControllerHandle == false) {
				if (confirmExit()) {
					Dialog dialog;
					dialog = PwCDialog.createDialog(PwCActivity.this, getString(R.string.quit_app), getString(R.string.confirm),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									PwCActivity.this.finish();
								}
							}, getString(R.string.cancel), null);
					dialog.show();
				}
				else {
					finish();
				}
			}
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	/**
	 * A subclass returning false makes back finish the activity directly, without the quit dialog.
	 */
	protected boolean confirmExit() {
		return true;
	}

	protected void initDeepLink(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null) {
					String articleId = uri.getQueryParameter(Constants.TYPE_DEEP_LINK.ID.getValue());
					// A missing isLiving parameter counts as true, so a link that carries only an
					// id opens that article.
					boolean isLiving = uri.getBooleanQueryParameter(Constants.TYPE_DEEP_LINK.ISLIVING.getValue(), true);
					Log.i("DeepLink","articleId:"+articleId+" isLiving:"+isLiving);
		        if(!TextUtils.isEmpty(articleId)){
		        	// A link marked as not living stores the EXPIRED value instead of the id; for
		        	// example, id 42 with isLiving false stores EXPIRED's value rather than 42.
		        	articleId = (isLiving)? articleId : Constants.TYPE_DEEP_LINK.EXPIRED.getValue();
					AppInfoManager.getInstance(getPwCApplication()).setDeepLinkArticleId(articleId);

					// when the app is not launched or a video page is on top, restart from the main page
					if (mCurrentActivity == null || mCurrentActivity instanceof YouKuPlayActivity
							|| mCurrentActivity instanceof YouTubeVideoActivity) {
						Intent mIntent = new Intent(this, MainActivity.class);
						startActivity(mIntent);
						finishActivity(mCurrentActivity);
					}

					// This activity finishes whenever a non-empty article id arrived, whether or
					// not MainActivity was started.
					finish();
		         }
				}
			}
		}
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initDeepLink(intent);
    }

	@Override
    protected void onDestroy() {
    	super.onDestroy();
		// Keeps the manager's list in step with the live activities, pairing with addActivity in
		// onCreate.
		getPwCApplication().getActivityManager().removeActivity(this);
    }

	public void finishActivity(Activity activity) {
		getPwCApplication().getActivityManager().finishActivity(activity);
	}
}
