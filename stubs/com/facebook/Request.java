// Stand-in for the Facebook SDK 3 (sign-in service): a Graph API request. Facebook's side is what a
// run puts in friends (id -> name): the friends of whoever is logged in.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	/** Facebook's side: the logged-in user's friends, id -> name. */
	public static final Map<String, String> friends = new LinkedHashMap<String, String>();

	private final GraphUserListCallback mCallback;

	private Request(GraphUserListCallback callback) {
		mCallback = callback;
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(callback);
	}

	/** Answers later on the main thread, as the request's network round trip would. */
	public void executeAsync() {
		final List<GraphUser> users = new ArrayList<GraphUser>();
		for (final Map.Entry<String, String> friend : friends.entrySet()) {
			users.add(new GraphUser() {
				public String getId() {
					return friend.getKey();
				}

				public String getName() {
					return friend.getValue();
				}
			});
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mCallback.onCompleted(users, new Response());
			}
		});
	}
}
