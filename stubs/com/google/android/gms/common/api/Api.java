// Stand-in for Google Play services' common client (sign-in; not served): an API a client is built with.
package com.google.android.gms.common.api;

public class Api {
	private final String mName;

	public Api(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
