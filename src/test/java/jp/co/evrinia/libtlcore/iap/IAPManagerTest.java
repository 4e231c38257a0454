/*
 * Runs IAPManager's billing calls against a BillingStore bound in place of the billing service,
 * and checks the native callbacks each call leaves in NativeCalls. Each test sets up what the
 * store holds, such as products and paid items, and IAPManager sees exactly that state. checkout
 * plays the purchase screen's result back to the activity. consume polls, because its callback
 * comes later than one idle.
 */
package jp.co.evrinia.libtlcore.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingStore;

import java.util.ArrayList;
import java.util.List;

import jp.co.evrinia.nativeside.GameTest;
import jp.co.evrinia.nativeside.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Billing from IAPManager; the store is registered for the bind intent before the activity starts. */
public class IAPManagerTest extends GameTest {

	private BillingStore store;

	@Before
	@Override
	public void startGame() {
		Application app = RuntimeEnvironment.getApplication();
		store = new BillingStore(app);
		// Both products are priced "1", matching the price that details() writes into the expected
		// JSON.
		store.addProduct("gem", "1");
		store.addProduct("coin", "1");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"), new ComponentName("com.android.vending", "Billing"), store);
		// super.startGame() comes last so that the store is registered before the activity binds;
		// with the order reversed, the bind would find no service.
		super.startGame();
	}

	/**
	 * Callback strings are compared verbatim, so the key order and spacing here must match the
	 * store's JSON exactly.
	 */
	private static String details(String sku) {
		return "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"1\"}";
	}

	/**
	 * Gives one expected entry per argument: calls("nativeCallbackRestore", "gem", "coin") yields
	 * ["IAPManager.nativeCallbackRestore(gem)", "IAPManager.nativeCallbackRestore(coin)"]. A
	 * single argument may hold a whole argument list, such as "0, [...]".
	 */
	private static List<String> calls(String method, Object... args) {
		List<String> list = new ArrayList<>();
		for (Object arg : args) {
			list.add("IAPManager." + method + "(" + arg + ")");
		}
		return list;
	}

	private void checkout(String sku, boolean pay) {
		IAPManager.purchase(sku);
		Intent request = shadowOf(activity).getNextStartedActivity();
		// A paid checkout answers RESULT_OK with the data that store.pay returns for the item; a
		// cancelled checkout answers with no data.
		shadowOf(activity).receiveResult(request, pay ? Activity.RESULT_OK : Activity.RESULT_CANCELED, pay ? store.pay(sku) : null);
		idle();
	}

	private static List<String> consume(String sku) throws InterruptedException {
		IAPManager.consume(sku);
		List<String> got = NativeCalls.take();
		// Tries at most 500 times, 10 ms apart (about 5 s), and runs the main looper on each pass;
		// it returns an empty list if nothing arrives in that time.
		for (int i = 0; got.isEmpty() && i < 500; i++) {
			Thread.sleep(10);
			idle();
			got = NativeCalls.take();
		}
		return got;
	}

	@Test
	public void setupConnects() {
		assertTrue(IAPManager.canMakePayment());
	}

	@Test
	public void getProductsReportsDetails() {
		// "none" is unknown to the store and is left out; the others come back in request order
		// with code 0.
		IAPManager.getProducts("gem none coin");
		idle();
		assertEquals(calls("nativeCallbackGetProducts", "0, [" + details("gem") + ", " + details("coin") + "]"), NativeCalls.take());
	}

	@Test
	public void getProductsAsksTwentyAtATime() {
		// 46 ids, more than twenty, must still come back as one callback. The split on "productId"
		// gives one more piece than there are occurrences, hence the minus one.
		String ids = "gem";
		for (int i = 0; i < 45; i++) {
			store.addProduct("p" + i, "1");
			ids += " p" + i;
		}
		IAPManager.getProducts(ids);
		idle();
		String got = NativeCalls.take().get(0);
		assertTrue(got, got.startsWith("IAPManager.nativeCallbackGetProducts(0, [" + details("gem")) && got.endsWith(details("p44") + "])"));
		assertEquals(46, got.split("productId").length - 1);
	}

	@Test
	public void getProductsWhenStoreIsGoneReportsError() {
		// Disconnects the first bound connection to stand for a lost service; getProducts then
		// reports code 1 with an empty list.
		shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		IAPManager.getProducts("gem");
		idle();
		assertEquals(calls("nativeCallbackGetProducts", "1, []"), NativeCalls.take());
	}

	@Test
	public void paidCheckoutReportsSuccess() {
		checkout("gem", true);
		assertEquals(calls("nativeCallbackPurchase", RequestResultType.SUCCESS.getValue()), NativeCalls.take());
	}

	@Test
	public void unpaidCheckoutReportsCancel() {
		checkout("gem", false);
		// The expected list holds only the cancel, so this restore, with nothing owned, adds no
		// entry.
		IAPManager.restore();
		assertEquals(calls("nativeCallbackPurchase", RequestResultType.CANCEL.getValue()), NativeCalls.take());
	}

	@Test
	public void buyingOwnedReportsAlreadyOwned() {
		// The item is already paid for, so no purchase screen starts and the result is reported at
		// once.
		store.pay("gem");
		IAPManager.purchase("gem");
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(calls("nativeCallbackPurchase", RequestResultType.ALREADY_OWNED.getValue()), NativeCalls.take());
	}


	@Test
	public void consumeNotOwnedReportsError() throws Exception {
		store.pay("gem");
		// Only gem is owned, so consuming coin fails.
		assertEquals(calls("nativeCallbackConsume", RequestResultType.ERROR.getValue()), consume("coin"));
	}

	@Test
	public void restoreReportsOwned() {
		store.pay("gem");
		store.pay("coin");
		IAPManager.restore();
		assertEquals(calls("nativeCallbackRestore", "gem", "coin"), NativeCalls.take());
	}

	@Test
	public void consumeReportsSuccessAndRestoreLeavesItOut() throws Exception {
		store.pay("gem");
		store.pay("coin");
		assertEquals(calls("nativeCallbackConsume", RequestResultType.SUCCESS.getValue()), consume("gem"));
		// Once gem is consumed it is no longer owned, so restore lists only coin.
		IAPManager.restore();
		assertEquals(calls("nativeCallbackRestore", "coin"), NativeCalls.take());
	}
}
