/*
 * A strip at the top or bottom of the layout that cycles through the "slide" banners of its code.
 * start() loads the banners into mImages once. show() then makes one of them visible and schedules
 * mNext on mHandler to move on after the interval. stop() cancels the pending step, and a later
 * start() resumes from mCurrent. mLoading keeps a second start() from loading again while a load
 * is running.
 */
package com.galtevel.banner;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtevel.banner.listener.AdSlideListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of banners shown one after another while started. The banners of the code are loaded
 * once, on the first start.
 */
public class AdSlideView extends RelativeLayout {

	private Activity mActivity;
	private int mInterval;
	private String mUserKey;
	private String mBannerCode;
	private int mMarketId;
	private int mPlatformId;
	private AdSlideListener mAdSlideListener;

	/**
	 * Null until the first successful load; after that it holds one view per banner, and each of
	 * them is also a child of this view.
	 */
	private List<ImageView> mImages = null;
	private int mCurrent = 0;
	private boolean mLoading = false;
	private boolean mStarted = false;
	/**
	 * Bound to the looper of the thread that builds the view, and mNext runs there.
	 */
	private Handler mHandler = new Handler();

	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			show(mCurrent + 1);
		}
	};

	/**
	 * position: 1 at the top of the layout, otherwise at the bottom. interval: seconds each banner
	 * stays.
	 */
	public AdSlideView(Activity activity, int position, int interval, String userKey, String bannerCode,
			int marketId, int platformId, String viewKey) {
		super(activity);
		mActivity = activity;
		mInterval = interval;
		mUserKey = userKey;
		mBannerCode = bannerCode;
		mMarketId = marketId;
		mPlatformId = platformId;

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(position == 1 ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
		setLayoutParams(params);
	}

	public void setAdSlideListener(AdSlideListener listener) {
		mAdSlideListener = listener;
	}

	public void start() {
		mStarted = true;
		// Already loaded: the banner shown last comes back and gets a full interval again.
		if (mImages != null) {
			show(mCurrent);
			return;
		}
		if (mLoading) {
			return;
		}
		mLoading = true;
		AdBanner.loadAsync(mActivity, "slide", mUserKey, mBannerCode, mMarketId, mPlatformId, new AdBanner.Callback() {
			@Override
			public void onLoaded(List<AdBanner> banners) {
				mLoading = false;
				// An empty list counts as a failure here and leaves mImages null, so the next
				// start() loads again.
				if (banners.isEmpty()) {
					mAdSlideListener.onFailedToLoadAd();
					return;
				}
				mImages = new ArrayList<ImageView>();
				for (AdBanner banner : banners) {
					ImageView img = banner.makeImage(mActivity, new AdBanner.Mover() {
						@Override
						public void onMoveInGame(String type) {
							mAdSlideListener.onMoveInGame(type);
						}
					});
					img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					img.setVisibility(View.GONE);
					mImages.add(img);
					addView(img);
				}
				show(0);
			}

			@Override
			public void onFailed(int code, String msg) {
				mLoading = false;
				mAdSlideListener.onFailedToLoadAd();
			}
		});
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mNext);
	}

	/** Shows banner index (round), and while started, the next one after the interval. */
	private void show(int index) {
		// Wraps around: with 3 images, show(3) from mNext shows index 0.
		mCurrent = index % mImages.size();
		for (int i = 0; i < mImages.size(); i++) {
			mImages.get(i).setVisibility(i == mCurrent ? View.VISIBLE : View.GONE);
		}
		mHandler.removeCallbacks(mNext);
		// A single banner stays up with nothing scheduled; with interval 5, each of several
		// banners stays for 5000 ms.
		if (mStarted && mImages.size() > 1) {
			mHandler.postDelayed(mNext, mInterval * 1000L);
		}
	}
}
