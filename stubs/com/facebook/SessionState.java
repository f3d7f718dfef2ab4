// Stand-in for the Facebook SDK 3 (sign-in service): where a session stands.
package com.facebook;

public enum SessionState {
	CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
