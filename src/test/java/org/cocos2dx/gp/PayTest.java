/*
 * Tests the Google Play payment path under Robolectric. Each test starts an AppActivity, with or
 * without PlayBillingStandIn registered as the Play billing service, then calls PayManager's entry
 * points. It checks what reaches the purchase screen, the dialogs and toasts, the native commands
 * ShadowJniHelper records and Tapjoy's tracked purchases. settle runs the main looper and waits
 * for worker threads, so the asynchronous setup, purchase and inventory steps finish before any
 * assertion.
 */
package org.cocos2dx.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.tapjoy.Tapjoy;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowJniHelper;
import org.cocos2dx.pay.IPayBaseSdk;
import org.cocos2dx.pay.PayManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private static final String GOLD = "2-12-gold_100-3-650-3-7-10-1001";
	/**
	 * Only set when startGame gets true, so tests started without the Play store must not touch
	 * it.
	 */
	private PlayBillingStandIn billing;
	private AppActivity activity;

	@Before
	public void clearPayBackends() throws Exception {
		// Each test's game creates its own backends, as a fresh process would.
		Field payMap = IPayBaseSdk.class.getDeclaredField("payMap");
		// payMap is a private static field, so it is reached by reflection and read with a null
		// receiver.
		payMap.setAccessible(true);
		((Map<?, ?>) payMap.get(null)).clear();
		// The recorded commands and tracked purchases are static lists that the tests compare as a
		// whole, so leftovers from an earlier test would break those checks.
		ShadowJniHelper.reset();
		Tapjoy.trackedPurchases.clear();
	}

	private void startGame(boolean withPlayStore) {
		// Registered before the activity is built, so the billing service can already be resolved
		// and bound while the game starts up.
		if (withPlayStore) billing = PlayBillingStandIn.install(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		settle();
	}

	// Runs the UI thread until the billing helper's worker threads are done and nothing is left.
	private static void settle() {
		// The deadline bounds only the wait for workers; the outer loop repeats because a finished
		// worker may post new work to the main looper.
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			while (workersRunning() && System.currentTimeMillis() < end) Thread.yield();
		} while (!shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static boolean workersRunning() {
		// Workers are recognised by the default name Java gives unnamed threads, so any live
		// unnamed thread in the JVM counts, not only the billing helper's.
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Thread-") && t.isAlive()) return true;
		return false;
	}

	/**
	 * Returns null when no dialog has been shown since the last ShadowAlertDialog.reset.
	 */
	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private void pay(String param) {
		// Reset first, so dialogText reports only a dialog raised by this payment.
		ShadowAlertDialog.reset();
		PayManager.getInstance().payPush(param);
		settle();
	}

	@Test
	public void setupWithoutBillingServiceShowsTheProblem() {
		startGame(false);
		// No Play store is registered, so setup fails and shows its error dialog.
		PayManager.getInstance().googlePayInit();
		assertTrue(dialogText(), dialogText().startsWith("Error: Problem setting up in-app billing: IabResult: Billing service unavailable"));
	}

	@Test
	public void payPushLaunchesTheBuyScreenWithExtraData() {
		startGame(true);
		assertNull("billing set up", dialogText());

		pay(GOLD);

		assertEquals("gold_100", billing.screenSku);
		assertEquals("7-3-12-5-650", billing.screenPayload);
		// The buy intent was launched with this request code, and answerPurchaseScreen later reads
		// it back to answer the activity.
		assertEquals(GooglePayManager.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		// The first purchase screen is still unanswered, so the second request shows "please try
		// again later" and never reaches getBuyIntent, leaving screenSku unchanged.
		pay("2-13-gold_200-3-990-3-7-10-1001");
		assertEquals("请稍后再试", dialogText());
		assertEquals("gold_100", billing.screenSku);
	}

	@Test
	public void unpaidAnswerShowsTheErrorAndTheItemCanBeBoughtAgain() {
		startGame(true);
		pay(GOLD);

		// Without markBought the screen answers USER_CANCELED.
		billing.answerPurchaseScreen(activity);

		assertTrue(dialogText(), dialogText().startsWith("Error: Error purchasing: IabResult: User canceled."));
		// A new sku on the screen shows the purchase flow accepts a request again.
		pay("2-13-gold_200-3-990-3-7-10-1001");
		assertEquals("gold_200", billing.screenSku);
		assertTrue(ShadowJniHelper.commands().isEmpty());
	}

	@Test
	public void purchaseThatFailsTheSignatureCheckIsRefused() {
		startGame(true);
		pay(GOLD);
		// The screen now answers paid, but with an empty signature, which the signature check
		// rejects.
		billing.markBought("gold_100");

		billing.answerPurchaseScreen(activity);
		settle();

		assertTrue(dialogText(), dialogText().contains("Signature verification failed for sku gold_100"));
		assertTrue(ShadowJniHelper.commands().isEmpty());
		assertTrue(Tapjoy.trackedPurchases.isEmpty());

		// Buying again finds the item owned: the inventory query runs and still counts nothing.
		int queries = billing.purchaseQueries;
		pay(GOLD);
		// gold_100 is still owned by the service, so getBuyIntent answers ITEM_ALREADY_OWNED, code
		// 7.
		assertTrue(dialogText(), dialogText().contains("(response 7)"));
		assertTrue(billing.purchaseQueries > queries);
		assertTrue(billing.owns("gold_100"));
		assertTrue(ShadowJniHelper.commands().isEmpty());
	}

	@Test
	public void endTransactionEndsTheOpenPurchaseAndQueriesTheInventory() {
		startGame(true);
		pay(GOLD);
		billing.markBought("gold_100");
		billing.answerPurchaseScreen(activity);
		settle();
		// Cleared so the last assertion can prove a new buy intent was issued.
		billing.screenSku = null;
		int queries = billing.purchaseQueries;

		PayManager.getInstance().ENDTransactionPush("2-gold_100");
		settle();

		assertEquals(queries + 1, billing.purchaseQueries);
		assertTrue("unverified purchase is not consumed", billing.owns("gold_100"));
		assertTrue(ShadowJniHelper.commands().isEmpty());
		pay("2-13-gold_200-3-990-3-7-10-1001");
		assertEquals("gold_200", billing.screenSku);
	}

	@Test
	public void verifiedPurchaseGoesToNativeAndTrackingAndIsConsumedOnceEnded() throws Exception {
		// The signature check stays in force: the test starts behind it, where a verified
		// purchase reaches GooglePayManager's listeners.
		startGame(true);
		pay("2-22-gem_120-4-450-8-31-5-2002");
		billing.markBought("gem_120");
		billing.answerPurchaseScreen(activity);
		settle();
		String json = billing.getPurchases(3, activity.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0);
		// The non-empty signature and direct listener calls below reach the code after the
		// signature check.
		Purchase purchase = new Purchase(json, "sig-1");
		GooglePayManager manager = (GooglePayManager) IPayBaseSdk.getInstance("gp.GooglePayManager");
		IabResult ok = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "ok");
		Inventory inventory = new Inventory();
		inventory.mPurchases.add(purchase);

		// Expected native command: code 91001, the signature, a pipe, then the purchase JSON.
		String sent = "91001 sig-1|" + json;

		manager.mPurchaseFinishedListener.onIabPurchaseFinished(ok, purchase);
		assertEquals(Arrays.asList(sent), ShadowJniHelper.commands());
		// The expected price uses the same double expression, so its text matches the recorded
		// double exactly.
		assertEquals("[gem_120 " + (4.5 * 0.0332) + " USD]", Tapjoy.trackedPurchases.toString());

		// The purchase is not yet ended, so the inventory callback sends the same command a second
		// time.
		manager.mGotInventoryListener.onQueryInventoryFinished(ok, inventory);
		assertEquals(Arrays.asList(sent, sent), ShadowJniHelper.commands());

		PayManager.getInstance().ENDTransactionPush("2-gem_120");
		settle();
		// After ENDTransactionPush the inventory callback consumes the purchase instead of sending
		// it again.
		manager.mGotInventoryListener.onQueryInventoryFinished(ok, inventory);
		settle();
		assertFalse("consumed", billing.owns("gem_120"));
		assertEquals(Arrays.asList(sent, sent), ShadowJniHelper.commands());
	}

	@Test
	public void badRequestsAreRefused() {
		startGame(true);
		// Too few fields: the dialog reads "wrong number of parameters" and no buy intent is
		// requested.
		pay("2-12-gold_100");
		assertEquals("参数个数不对!", dialogText());
		assertNull(billing.screenSku);

		// With 0 instead of 2 in the first field, only an "unknown error" toast appears.
		pay("0-12-gold_100-3-650-3-7-10-1001");
		assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payMoneySendsTheBillingNumber() {
		startGame(false);
		// Works with no Play store: payMoney(3) after preMoney("B100") sends one command carrying
		// both values.
		PayManager.getInstance().preMoney("B100");
		PayManager.getInstance().payMoney(3);
		assertEquals("[20100 B100|3|2]", ShadowJniHelper.commands().toString());
	}
}
