/*
 * An overlay view that loads the "multi" banners of its code and lays all of them out in one
 * centred row with a close control. asyncLoadAd starts the load, and the callback runs on the UI
 * thread. It reports an empty list to BannerClosedListener, or builds the row and calls
 * onReadyToShow, or passes the failure status on. Both listeners have to be set before the result
 * arrives.
 */
package com.galtevel.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtevel.banner.listener.AdMultiListener;
import com.galtevel.banner.listener.BannerClosedListener;
import com.galtevel.webview.DelayOnClickListenerWithMask2;

import java.util.List;

/**
 * All the banners of its code side by side over the layout, with a close control.
 */
public class AdMultiView extends RelativeLayout {

	private Activity mActivity;
	private String mUserKey;
	private String mBannerCode;
	private int mMarketId;
	private int mPlatformId;
	private String mViewKey;

	private AdMultiListener mAdMultiListener;
	private BannerClosedListener mBannerClosedListener;

	public AdMultiView(Activity activity, String userKey, String bannerCode, int marketId, int platformId,
			String viewKey) {
		super(activity);
		mActivity = activity;
		mUserKey = userKey;
		mBannerCode = bannerCode;
		mMarketId = marketId;
		mPlatformId = platformId;
		mViewKey = viewKey;

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(0x99000000);
		setClickable(true);
	}

	public void setAdMultiListener(AdMultiListener listener) {
		mAdMultiListener = listener;
	}

	public void setBannerClosedListener(BannerClosedListener listener) {
		mBannerClosedListener = listener;
	}

	public void asyncLoadAd() {
		AdBanner.loadAsync(mActivity, "multi", mUserKey, mBannerCode, mMarketId, mPlatformId, new AdBanner.Callback() {
			@Override
			public void onLoaded(List<AdBanner> banners) {
				// An empty list is reported as closeMultiBannerNothing rather than as a failure.
				if (banners.isEmpty()) {
					mBannerClosedListener.closeMultiBannerNothing(mViewKey);
					return;
				}
				LinearLayout row = new LinearLayout(mActivity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER);
				LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rowParams.addRule(CENTER_IN_PARENT);
				row.setLayoutParams(rowParams);
				for (AdBanner banner : banners) {
					ImageView img = banner.makeImage(mActivity, new AdBanner.Mover() {
						@Override
						public void onMoveInGame(String type) {
							mAdMultiListener.onMoveInGame(type);
						}
					});
					// Width 0 with weight 1 splits the row evenly: with three banners each gets a
					// third of the width, and its height follows the image's aspect ratio through
					// adjustViewBounds.
					img.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
					row.addView(img);
				}
				addView(row);
				addView(AdBanner.makeClose(mActivity, new DelayOnClickListenerWithMask2() {
					@Override
					public void delayOnClick(View v) {
						AdBanner.removeFromParent(AdMultiView.this);
						mBannerClosedListener.closeMultiBannerUser(mViewKey);
					}
				}));
				mAdMultiListener.onReadyToShow();
			}

			@Override
			public void onFailed(int code, String msg) {
				// Only the status code is passed on, which is -1 when no usable answer came.
				mAdMultiListener.onFailedToLoadAd(code);
			}
		});
	}
}
