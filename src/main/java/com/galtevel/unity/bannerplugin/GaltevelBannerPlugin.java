/*
 * init stores the activity, the host layout and the ids that every banner view is built with, so
 * it must run before any banner is created. The public init methods post a message carrying the
 * banner code to bannerHandler, which builds the view on the thread of the looper it was created
 * on rather than on the caller's thread. The slide banner is added and started at once. The full
 * and multi banners load asynchronously and join the layout only in onReadyToShow. Message 3 tears
 * all three down and empties the layout.
 */
package com.galtevel.unity.bannerplugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.galtevel.banner.AdFullView;
import com.galtevel.banner.AdMultiView;
import com.galtevel.banner.AdSlideView;
import com.galtevel.banner.listener.AdFullListener;
import com.galtevel.banner.listener.AdMultiListener;
import com.galtevel.banner.listener.AdSlideListener;
import com.galtevel.banner.listener.BannerClosedListener;
import com.galtevel.core.common.CLog;
import com.galtevel.cwebview.CWebViewController;
import com.galtevel.cwebview.CWebViewListener;
import com.unity3d.player.UnityPlayer;

/**
 * A static bridge between Unity and the banner views. Every event goes back through
 * UnitySendMessage to the "GaltevelAndroidEventListener" object.
 */
public class GaltevelBannerPlugin {

    private static Activity mActivity;
    private static RelativeLayout mMainLayout;

    private static GaltevelBannerPlugin instance = new GaltevelBannerPlugin();

    private static AdSlideView mAdSlide = null;
    private static AdFullView mAdFull = null;
    private static AdMultiView mAdMulti = null;

    /**
     * These are read when a banner view is built, so setUserKey and setIds after that affect only
     * banners built later.
     */
    private static String mUserKey = "";
    private static int mMarketId = 0;
    private static int mPlatformId = 0;


    private GaltevelBannerPlugin() {
    }

    public static GaltevelBannerPlugin getInstance() {
        return instance;
    }

    public static void init(Activity activity,
            final RelativeLayout mainLayout, final String userKey,
            final int marketId, final int platformId) {
        mActivity = activity;
        mMainLayout = mainLayout;

        mUserKey = userKey;
        mMarketId = marketId;
        mPlatformId = platformId;
    }

    public static void setUserKey(String userKey) {
        mUserKey = userKey;
    }

    public static void setIds(int marketId, int platformId) {
        mMarketId = marketId;
        mPlatformId = platformId;
    }

    /**
     * Does nothing until initSlide has made a slide banner.
     */
    public static void resumeSlideBanner() {
        if (mAdSlide != null) {
            mAdSlide.start();
        }
    }

    /**
     * The slide banner is stopped and kept, so that resumeSlideBanner starts it again.
     */
    public static void pauseSlideBanner() {
        if (mAdSlide != null) {
            mAdSlide.stop();
        }
    }

    private static Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // A null banner code leaves obj null, and toString throws here on the
                    // handler's thread.
                    initSlide(msg.obj.toString());
                    break;
                case 1:
                    initFull(msg.obj.toString());
                    break;
                case 2:
                    initMulti(msg.obj.toString());
                    break;
                // Stops the full and slide banners and drops all three references. It then removes
                // every child of the host layout, including views this class did not add.
                case 3:
                    if (mAdFull != null) {
                        mAdFull.stop();
                        mAdFull = null;
                    }
                    if (mAdSlide != null) {
                        mAdSlide.stop();
                        mAdSlide = null;
                    }
                    if (mAdMulti != null) {
                        mAdMulti = null;
                    }

