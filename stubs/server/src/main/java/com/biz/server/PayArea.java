// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Top-up: the products on sale (through Play and through web pay), each payer's balance and the
 * orders. A Play purchase is credited only when the server can match it: the receipt carries the
 * Play store's signature (see SellingPlayStore.sign among the tests), its order id is the one
 * sent, and its product and price are one of the Play products here. Web-pay orders (Tap,
 * PayerMax, gameplatform Tap) are created and stay unpaid: no payment provider stands behind them.
 * The payer is the request's uid field when it carries one, else the one default payer "".
 */
public final class PayArea implements Area {

    /** Status codes of a deposit check: paid, still waiting, illegal, order mismatch. */
    static final int PAID = 5, WAITING = 3, ILLEGAL = 6, MISMATCH = 8;
    private static final String PLAY_KEY = "play-store-stand-in:";

    private static final class Product {
        final String productId, price, currency;
        final int nums, offerLabel;
        final long micros;

        Product(String productId, int nums, int offerLabel, String price, String currency, long micros) {
            this.productId = productId;
            this.nums = nums;
            this.offerLabel = offerLabel;
            this.price = price;
            this.currency = currency;
            this.micros = micros;
        }
    }

    private static final class Payer {
        int balance;
        boolean toppedUp;
    }

    private static final class Order {
        final String payer, productId;
        int status = WAITING;

        Order(String payer, String productId) {
            this.payer = payer;
            this.productId = productId;
        }
    }

    private final Map<String, Product> play = new LinkedHashMap<>();
    private final Map<String, Product> web = new LinkedHashMap<>();
    private final List<Map<String, Object>> webSources = new ArrayList<>();
    private final Map<String, Payer> payers = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Web-pay customer id by payer, and the payer by customer id. */
    private final Map<String, String> customers = new ConcurrentHashMap<>();
    private final Map<String, String> customerPayers = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private StandInServer server;

    PayArea() {
        for (Product p : new Product[]{
                new Product("diamond_60", 60, 0, "$0.99", "USD", 990_000),
                new Product("diamond_330", 330, 1, "$4.99", "USD", 4_990_000)}) {
            play.put(p.productId, p);
        }
        for (Product p : new Product[]{
                new Product("web_diamond_60", 60, 0, "0.99", "USD", 990_000),
                new Product("web_diamond_700", 700, 1, "9.99", "USD", 9_990_000)}) {
            web.put(p.productId, p);
        }
        webSources.add(Map.of("id", 1, "name", "Card", "images", List.of(), "relaItems", List.of()));
    }

    @Override
    public void routes(StandInServer server) {
        this.server = server;
        server.post("/payment/list", call -> chargeData(call, true));
        server.post("/payment/ways/betList", call -> chargeData(call, false));
        server.post("/payment/googleDeposit", this::playDeposit);
        server.post("/payment/checkGoogleDeposit", call -> check(call, call.require("outTradeNo")));
        server.post("/payment/userBalance", call -> {
            Payer payer = payer(call);
            return Map.of("diamondsBalance", payer.balance, "balance", payer.balance,
                    "haveFirstTopUp", !payer.toppedUp, "showBonus", false);
        });
        server.post("/payment/createTapCustomer", call -> Map.of("customerId", customer(payerId(call))));
        server.post("/payment/requestTap", call -> {
            String tapOrderId = webOrder(customerPayer(call.require("customerId")), call);
            return Map.of("orderId", call.require("businessOrderId"), "tapOrderId", tapOrderId,
                    "transactionUrl", payPage(tapOrderId));
        });
        server.post("/payment/requestPayerMax", call -> {
            String payerMaxOrderId = webOrder(payerId(call), call);
            return Map.of("orderId", call.require("businessOrderId"), "payerMaxOrderId", payerMaxOrderId,
                    "transactionUrl", payPage(payerMaxOrderId));
        });
        server.post("/game/gameplatform/payment/createTapCustomer", call -> Map.of("customerId", customer(payerId(call))));
        server.post("/game/gameplatform/payment/tapDeposit", call -> {
            String orderId = webOrder(customerPayer(call.require("customerId")), call);
            return Map.of("orderId", orderId, "tapOrderId", orderId, "transactionUrl", payPage(orderId),
                    "transactionType", "MINUTES", "transactionPeriod", 30);
        });
        server.post("/game/gameplatform/payment/checkDepositOrder", call -> check(call, call.require("orderId")));
        server.post("/game/gameplatform/payment/canFirstTopUp", call ->
                web.containsKey(call.require("productId")) && !payer(call).toppedUp);
    }

