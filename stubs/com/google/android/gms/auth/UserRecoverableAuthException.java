// Stand-in for Google Play services' auth (sign-in service; not served): a refusal the user can mend.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
	private static final long serialVersionUID = 1L;

	public UserRecoverableAuthException(String message) {
		super(message);
	}
}
