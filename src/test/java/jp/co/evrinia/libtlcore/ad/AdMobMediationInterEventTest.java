/*
 * Tests the mediation interstitial adapter only through the CustomEventInterstitial interface,
 * creating it by reflection with its no-arg constructor. request() passes a Proxy listener that
 * records each callback name into events, with its arguments when there are any, so each test
 * asserts the exact callback sequence.
 */
package jp.co.evrinia.libtlcore.ad;

import static org.junit.Assert.assertEquals;

import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.evrinia.nativeside.GameTest;

import org.junit.Before;
import org.junit.Test;

public class AdMobMediationInterEventTest extends GameTest {

	private final List<String> events = new ArrayList<>();
	private CustomEventInterstitial adapter;

	@Before
	public void create() throws Exception {
		// Cleared so that only tests calling initializeSdk see a started SDK.
		AppLovinSdk.started = false;
		adapter = (CustomEventInterstitial) Class.forName("jp.co.evrinia.libtlcore.ad.applovin.AdMobMediationInterEvent")
				.getDeclaredConstructor().newInstance();
	}

	private void request() {
		Class<?> type = CustomEventInterstitialListener.class;
		adapter.requestInterstitialAd((CustomEventInterstitialListener) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> {
					events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				}), activity, "label", "param", new MediationAdRequest(), null);
	}

	@Test
	public void requestThenShowPresentsAndDismisses() {
		AppLovinSdk.initializeSdk(activity);
		request();
		idle();
		adapter.showInterstitial();
		idle();
		// Showing a loaded ad reports present and then dismiss, right after the receive.
		assertEquals(List.of("onReceivedAd", "onPresentScreen", "onDismissScreen"), events);
	}

	@Test
	public void requestWithoutSdkReportsNoFill() {
		request();
		idle();
		// Without initializeSdk the request fails with NO_FILL and reports nothing else.
		assertEquals(List.of("onFailedToReceiveAd[NO_FILL]"), events);
	}

	@Test
	public void showBeforeLoadOrAfterDestroyDoesNothing() {
		AppLovinSdk.initializeSdk(activity);
		request();
		// This show comes before idle() lets the load finish, so it is ignored. After destroy, the
		// second show is ignored as well.
		adapter.showInterstitial();
		idle();
		adapter.destroy();
		adapter.showInterstitial();
		idle();
		assertEquals(List.of("onReceivedAd"), events);
	}
}
