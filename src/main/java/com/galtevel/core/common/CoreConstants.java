package com.galtevel.core.common;

public class CoreConstants {

	/** Service code of this game on the SSO server. */
	public static final int GAME_ID = 1001;

	/** 1 portrait, 2 landscape, 10 auto, as in GaltevelSSO. */
	public static final int ORIENTATION_TYPE = 10;

	public static class BaseURL {
		/** The server's address: the system property galtevel.server, by default this machine. */
		public static final String SERVER_URL = System.getProperty("galtevel.server", "http://localhost:18080");

		public static final String SSO_URL = SERVER_URL + "/sso/";
		public static final String AD_URL = SERVER_URL + "/ad/";
		public static final String OFFER_WALL_URL = AD_URL + "offerwall";
		public static final String BANNER_URL = AD_URL + "banner";
		public static final String NEWS_URL = AD_URL + "news";
		public static final String COUPON_URL = AD_URL + "coupon";
		public static final String AGREEMENT_URL = AD_URL + "agreement";
	}
}
