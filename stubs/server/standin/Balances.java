// Part of the backend stand-in (see BackendStandIn): the store's balance account, its entries
// (order income, subsidies, fees, withdrawals) by type and the totals of the account screen.
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Balances {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Set<Integer> SALES = Set.of(101, 121, 150);

    /** A balance entry; the public fields are what the list returns. */
    public static class Entry {
        public String typeName;
        public String createTime;
        public String feeAmount;
        transient int code;
        transient BigDecimal amount;
        transient LocalDateTime time;
    }

    private final Stores stores;
    private final Map<String, List<Entry>> byStore = new LinkedHashMap<>();

    Balances(Stores stores) {
        this.stores = stores;
        Object[][] seed = {
            // days ago, hour, minute, code, amount
            {0, 9, 10, 101, "12.00"}, {0, 11, 30, 101, "25.50"}, {0, 15, 45, 101, "8.80"},
            {0, 15, 46, 102, "-0.05"}, {0, 16, 20, 103, "2.00"},
            {1, 10, 5, 121, "30.00"}, {1, 10, 6, 122, "-0.18"}, {1, 14, 0, 150, "15.00"},
            {1, 14, 1, 151, "-0.09"}, {1, 18, 30, 104, "3.00"},
            {2, 9, 0, 101, "40.00"}, {2, 9, 1, 102, "-0.24"}, {2, 13, 15, 123, "5.00"}, {2, 17, 40, 201, "18.00"},
            {3, 12, 0, 121, "22.00"}, {3, 19, 10, 124, "1.50"},
            {4, 8, 30, 150, "60.00"}, {4, 20, 0, 152, "4.00"},
            {5, 10, 0, 101, "35.00"}, {5, 16, 0, 301, "-100.00"}, {5, 16, 1, 302, "-0.60"},
            {6, 11, 0, 101, "28.00"}, {6, 12, 0, 121, "16.00"},
        };
        for (Object[] e : seed) {
            addEntry("1001", (Integer) e[3], new BigDecimal((String) e[4]),
                    BackendStandIn.seedTime((Integer) e[0], (Integer) e[1], (Integer) e[2]));
        }
        addEntry("1009", 101, new BigDecimal("20.00"), BackendStandIn.seedTime(0, 10, 0));
        addEntry("1009", 301, new BigDecimal("-10.00"), BackendStandIn.seedTime(2, 15, 0));
    }

    static String typeName(int code) {
        switch (code) {
            case 101: case 121: case 150: return "订单金额";
            case 103: case 123: case 104: case 124: case 105: case 125: case 152: case 153: return "活动补贴";
            case 102: case 122: case 151: return "微信手续费";
            case 201: return "线下卡券结算";
            case 301: return "提现到银行卡";
            case 302: return "提现手续费";
            default: return "其他";
        }
    }

    /** Adds an entry of type `code`; a negative amount is money going out (shown "-0.60"). */
    public synchronized void addEntry(String storeId, int code, BigDecimal amount, LocalDateTime time) {
        Entry e = new Entry();
        e.code = code;
        e.amount = amount;
        e.time = time;
        e.typeName = typeName(code);
        e.createTime = TIME.format(time);
        e.feeAmount = BackendStandIn.money(amount, true);
        byStore.computeIfAbsent(storeId, k -> new ArrayList<>()).add(e);
    }

    /** The store's entries, newest first. */
    public synchronized List<Entry> entries(String storeId) {
        List<Entry> list = new ArrayList<>(byStore.getOrDefault(storeId, List.of()));
        list.sort(Comparator.comparing((Entry e) -> e.time).reversed());
        return list;
    }

    synchronized Object list(BackendStandIn.Req req) {
        Set<Integer> codes = new HashSet<>();
        String typeInt = req.q("typeInt");
        if (typeInt != null) {
            for (String c : typeInt.split(";")) {
                if (!c.trim().isEmpty()) {
                    codes.add(Integer.parseInt(c.trim()));
                }
            }
        }
        List<Entry> list = entries(req.group(1));
        if (!codes.isEmpty()) {
            list.removeIf(e -> !codes.contains(e.code));
        }
        return BackendStandIn.ok(BackendStandIn.page("result", list, req.qInt("page", 0), req.qInt("size", 10)));
    }

    synchronized Object total(BackendStandIn.Req req) {
        Stores.Store s = stores.byId.get(req.group(1));
        if (s == null) {
            return BackendStandIn.fail("店铺不存在");
        }
        List<String> scope = new ArrayList<>();
        for (Stores.Store o : stores.byId.values()) {
            if (o == s || "SHOP_SUPER_ADMIN".equals(s.roleAlias) && s.communityId.equals(o.communityId)) {
                scope.add(o.storeId);
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal sales = BigDecimal.ZERO;
        int salesNum = 0;
        LocalDate today = LocalDate.now();
        for (String id : scope) {
            for (Entry e : byStore.getOrDefault(id, List.of())) {
                total = total.add(e.amount);
                if (SALES.contains(e.code) && e.time.toLocalDate().equals(today)) {
                    sales = sales.add(e.amount);
                    salesNum++;
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("totalBalance", BackendStandIn.money(total, false));
        result.put("todaySales", BackendStandIn.money(sales, false));
        result.put("todaySalesNum", salesNum);
        return BackendStandIn.ok(result);
    }

    void register(BackendStandIn server) {
        server.route("GET", "/store/balance/list/(\\w+)", this::list);
        server.route("GET", "/store/balance/total/(\\w+)", this::total);
    }
}