                    mMainLayout.removeAllViews();
                    break;
            }
        }
    };

    private void removeAllViews() {
        // Posts message 3 so the teardown runs on the handler's thread, in order after any banner
        // builds already posted.
        bannerHandler.sendEmptyMessage(3);
    }


    public static void initAllBanner(String slideBannerCode,
            String fullBannerCode, String multiBannerCode) {
        // Posts three messages, and the handler builds the banners in this order: slide, full,
        // multi.
        initSlideBanner(slideBannerCode);
        initFullBanner(fullBannerCode);
        initMultiBanner(multiBannerCode);
    }

    public static void initSlideBanner(String slideBannerCode) {
        Message slideMsg = new Message();
        slideMsg.what = 0;
        slideMsg.obj = slideBannerCode;

        bannerHandler.sendMessage(slideMsg);
    }

    public static void initFullBanner(String fullBannerCode) {
        Message fullMsg = new Message();
        fullMsg.what = 1;
        fullMsg.obj = fullBannerCode;

        bannerHandler.sendMessage(fullMsg);
    }

    public static void initMultiBanner(String multiBannerCode) {
        Message multiMsg = new Message();
        multiMsg.what = 2;
        multiMsg.obj = multiBannerCode;

        bannerHandler.sendMessage(multiMsg);
    }


    private void goWebPage(String url) {
        CWebViewController.getInstance().showWebPageWebView(mActivity, url);
    }

    private void goNewsNoticePage() {
        CWebViewController.getInstance().showNewsWebViewWithNotice(mActivity);
    }

    private void goNewsEventPage() {
        CWebViewController.getInstance().showNewsWebViewWithEvent(mActivity);
    }

    private void goCouponPage(String userId) {
        // The coupon page gets the platform id, user key and market id stored by init or the
        // setters, together with the given user id.
        CWebViewController.getInstance().showCouponWebView(mActivity,
                mPlatformId, mUserKey, userId, mMarketId);
    }

    private void goAgreementPage(int theme) {
        // The listener is set on the shared controller before the page opens, so closing the page
        // reaches Unity as onCloseAgreeView.
        CWebViewController.getInstance().setCWebViewListener(new CWebViewListener() {

            @Override
            public void onClosedAgreement() {
                UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                        "onCloseAgreeView", "");
            }
        });
        CWebViewController.getInstance().showAgreementWebView(mActivity, theme);
    }

    /**
     * Any existing slide banner is stopped and taken off the layout before being replaced, so at
     * most one is running or shown.
     */
    private static void initSlide(String bannerCode) {
        if (mAdSlide != null) {
            mAdSlide.stop();
            mMainLayout.removeView(mAdSlide);
            mAdSlide = null;
        }
        // The banner code is passed in two argument positions, along with the stored user key and
        // ids.
        mAdSlide = new AdSlideView(mActivity, 2,
                2, mUserKey, bannerCode, mMarketId,
                mPlatformId, bannerCode);
        mAdSlide.setAdSlideListener(new AdSlideListener() {

            @Override
            public void onMoveInGame(String type) {
                UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                        "onMoveInGame", type);
            }

            @Override
            public void onFailedToLoadAd() {
                UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                        "onFailedToLoadAd", "slideBanner");
            }
        });

        // removeView does nothing for a view that is not a child, and the catch keeps any failure
        // from stopping the add below.
        try {
            mMainLayout.removeView(mAdSlide);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMainLayout.addView(mAdSlide);
        mAdSlide.start();
    }

    private static void initFull(String bannerCode) {
        // The previous full banner is stopped and dropped here, but it is not removed from the
        // layout.
        if (mAdFull != null) {
            mAdFull.stop();
            mAdFull = null;
        }

        mAdFull = new AdFullView(mActivity, mUserKey, bannerCode, mMarketId,
                mPlatformId, bannerCode);
        mAdFull.setAdFullListener(new AdFullListener() {

            @Override
            public void onReadyToShow() {
                // The view is removed first because addView throws for a view that already has a
                // parent, so a repeated ready callback does not fail.
                try {
                    mMainLayout.removeView(mAdFull);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMainLayout.addView(mAdFull);
            }

            @Override
            public void onFailedToLoadAd(int code, String msg) {
                UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                        "onFailedToLoadAd", "fullBanner");
            }

            @Override
            public void onMoveInGame(String type) {
                UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                        "onMoveInGame", type);
            }
        });
        mAdFull.setBannerClosedListener(mClosedListener);
        mAdFull.asyncLoadAd();
    }

    private static void initMulti(String bannerCode) {
        // The previous multi banner is only dropped; it is not stopped or removed from the layout.
        if (mAdMulti != null) {
            mAdMulti = null;
        }

        mAdMulti = new AdMultiView(mActivity, mUserKey, bannerCode, mMarketId,
                mPlatformId, bannerCode);
        mAdMulti.setAdMultiListener(new AdMultiListener() {

            @Override
            public void onReadyToShow() {
                // As with the full banner, the remove-then-add keeps a repeated ready callback
                // from adding the same view twice.
                try {
                    mMainLayout.removeView(mAdMulti);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMainLayout.addView(mAdMulti);
            }

            @Override
            public void onFailedToLoadAd(int code) {
                UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                        "onFailedToLoadAd", "multiBanner");
            }

            @Override
            public void onMoveInGame(String type) {
                UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                        "onMoveInGame", type);
            }
        });
        mAdMulti.setBannerClosedListener(mClosedListener);
        mAdMulti.asyncLoadAd();
    }

    /**
     * Shared by the full and multi banners. Each close is logged with CLog and sent to Unity under
     * one of four method names, with the view key as the argument.
     */
    private static BannerClosedListener mClosedListener = new BannerClosedListener() {

        @Override
        public void closeMultiBannerUser(String viewKey) {
            CLog.w("다중배너끔", viewKey);
            UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                    "onCloseMultiBannerUser", viewKey);
        }

        @Override
        public void closeMultiBannerNothing(String viewKey) {
            CLog.w("다중배너없음", viewKey);
            UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                    "onCloseMultiBannerNothing", viewKey);
        }

        @Override
        public void closeFullBannerUser(String viewKey) {
            CLog.w("전면배너끔", viewKey);
            UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                    "onCloseFullBannerUser", viewKey);
        }

        @Override
        public void closeFullBannerNothing(String viewKey) {
            CLog.w("전면배너없음", viewKey);
            UnityPlayer.UnitySendMessage("GaltevelAndroidEventListener",
                    "onCloseFullBannerNothing", viewKey);
        }
    };
}
