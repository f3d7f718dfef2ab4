/*
 * Fetches the banner list of one banner code from the banner server and turns each entry into a
 * bitmap plus its tap target. loadAsync runs the list request and every image download on a new
 * thread through get. It collects the result or the failure status and hands it back through
 * Callback on the activity's UI thread. The views then call makeImage per banner, makeClose for
 * their close control and removeFromParent when they leave. A banner whose image fails to download
 * or decode fails the whole load.
 */
package com.galtevel.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Utils;
import com.galtevel.webview.DelayOnClickListenerWithMask2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One banner of a banner code: its image and where a tap leads (an in-game place, else a link).
 * The three banner views load their banners through this.
 */
class AdBanner {

	/**
	 * The decoded image; never null in a banner that loadAsync hands back.
	 */
	Bitmap mImage;
	/**
	 * Name of the in-game target; "" when the server sent none, and then a tap opens mLink
	 * instead.
	 */
	String mMove;
	String mLink;

	interface Callback {
		void onLoaded(List<AdBanner> banners);

		/** code: the server's HTTP status, or -1 when there was no usable answer. */
		void onFailed(int code, String msg);
	}

	/** Loads the list and its images on a thread of its own; the answer comes on the main thread. */
	static void loadAsync(final Activity activity, final String kind, final String userKey, final String bannerCode,
			final int marketId, final int platformId, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null unless every entry loaded, and that is how the UI-thread step chooses
				// between onLoaded and onFailed.
				List<AdBanner> banners = null;
				// Stays -1 unless the server answered with a non-200 status, which arrives through
				// HttpException.
				int code = -1;
				String msg = "";
				try {
					// Only the code and the user key are URL-encoded; kind is one of the fixed
					// words the views pass, and the ids are numbers.
					String url = CoreConstants.BaseURL.BANNER_URL + "?kind=" + kind
							+ "&code=" + URLEncoder.encode(bannerCode, "UTF-8")
							+ "&userkey=" + URLEncoder.encode(userKey, "UTF-8")
							+ "&marketid=" + marketId + "&platformid=" + platformId;
					// The body has to be a JSON object with a "banners" array; any JSON error
					// falls to the general catch and leaves the code at -1.
					JSONArray list = new JSONObject(new String(get(url), "UTF-8")).getJSONArray("banners");
					List<AdBanner> loaded = new ArrayList<AdBanner>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						AdBanner banner = new AdBanner();
						// Images download one after another on this same thread, so the load takes
						// as long as all of them together.
						byte[] image = get(item.getString("image"));
						banner.mImage = BitmapFactory.decodeByteArray(image, 0, image.length);
						if (banner.mImage == null) {
							throw new Exception("not an image: " + item.getString("image"));
						}
						banner.mMove = item.optString("move", "");
						banner.mLink = item.optString("link", "");
						loaded.add(banner);
					}
					banners = loaded;
				} catch (HttpException e) {
					code = e.mStatus;
					msg = e.getMessage();
				} catch (Exception e) {
					msg = e.toString();
				}
				final List<AdBanner> result = banners;
				final int failCode = code;
				final String failMsg = msg;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callback.onLoaded(result);
						} else {
							CLog.e("AdBanner", kind + " " + bannerCode + ": " + failCode + " " + failMsg);
							callback.onFailed(failCode, failMsg);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Carries the HTTP status out of get so loadAsync can report it apart from other failures.
	 */
	private static class HttpException extends Exception {
		int mStatus;

		HttpException(int status, String msg) {
			super(msg);
			mStatus = status;
		}
	}

	/**
	 * Reads the whole body into memory and disconnects in every case, with 10 seconds each for
	 * connecting and for reading.
	 */
	private static byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Any status other than 200, redirects included, counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpException(conn.getResponseCode(), conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read gives -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** The banner's image; a tap moves in the game when the banner has such a target, else opens its link. */
	ImageView makeImage(final Activity activity, final Mover mover) {
		ImageView img = new ImageView(activity);
		img.setImageBitmap(mImage);
		img.setAdjustViewBounds(true);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setOnClickListener(new DelayOnClickListenerWithMask2() {
			@Override
			public void delayOnClick(View v) {
				if (mMove.length() > 0) {
					mover.onMoveInGame(mMove);
				} else {
					try {
						// A link that no activity can open throws, and the exception is caught, so
						// the tap then does nothing.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink));
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		return img;
	}

	interface Mover {
		void onMoveInGame(String type);
	}

	/** The close control of the full and multi banners, at the top right. */
	static ImageView makeClose(Context context, View.OnClickListener listener) {
		// If the asset cannot be read, the close control is still made, only without an image.
		Bitmap bmClose = null;
		try {
			bmClose = BitmapFactory.decodeStream(context.getAssets().open("close_btn.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView close = new ImageView(context);
		// A 40 dp square, for example 80 px at density 2.0 after PixelFromDP's rounding.
		int size = Utils.getInstance().PixelFromDP(context, 40);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setLayoutParams(params);
		close.setImageBitmap(bmClose);
		close.setOnClickListener(listener);
		return close;
	}

	/**
	 * A view with no parent is left alone, so calling this a second time does nothing.
	 */
	static void removeFromParent(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
