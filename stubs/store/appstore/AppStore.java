package appstore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid: it
 * lists no purchase unless a test's own call adds one.
 */
public final class AppStore {
	private static final List<String> purchases = new ArrayList<>();

	/**
	 * Runs onConnected on the main thread, as the store's connection callback does.
	 */
	public static void connect(Runnable onConnected) {
		new Handler(Looper.getMainLooper()).post(onConnected);
	}

	public static List<String> queryPurchases() {
		return new ArrayList<>(purchases);
	}

	/**
	 * For tests only.
	 */
	public static void addPurchaseForTest(String productId) {
		purchases.add(productId);
	}

	public static void clearForTest() {
		purchases.clear();
	}
}
