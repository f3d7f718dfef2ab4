// Stand-in for the Facebook SDK 3 (sign-in service): the answer of a Graph API request (this
// stand-in's answers carry no more than what the request's callback is handed).
package com.facebook;

public class Response {
}