    /**
     * Adds delta diamonds to a payer's balance (a negative delta spends them, as gifts do) and
     * returns the balance; a spend past the balance is refused with the gift panel's code.
     */
    public int change(String payerId, long delta) throws ApiError {
        Payer payer = payer(payerId);
        synchronized (payer) {
            if (payer.balance + delta < 0) {
                throw new ApiError(GiftPanelArea.BALANCE_0, "balance too low");
            }
            payer.balance += (int) delta;
            return payer.balance;
        }
    }

    private Map<String, Object> chargeData(Call call, boolean withPlay) {
        Payer payer = payer(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", withPlay ? items(play, payer) : List.of());
        data.put("tapItems", items(web, payer));
        data.put("balance", payer.balance);
        data.put("haveFirstTopUp", !payer.toppedUp);
        data.put("tapSources", webSources);
        data.put("showAgentEntry", 0);
        data.put("agentBalance", 0);
        data.put("roomJournal", 0);
        return data;
    }

    private static List<Map<String, Object>> items(Map<String, Product> products, Payer payer) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Product p : products.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("productId", p.productId);
            item.put("nums", p.nums);
            item.put("offerLabel", p.offerLabel);
            item.put("bonusDesc", "");
            item.put("price", p.price);
            item.put("payAmount", p.price);
            item.put("payCurrencyType", p.currency);
            item.put("firstTopUp", !payer.toppedUp);
            items.add(item);
        }
        return items;
    }

    /** A Play receipt: credited once when it matches, its status answered again on a repeat. */
    private Map<String, Object> playDeposit(Call call) throws ApiError {
        String payerId = payerId(call);
        String receipt = call.require("purchaseData");
        if (!signature(receipt).equals(call.field("signature"))) {
            return result(ILLEGAL, payer(payerId));
        }
        JsonObject json = JsonParser.parseString(receipt).getAsJsonObject();
        String orderId = json.has("orderId") ? json.get("orderId").getAsString() : "";
        if (!orderId.equals(call.field("outTradeNo"))) {
            return result(MISMATCH, payer(payerId));
        }
        Product product = play.get(json.has("productId") ? json.get("productId").getAsString() : "");
        if (product == null || !product.currency.equals(call.field("payCurrencyType"))
                || !String.valueOf(product.micros).equals(call.field("payAmount"))) {
            return result(ILLEGAL, payer(payerId));
        }
        synchronized (orders) {
            Order order = orders.get(orderId);
            if (order == null) {
                order = new Order(payerId, product.productId);
                orders.put(orderId, order);
                credit(order);
            }
            return result(order.payer.equals(payerId) ? order.status : MISMATCH, payer(payerId));
        }
    }

    private Map<String, Object> check(Call call, String orderId) {
        Order order = orders.get(orderId);
        String payerId = payerId(call);
        int status = order == null ? ILLEGAL : order.payer.equals(payerId) ? order.status : MISMATCH;
        return result(status, payer(payerId));
    }

    private void credit(Order order) {
        Payer payer = payer(order.payer);
        synchronized (payer) {
            payer.balance += play.get(order.productId).nums;
            payer.toppedUp = true;
        }
        order.status = PAID;
    }

    private static Map<String, Object> result(int status, Payer payer) {
        return Map.of("status", status, "balance", payer.balance, "haveFirstTopUp", !payer.toppedUp);
    }

    /** A web-pay order for one of the web products, waiting for a payment that never comes here. */
    private String webOrder(String payerId, Call call) throws ApiError {
        String productId = call.require("productId");
        if (!web.containsKey(productId)) {
            throw new ApiError(400, "no product " + productId);
        }
        String orderId = "web" + ids.incrementAndGet();
        orders.put(orderId, new Order(payerId, productId));
        return orderId;
    }

    private String payPage(String orderId) {
        return server.baseUrl() + "/payment/page/" + orderId;
    }

    private String customer(String payerId) {
        return customers.computeIfAbsent(payerId, p -> {
            String id = "cus" + ids.incrementAndGet();
            customerPayers.put(id, p);
            return id;
        });
    }

    private String customerPayer(String customerId) throws ApiError {
        String payerId = customerPayers.get(customerId);
        if (payerId == null) {
            throw new ApiError(400, "no customer " + customerId);
        }
        return payerId;
    }

    private static String payerId(Call call) {
        String uid = call.field("uid");
        return uid == null ? "" : uid;
    }

    private Payer payer(Call call) {
        return payer(payerId(call));
    }

    private Payer payer(String payerId) {
        return payers.computeIfAbsent(payerId, p -> new Payer());
    }

    /**
     * Play receipts are signed here with a Base64 SHA-256 digest of a fixed prefix followed by the
     * receipt text, which playDeposit compares with the sent signature; Google Play instead signs
     * purchase data with RSA, and that signature is checked against the app's public key.
     */
    private static String signature(String receipt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((PLAY_KEY + receipt).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
