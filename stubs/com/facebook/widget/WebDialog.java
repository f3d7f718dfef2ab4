// Stand-in for the Facebook SDK 3 (sign-in service): Facebook's feed and request dialogs. The page
// is Facebook's: once shown, the user's send reaches Facebook, which keeps it (sent) and answers
// with the new object's id; a cancelled dialog answers an error.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/** Facebook's side: every post and request sent, with "action" and "access_token" added. */
	public static final List<Bundle> sent = new ArrayList<Bundle>();
	private static int sLastId = 1000;

	private final String mAction;
	private final Bundle mParams;
	private final OnCompleteListener mListener;

	private WebDialog(Context context, String action, Bundle params, OnCompleteListener listener) {
		super(context);
		mAction = action;
		mParams = params;
		mListener = listener;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Reports cancelling as a plain FacebookException, where the SDK reports a
				// FacebookOperationCanceledException.
				mListener.onComplete(null, new FacebookException("User canceled dialog."));
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Completes by itself right after showing, loading no page and waiting for no input,
		// unlike the SDK's dialog, which waits for the user on Facebook's web page.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!isShowing()) {
					return;
				}
				sent.add(mParams);
				String id = String.valueOf(++sLastId);
				Bundle values = new Bundle();
				if ("apprequests".equals(mAction)) {
					values.putString("request", id);
					values.putString("to[0]", mParams.getString("to"));
				} else {
					values.putString("post_id", id);
				}
				dismiss();
				mListener.onComplete(values, null);
			}
		});
	}

	public static class BuilderBase {
		private final Context mContext;
		private final String mAction;
		private final Bundle mParams;
		private OnCompleteListener mListener;

		BuilderBase(Context context, Session session, String action, Bundle params) {
			mContext = context;
			mAction = action;
			mParams = new Bundle(params);
			mParams.putString("action", action);
			mParams.putString("access_token", session.getAccessToken());
		}

		public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mContext, mAction, mParams, mListener);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase {
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super(context, session, "feed", params);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase {
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, session, "apprequests", params);
		}
	}
}
