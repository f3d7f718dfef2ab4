/*
 * Named integer codes for app stores, numbered 2 to 8; none is the 0 that AuthCommon.getMarketId
 * returns when nothing is stored.
 */
package com.galtevel.sso.common;

public class MarketId {

	public static final int T_STORE = 2;
	public static final int OLLEH_MARKET = 3;
	public static final int U_PLUS_MARKET = 4;
	public static final int GOOGLE_PLAY = 5;
	public static final int SAMSUNG_APPS = 6;
	public static final int N_STORE = 7;
	public static final int AFREECA_TV = 8;

}
