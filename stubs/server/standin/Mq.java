// Part of the backend stand-in (see BackendStandIn): its side of the real RabbitMQ broker. At each
// log-in it declares the topic exchange B.T.E and the device's queue B.Q.<storeId>.<deviceId>.<token>.ANDROID
// that the app binds and consumes; it publishes a new order to the store and to its community's
// admins, a delivery reminder to the admins, and a scan payment to the store, in the body format
// the app parses (a JSON string literal holding the message object).
package standin;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Mq implements Orders.Listener {
    public static final String EXCHANGE = "B.T.E";
    //the app's message types (enums.JPushMessageEnum)
    public static final int ORDER_NEW = 101;
    public static final int REMINDER_ADMIN = 102;
    public static final int SCAN_MONEY = 103;

    private final Stores stores;
    private final Balances balances;
    //storeId -> the "<deviceId>.<token>" of each device that logged in
    private final Map<String, Set<String>> devices = new LinkedHashMap<>();

    Mq(Stores stores, Balances balances, Orders orders) {
        this.stores = stores;
        this.balances = balances;
        orders.listener = this;
        stores.onLogin = this::loggedIn;
    }

    private Connection connect() throws Exception {
        ConnectionFactory f = new ConnectionFactory();
        f.setHost(System.getProperty("mq.host", "127.0.0.1"));
        f.setPort(Integer.getInteger("mq.port", 5672));
        f.setVirtualHost("crm-community");
        f.setUsername("mq_user");
        f.setPassword("YOUR_MQ_PASSWORD");
        return f.newConnection();
    }

    public static String queue(Stores.Store s, String deviceId) {
        return "B.Q." + s.storeId + "." + deviceId + "." + s.token + ".ANDROID";
    }

    synchronized void loggedIn(Stores.Store s, String deviceId) {
        devices.computeIfAbsent(s.storeId, k -> new LinkedHashSet<>()).add(deviceId + "." + s.token);
        try (Connection c = connect()) {
            Channel ch = c.createChannel();
            ch.exchangeDeclare(EXCHANGE, "topic", true);
            ch.queueDeclare(queue(s, deviceId), true, false, false, null);
        } catch (Exception e) {
            System.err.println("[stand-in] broker: " + e);
        }
    }

    /** Consumers on the device's queue: 1 while the app listens. */
    public int consumers(Stores.Store s, String deviceId) throws Exception {
        try (Connection c = connect()) {
            Channel ch = c.createChannel();
            return (int) ch.consumerCount(queue(s, deviceId));
        }
    }

    /** A customer paid the store by scanning its code: the money is booked and the store told. */
    public void scanPay(String storeId, BigDecimal amount) {
        balances.addEntry(storeId, 121, amount, LocalDateTime.now());
        publish(storeId, SCAN_MONEY);
    }

    @Override
    public void orderPlaced(Orders.Order o) {
        publish(o.storeId, ORDER_NEW);
        for (Stores.Store admin : admins(o.storeId)) {
            publish(admin.storeId, ORDER_NEW);
        }
    }

    @Override
    public void deliveryUrged(Orders.Order o) {
        for (Stores.Store admin : admins(o.storeId)) {
            publish(admin.storeId, REMINDER_ADMIN);
        }
    }

    private Set<Stores.Store> admins(String storeId) {
        Set<Stores.Store> admins = new LinkedHashSet<>();
        String community = stores.byId.get(storeId).communityId;
        for (Stores.Store s : stores.byId.values()) {
            if ("SHOP_SUPER_ADMIN".equals(s.roleAlias) && community.equals(s.communityId) && !s.storeId.equals(storeId)) {
                admins.add(s);
            }
        }
        return admins;
    }

    private synchronized void publish(String storeId, int msgType) {
        Set<String> targets = devices.get(storeId);
        if (targets == null) {
            return;
        }
        try (Connection c = connect()) {
            Channel ch = c.createChannel();
            for (String target : targets) {
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("msgType", msgType);
                msg.put("actType", 0);
                msg.put("rId", storeId + "." + target.substring(0, target.indexOf('.')));
                msg.put("ts", System.currentTimeMillis());
                String body = BackendStandIn.GSON.toJson(BackendStandIn.GSON.toJson(msg));
                ch.basicPublish(EXCHANGE, "R.K.P." + storeId + "." + target + ".ANDROID", null,
                        body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.err.println("[stand-in] broker: " + e);
        }
    }

    void register(BackendStandIn server) {
        server.route("POST", "/standin/scanpay", req -> {
            Map<?, ?> b = req.json(Map.class);
            scanPay(String.valueOf(b.get("storeId")), new BigDecimal(String.valueOf(b.get("amount"))));
            return BackendStandIn.ok(null);
        });
    }
}
