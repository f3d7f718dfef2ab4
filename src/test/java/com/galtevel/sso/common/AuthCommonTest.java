/*
 * Checks in one Robolectric test that the market and nation set through a GaltevelSSO instance
 * read back through AuthCommon's static getters for the same activity, that the Google Plus name
 * and token helpers round-trip, and how AuthCommon turns a JSON string into a Bundle and back. The
 * market id is read once before anything sets it, so the expected 0 is the value with nothing
 * stored.
 */
package com.galtevel.sso.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galtevel.Host;
import com.galtevel.sso.GaltevelSSO;
import com.galtevel.unity.ssoplugin.GaltevelSSOListenerForUnity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app stores through GaltevelSSO and AuthCommon, and the bundle and JSON forms. */
@RunWith(RobolectricTestRunner.class)
public class AuthCommonTest {

	@Test
	public void storedSettingsAndBundleJsonForms() throws Exception {
		Activity activity = Host.start();
		GaltevelSSO sso = new GaltevelSSO(activity, new GaltevelSSOListenerForUnity(), new RelativeLayout(activity));
		assertEquals(0, AuthCommon.getMarketId(activity));
		sso.setMarketId(MarketId.GOOGLE_PLAY);
		sso.setNation("KR");
		assertEquals(MarketId.GOOGLE_PLAY, AuthCommon.getMarketId(activity));
		assertEquals("KR", AuthCommon.getNationCode(activity));

		// Nothing in this test sets a Facebook name, so this is what the getter returns without
		// one.
		assertEquals("Facebook User", AuthCommon.getFacebookName(activity));
		AuthCommon.setGooglePlusName(activity, "Gina");
		assertEquals("Gina", AuthCommon.getGooglePlusName(activity));
		AuthCommon.saveGoogleToken(activity, "g-1");
		// Removing the token leaves loadGoogleToken returning an empty string rather than null or
		// the old value.
		AuthCommon.removeGoogleToken(activity);
		assertEquals("", AuthCommon.loadGoogleToken(activity));

		// Each value is stored as a string: the number 3, the array and the JSON null are expected
		// in their JSON text form.
		Bundle bundle = AuthCommon.toBundle("{\"name\":\"post\",\"n\":3,\"tags\":[\"a\"],\"none\":null}");
		assertEquals("3", bundle.getString("n"));
		assertEquals("[\"a\"]", bundle.getString("tags"));
		assertEquals("null", bundle.getString("none"));
		JSONObject back = new JSONObject(AuthCommon.toJson(bundle));
		assertEquals("post", back.getString("name"));
		assertEquals("3", back.getString("n"));
		// Malformed JSON is expected to give an empty Bundle instead of throwing.
		assertTrue(AuthCommon.toBundle("{not json").isEmpty());
	}
}
