/*
 * An overlay view that loads the "full" banners of its code and, once they arrive, shows the first
 * one centred with a close control. asyncLoadAd starts the load, and its callback runs on the UI
 * thread. The callback either tells BannerClosedListener there was nothing, or adds the image and
 * the close control and calls onReadyToShow, or reports the failure. Both listeners have to be set
 * before the callback arrives, and stop() makes the callback ignore the result.
 */
package com.galtevel.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtevel.banner.listener.AdFullListener;
import com.galtevel.banner.listener.BannerClosedListener;
import com.galtevel.webview.DelayOnClickListenerWithMask2;

import java.util.List;

/**
 * A banner over the whole layout with a close control. It shows the first banner of its code.
 */
public class AdFullView extends RelativeLayout {

	private Activity mActivity;
	private String mUserKey;
	private String mBannerCode;
	private int mMarketId;
	private int mPlatformId;
	private String mViewKey;
	private boolean mStopped = false;

	private AdFullListener mAdFullListener;
	private BannerClosedListener mBannerClosedListener;

	public AdFullView(Activity activity, String userKey, String bannerCode, int marketId, int platformId,
			String viewKey) {
		super(activity);
		mActivity = activity;
		mUserKey = userKey;
		mBannerCode = bannerCode;
		mMarketId = marketId;
		mPlatformId = platformId;
		mViewKey = viewKey;

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Translucent black backdrop; being clickable, it keeps taps from reaching the views
		// beneath.
		setBackgroundColor(0x99000000);
		setClickable(true);
	}

	public void setAdFullListener(AdFullListener listener) {
		mAdFullListener = listener;
	}

	public void setBannerClosedListener(BannerClosedListener listener) {
		mBannerClosedListener = listener;
	}

	public void asyncLoadAd() {
		AdBanner.loadAsync(mActivity, "full", mUserKey, mBannerCode, mMarketId, mPlatformId, new AdBanner.Callback() {
			@Override
			public void onLoaded(List<AdBanner> banners) {
				// Set by stop(); the load thread keeps running, so its answer is dropped here
				// instead.
				if (mStopped) {
					return;
				}
				// An empty list is not treated as a failure: the listener hears
				// closeFullBannerNothing, not onFailedToLoadAd.
				if (banners.isEmpty()) {
					mBannerClosedListener.closeFullBannerNothing(mViewKey);
					return;
				}
				ImageView img = banners.get(0).makeImage(mActivity, new AdBanner.Mover() {
					@Override
					public void onMoveInGame(String type) {
						mAdFullListener.onMoveInGame(type);
					}
				});
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.addRule(CENTER_IN_PARENT);
				img.setLayoutParams(params);
				addView(img);
				// Added after the image, so it is drawn on top of it at the top right.
				addView(AdBanner.makeClose(mActivity, new DelayOnClickListenerWithMask2() {
					@Override
					public void delayOnClick(View v) {
						// The view removes itself before the listener runs, so the listener
						// already finds it off the screen.
						AdBanner.removeFromParent(AdFullView.this);
						mBannerClosedListener.closeFullBannerUser(mViewKey);
					}
				}));
				mAdFullListener.onReadyToShow();
			}

			@Override
			public void onFailed(int code, String msg) {
				if (!mStopped) {
					mAdFullListener.onFailedToLoadAd(code, msg);
				}
			}
		});
	}

	/** Drops a load still under way and takes the banner off the screen. */
	public void stop() {
		mStopped = true;
		AdBanner.removeFromParent(this);
	}
}
