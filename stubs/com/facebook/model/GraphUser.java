// Stand-in for the Facebook SDK 3 (sign-in service): a Facebook user as the Graph API gives it.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
