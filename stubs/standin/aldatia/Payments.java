// Part of the stand-in for program A's game service (see GameService): the payment service
// (api.payments.example) that the purchase screens call. It keeps the trades it creates
// (/IAP/MobileCreate, for GOOGLE, ONESTORE, THIRDPAY and PAYLETTER), serves the third-party
// payment page of a trade (/IAP/PayPage, which takes no payment), tells whether a trade was paid
// (/IAP/MobileQuery) and takes a receipt (/IAP/MobileReceipt). It is unpaid: nothing here ever
// marks a trade paid, so every query answers unpaid and every receipt is refused; only a test may
// set a trade's paid flag, as a store that took the money would tell the service.
package standin.aldatia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.aldatia.Members.Member;

public final class Payments {

    private static final String HOST = "api.payments.example";

    public static final class Trade {
        public final String id;
        public final String billingType;
        public final String gameUid;
        public final String itemId;
        public final String itemPrice;
        public final String gameOrder;
        /** Set by a test alone: the store took the money. */
        public volatile boolean paid;
        /** The receipt the game sent for it ("" until one is taken). */
        public volatile String receipt = "";

        Trade(String id, Request r) {
            this.id = id;
            billingType = r.param("BillingType");
            gameUid = r.param("GameUID");
            itemId = r.param("ItemID");
            itemPrice = r.param("ItemPrice");
            gameOrder = r.param("GameOrder");
        }

        @Override
        public String toString() {
            return "trade " + id + " (" + billingType + ", game " + gameUid + ", item \"" + itemId + "\", price \""
                    + itemPrice + "\", order \"" + gameOrder + "\", " + (paid ? "paid" : "unpaid") + ")";
        }
    }

    private final Members members;
    public final List<Trade> trades = new CopyOnWriteArrayList<>();
    private int next = 1;

    Payments(GameService service, Members members) {
        this.members = members;
        service.handle(HOST, "/IAP/MobileCreate", this::create);
        service.handle(HOST, "/IAP/PayPage", this::page);
        service.handle(HOST, "/IAP/MobileQuery", this::query);
        service.handle(HOST, "/IAP/MobileReceipt", this::receipt);
    }

    public Trade trade(String id) {
        for (Trade trade : trades) {
            if (trade.id.equals(id)) {
                return trade;
            }
        }
        return null;
    }

    /** A new trade for a member of a known app: Status 1 and TradeID (and PayUrl for a payment page). */
    private String create(Request r) {
        String type = r.param("BillingType");
        boolean payPage = type.equals("THIRDPAY") || type.equals("PAYLETTER");
        String priced = payPage ? r.param("ItemPrice") : "";
        String sign = Members.md5(r.param("GameUID") + type + r.param("PackageName") + r.param("ItemID") + priced
                + r.param("ts") + r.param("AppID"));
        if (members.appKey(r) == null || !sign.equals(r.param("sign"))) {
            return status(-100, "SignError");
        }
        if (!type.matches("GOOGLE|ONESTORE|THIRDPAY|PAYLETTER")) {
            return status(-102, "Unknown BillingType");
        }
        Member member = members.byGameUid(r.param("GameUID"));
        if (member == null || member.deleted()) {
            return status(-101, "Unknown player");
        }
        Trade trade;
        synchronized (this) {
            trade = new Trade(String.format("TR%08d", next++), r);
        }
        trades.add(trade);
        if (!payPage) {
            return Members.reply("Status", 1, "TradeID", trade.id);
        }
        return Members.reply("Status", 1, "TradeID", trade.id, "PayUrl", "http://" + HOST + "/IAP/PayPage?TradeID=" + trade.id);
    }

    private String page(Request r) {
        Trade trade = trade(r.param("TradeID"));
        return "<html><body><p>" + (trade == null ? "No such trade" : trade.toString().replace("<", "&lt;"))
                + "</p><p>This stand-in takes no payment.</p></body></html>";
    }

    /** Status 1 when the trade was paid, 0 when not. */
    private String query(Request r) {
        Trade trade = trade(r.param("TradeID"));
        if (trade == null || !Members.md5(trade.id + r.param("ts") + "query").equals(r.param("sign"))) {
            return status(-100, "SignError");
        }
        return trade.paid ? status(1, "Paid") : status(0, "Not paid");
    }

    /** Takes the receipt of a paid trade: 1, then -410 for one already taken; -411 while unpaid. */
    private String receipt(Request r) {
        String id = r.param("tradeid");
        Trade trade = trade(id);
        if (trade == null || !Members.md5(id + r.param("ts") + "buy").equals(r.param("sign"))) {
            return status(-100, "SignError");
        }
        if (!trade.paid) {
            return status(-411, "Not paid");
        }
        if (!trade.receipt.isEmpty()) {
            return status(-410, "Receipt already taken");
        }
        trade.receipt = r.param("receipt");
        return status(1, "Success");
    }

    private static String status(int status, String message) {
        return Members.reply("Status", status, "Message", message);
    }
}
