// Stand-in for program B's store server (PHP_STORE_URL): google_play/submit takes a Google Play
// order before the purchase screen opens. It checks the request's signature, the account and the
// product and answers a new order id, which the app hands to Google Play as the
// purchase's payload. Part of standin.kzqy.KzqyServer, which registers it.
package standin.kzqy;

import static standin.kzqy.KzqyServer.f;
import static standin.kzqy.KzqyServer.result;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

class KzqyShop {
    /** The products the game sells (the app's google_play_item). */
    static final List<String> PRODUCTS = Arrays.asList("kzqy.gold.60", "kzqy.gold.300",
            "kzqy.gold.980", "kzqy.monthcard");

    private final Set<String> accounts;
    private final AtomicInteger ids = new AtomicInteger(5000);

    KzqyShop(Set<String> accounts) {
        this.accounts = accounts;
    }

    /**
     * A new order: sign = MD5(key + gameId + serverCode + loginAccount + productId + cpOrderId
     * + localMoney + localCurrency + timeStamp), case ignored.
     */
    synchronized Map<String, Object> submit(Map<String, String> form) {
        String account = f(form, "loginAccount");
        String product = f(form, "productId");
        if (!KzqyServer.signed(form, KzqyServer.SECRET, f(form, "gameId"), f(form, "serverCode"), account,
                product, f(form, "cpOrderId"), f(form, "localMoney"), f(form, "localCurrency"), f(form, "timeStamp"))) {
            return KzqyServer.BAD_SIGN;
        }
        if (!accounts.contains(account)) {
            return result(0, "no such account", null);
        }
        if (!PRODUCTS.contains(product)) {
            return result(0, "no product " + product, null);
        }
        String orderId = "KZ" + ids.incrementAndGet();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        return result(1, "order " + orderId + " for " + product, data);
    }
}
