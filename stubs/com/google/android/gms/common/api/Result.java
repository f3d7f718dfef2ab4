// Stand-in for Google Play services' common client (sign-in; not served): the answer of a call.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
