/*
 * Checks that ChargeListenerForUnity forwards charge results to Unity's AndroidFreeManager:
 * success passes the message unchanged, failure joins code and message with a colon, so 3 and
 * "timeout: retry" give "3:timeout: retry".
 */
package com.galtevel.unity.offerwallplugin;

import static org.junit.Assert.assertEquals;

import com.galtevel.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeListenerForUnityTest {

	@Test
	public void chargeResultsReachUnity() throws Exception {
		Host.start();
		ChargeListenerForUnity listener = new ChargeListenerForUnity();
		listener.onSuccess("100 gems");
		assertEquals("100 gems", Host.unity("AndroidFreeManager.onSuccess"));
		listener.onFailure(3, "timeout: retry");
		assertEquals("3:timeout: retry", Host.unity("AndroidFreeManager.onFailure"));
	}
}
