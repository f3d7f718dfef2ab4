// Stand-in for Google Play services' common client (sign-in; not served): an OAuth scope.
package com.google.android.gms.common.api;

public class Scope {
	private final String mUri;

	public Scope(String uri) {
		mUri = uri;
	}

	public String eP() {
		return mUri;
	}
}
