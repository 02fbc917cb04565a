/*
 * Holds a static purchase flag, false until setPurchased.
 */
package billing;

/**
 * Stand-in for the app store's billing service (not rebuilt): it keeps the purchase state of the
 * premium version, which is unpaid. Only a test's own call sets it.
 */
public class PurchaseStore {

    private static boolean purchased;

    public static boolean isPurchased() {
        return purchased;
    }

    /** For tests only. */
    public static void setPurchased(boolean value) {
        purchased = value;
    }
}
