// Part of the stand-in for the Facebook SDK 3.x and its Graph API (a sign-in service, not rebuilt):
// an in-memory graph (Graph) that the caller fills; sessions sign in its login user, and requests
// read and write it. Logins and requests answer on a later turn of the main looper.
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED,
}
