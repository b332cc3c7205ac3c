// Part of the backend stand-in (see BackendStandIn): the stores' orders, their query by store or by
// community (type 0/1/2), status changes (§5 transitions, with refund entries in Balances), delivery
// reminders, and orders placed from the customer side (a method and POST /standin/orders).
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Orders {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter NO_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final Comparator<Order> NEWEST = Comparator.comparing((Order o) -> o.time).thenComparingLong(o -> o.seq).reversed();
    static final String[] NAMES = {"张伟", "李娜", "王芳", "刘洋", "陈静", "赵磊", "孙悦", "周杰"};
    static final String[][] SHOP_GOODS = {
        {"矿泉水", "2.00", null}, {"方便面", "4.50", null}, {"鲜牛奶", "6.50", null},
        {"鸡蛋", "12.00", null}, {"炒饭", "15.00", "大份"}, {"面包", "5.50", null},
    };
    static final String[][] FRUIT_GOODS = {
        {"苹果", "6.50", null}, {"香蕉", "3.80", null}, {"西瓜", "12.00", "切块"}, {"葡萄", "9.90", null},
    };

    /** Hears of orders placed and reminders sent (for the real-time messages). */
    public interface Listener {
        void orderPlaced(Order o);

        void deliveryUrged(Order o);
    }

    /** An order; the public fields are what the query returns (OrderRespVO). */
    public static class Order {
        public String orderNo;
        public String storeId;
        public String storeName;
        public String storeLogo;
        public String createTime;
        public short orderStatus;
        public String orderStatusTitle;
        public Boolean needDelivery;
        public Boolean urgeStatus;
        public Boolean canRefund;
        public Integer goodsSumNumber;
        public List<Line> orderGoodsDetails = new ArrayList<>();
        public String tradeAmount;
        public String discountAmount;
        public String successAmount;
        public String sumAmount;
        public List<Fee> fees = new ArrayList<>();
        public List<Fee> orderOtherFees = new ArrayList<>();
        public List<Fee> settleFees = new ArrayList<>();
        public String contactName;
        public String contactMobile;
        public String memo;
        public Address addressInfo;
        transient String communityId;
        transient LocalDateTime time;
        transient long seq;
    }

    /** A goods line (OrderDetailResponseDTO). */
    public static class Line {
        public String goodsName;
        public String goodsNum;
        public String detailPrice;
        public String countDetailPrice;
        public String labelDetailNames;
    }

    /** A fee (OrderFeeDetailRespVO). */
    public static class Fee {
        public String price;
        public String targetName;
        public String feeTitle;
    }

    /** The delivery address (AddressResponseDTO). */
    public static class Address {
        public String userName;
        public String phone;
        public String fullAddress;
    }

    public volatile Listener listener;
    private final Stores stores;
    private final Balances balances;
    private final Map<String, Order> byNo = new LinkedHashMap<>();
    private long counter;

    Orders(Stores stores, Balances balances) {
        this.stores = stores;
        this.balances = balances;
        stores.add("1003", "13800000003", "123456", "STORE", "水果铺", false);
        Stores.Store outside = stores.add("2001", "13800000021", "123456", "STORE", "外小区商店", true);
        outside.communityId = "C02";
        outside.communityName = "明月小区";
        // today, oldest first: store 1001 1×-2, 4×400, 2×-1, 3×300, 12×200; 1003 2×300, 3×200; 2001 2×200
        int[] shop = {-2, 400, 400, 400, 400, -1, -1, 300, 300, 300, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200};
        for (int k = 0; k < shop.length; k++) {
            seed("1001", shop[k], true, 0, 8 * 60 + k * 37, SHOP_GOODS);
        }
        seed("1001", 200, true, 3, 10 * 60, SHOP_GOODS);
        int[] fruit = {300, 300, 200, 200, 200};
        for (int k = 0; k < fruit.length; k++) {
            seed("1003", fruit[k], false, 0, 9 * 60 + k * 95, FRUIT_GOODS);
        }
        seed("2001", 200, true, 0, 11 * 60, SHOP_GOODS);
        seed("2001", 200, true, 0, 17 * 60 + 20, SHOP_GOODS);
    }

    static String title(int status) {
        switch (status) {
            case 200: return "待处理";
            case 300: return "处理中";
            case 400: return "已完成";
            case -1: return "已取消";
            case -2: return "已退款";
            default: return "未知";
        }
    }

    private Order create(Stores.Store s, int status, boolean delivery, LocalDateTime time) {
        Order o = new Order();
        o.seq = ++counter;
        o.orderNo = "O" + NO_DAY.format(time) + String.format("%04d", counter);
        o.storeId = s.storeId;
        o.storeName = s.storeName;
        o.storeLogo = s.logo;
        o.communityId = s.communityId;
        o.time = time;
        o.createTime = TIME.format(time);
        o.orderStatus = (short) status;
        o.orderStatusTitle = title(status);
        o.needDelivery = delivery;
        o.urgeStatus = false;
        o.canRefund = status != -2;
        int who = (int) counter;
        o.contactName = NAMES[who % NAMES.length];
        o.contactMobile = String.format("1390000%04d", who);
        if (delivery) {
            o.addressInfo = new Address();
            o.addressInfo.userName = o.contactName;
            o.addressInfo.phone = o.contactMobile;
            o.addressInfo.fullAddress = s.communityName + (1 + who % 9) + "栋" + (1 + who % 3) + "单元" + (101 + who % 6 * 100);
        }
        byNo.put(o.orderNo, o);
        return o;
    }

    private static void addLine(Order o, String name, int num, BigDecimal price, String label) {
        Line l = new Line();
        l.goodsName = name;
        l.goodsNum = String.valueOf(num);
        l.detailPrice = BackendStandIn.money(price, false);
        l.countDetailPrice = BackendStandIn.money(price.multiply(BigDecimal.valueOf(num)), false);
        l.labelDetailNames = label;
        o.orderGoodsDetails.add(l);
    }

    /** Fills the count and amounts from the lines; with `discounted`, 2.00 off from 30.00 (a 优惠券 fee). */
    private static void total(Order o, boolean discounted) {
        BigDecimal trade = BigDecimal.ZERO;
        int num = 0;
        for (Line l : o.orderGoodsDetails) {
            trade = trade.add(new BigDecimal(l.countDetailPrice));
            num += Integer.parseInt(l.goodsNum);
        }
        BigDecimal discount = discounted && trade.compareTo(new BigDecimal("30")) >= 0 ? new BigDecimal("2.00") : BigDecimal.ZERO;
        o.goodsSumNumber = num;
        o.tradeAmount = BackendStandIn.money(trade, false);
        o.discountAmount = BackendStandIn.money(discount, false);
        o.successAmount = BackendStandIn.money(trade.subtract(discount), false);
        o.sumAmount = o.successAmount;
        if (discount.signum() > 0) {
            Fee f = new Fee();
            f.price = o.discountAmount;
            f.targetName = "优惠券";
            f.feeTitle = "-" + o.discountAmount;
            o.fees.add(f);
            o.orderOtherFees.add(f);
        }
    }

    /** A seeded order (no balance entry): one or two lines, 2.00 off from 30.00. */
    private void seed(String storeId, int status, boolean delivery, int days, int minutes, String[][] goods) {
        Order o = create(stores.byId.get(storeId), status, delivery, BackendStandIn.seedTime(days, minutes / 60, minutes % 60));
        int i = (int) o.seq;
        String[] g = goods[i % goods.length];
        addLine(o, g[0], 1 + i % 3, new BigDecimal(g[1]), g[2]);
        if (i % 2 == 1) {
            g = goods[(i + 2) % goods.length];
            addLine(o, g[0], 1, new BigDecimal(g[1]), g[2]);
        }
        total(o, true);
        o.memo = i % 4 == 1 ? "请尽快送达" : i % 4 == 3 ? "不要塑料袋" : null;
    }

    /**
     * Places an order from the customer side, now, in status 200 with one line and no discount;
     * adds a balance entry (code 101, +successAmount) and tells the listener.
     */
    public Order place(String storeId, boolean needDelivery, String goodsName, int num, String price) {
        Order o;
        synchronized (this) {
            Stores.Store s = stores.byId.get(storeId);
            if (s == null || num <= 0) {
                throw new IllegalArgumentException("no store " + storeId + " or no goods");
            }
            BigDecimal p = new BigDecimal(price);
            o = create(s, 200, needDelivery, LocalDateTime.now());
            addLine(o, goodsName, num, p, null);
            total(o, false);
            balances.addEntry(storeId, 101, new BigDecimal(o.successAmount), o.time);
        }
        Listener l = listener;
        if (l != null) {
            l.orderPlaced(o);
        }
        return o;
    }

    /** The order with this number, or null. */
    public synchronized Order order(String orderNo) {
        return byNo.get(orderNo);
    }

    /** The store's orders, newest first. */
    public synchronized List<Order> of(String storeId) {
        List<Order> list = new ArrayList<>();
        for (Order o : byNo.values()) {
            if (o.storeId.equals(storeId)) {
                list.add(o);
            }
        }
        list.sort(NEWEST);
        return list;
    }

    synchronized Object query(BackendStandIn.Req req) {
        Stores.Store s = stores.byId.get(req.group(1));
        int type = req.qInt("type", 0);
        Set<Short> statuses = new HashSet<>();
        LocalDate start;
        LocalDate end;
        try {
            String st = req.q("orderStatus");
            for (String v : st == null ? new String[0] : st.split(",")) {
                if (!v.trim().isEmpty()) {
                    statuses.add(Short.parseShort(v.trim()));
                }
            }
            start = req.q("startTime") == null || req.q("startTime").isEmpty() ? LocalDate.MIN : LocalDate.parse(req.q("startTime"));
            end = req.q("endTime") == null || req.q("endTime").isEmpty() ? LocalDate.MAX : LocalDate.parse(req.q("endTime"));
        } catch (DateTimeParseException | NumberFormatException e) {
            return BackendStandIn.fail("查询参数错误");
        }
        List<Order> list = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : s == null ? List.<Order>of() : byNo.values()) {
            boolean scope = type == 1 || type == 2
                    ? s.communityId.equals(o.communityId) && o.needDelivery == (type == 1)
                    : s.storeId.equals(o.storeId);
            LocalDate d = o.time.toLocalDate();
            if (scope && (statuses.isEmpty() || statuses.contains(o.orderStatus)) && !d.isBefore(start) && !d.isAfter(end)) {
                list.add(o);
                sum = sum.add(new BigDecimal(o.successAmount));
            }
        }
        list.sort(NEWEST);
        Map<String, Object> result = BackendStandIn.page("orders", list, req.qInt("page", 0), req.qInt("size", 10));
        result.put("sumOrderAmount", BackendStandIn.money(sum, false));
        result.put("numOrderAmount", String.valueOf(list.size()));
        return BackendStandIn.ok(result);
    }

    static class StatusBody {
        String orderNo;
        Integer orderStatus;
    }

    synchronized Object changeStatus(BackendStandIn.Req req) {
        StatusBody b = req.json(StatusBody.class);
        Order o = b == null || b.orderNo == null ? null : byNo.get(b.orderNo);
        if (o == null) {
            return BackendStandIn.fail("订单不存在");
        }
        int from = o.orderStatus;
        int to = b.orderStatus == null ? 0 : b.orderStatus;
        if (!(from == 200 && (to == 300 || to == -1) || from == 300 && (to == 400 || to == -1)
                || from == 400 && to == -2 && o.canRefund)) {
            return BackendStandIn.fail("订单当前状态不能进行此操作");
        }
        o.orderStatus = (short) to;
        o.orderStatusTitle = title(to);
        if (to == -2) {
            o.canRefund = false;
        }
        if (to < 0) {
            balances.addEntry(o.storeId, 150, new BigDecimal(o.successAmount).negate(), LocalDateTime.now());
        }
        return BackendStandIn.ok(null);
    }

    Object urge(BackendStandIn.Req req) {
        Order o;
        synchronized (this) {
            o = byNo.get(req.q("orderNo"));
            if (o == null || !o.storeId.equals(req.q("sid")) || o.orderStatus != 200 || !o.needDelivery) {
                return BackendStandIn.fail("该订单不能催单");
            }
            o.urgeStatus = true;
        }
        Listener l = listener;
        if (l != null) {
            l.deliveryUrged(o);
        }
        return BackendStandIn.ok(null);
    }

    static class PlaceBody {
        String storeId;
        Boolean needDelivery;
        String goodsName;
        Integer num;
        String price;
    }

    void register(BackendStandIn server) {
        server.route("GET", "/mcOrder/queryStoreOrderPage/(\\w+)", this::query);
        server.route("PUT", "/mcOrder/changeOrderStatus", this::changeStatus);
        server.route("GET", "/mcOrder/storeUrgeDelivery", this::urge);
        server.route("POST", "/standin/orders", req -> {
            PlaceBody b = req.json(PlaceBody.class);
            if (b == null || b.storeId == null || stores.byId.get(b.storeId) == null) {
                return BackendStandIn.fail("店铺不存在");
            }
            if (b.goodsName == null || b.num == null || b.num <= 0 || b.price == null || !b.price.matches("\\d+(\\.\\d{1,2})?")) {
                return BackendStandIn.fail("商品、数量或价格错误");
            }
            boolean delivery = b.needDelivery != null ? b.needDelivery : Boolean.TRUE.equals(stores.byId.get(b.storeId).deliveryStatus);
            return BackendStandIn.ok(place(b.storeId, delivery, b.goodsName, b.num, b.price));
        });
    }
}
