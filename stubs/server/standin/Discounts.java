// Part of the backend stand-in (see BackendStandIn): the store's marketing subsidies, type 1 线上卡券
// (coupons used online) and type 2 红包奖励 (线上支付 / 扫码支付), with their totals by period.
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Discounts {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");

    /** A subsidy; the public fields are what the list returns. */
    public static class Entry {
        public String activityName;
        public String discountAmount;
        public String discountTime;
        public String sourceName;
        transient int type;
        transient BigDecimal amount;
        transient LocalDateTime time;
    }

    private final Map<String, List<Entry>> byStore = new LinkedHashMap<>();

    Discounts() {
        Object[][] seed = {
            // days ago, hour, minute, type, coupon title (type 1) or 线上支付/扫码支付 (type 2), amount
            {0, 9, 20, 1, "满30减5", "5.00"}, {0, 12, 10, 1, "满50减10", "10.00"},
            {1, 11, 0, 1, "满30减5", "5.00"}, {5, 17, 30, 1, "满100减20", "20.00"},
            {0, 10, 15, 2, "线上支付", "2.00"}, {0, 14, 40, 2, "扫码支付", "1.50"},
            {1, 9, 30, 2, "扫码支付", "3.00"}, {1, 19, 0, 2, "线上支付", "0.80"},
            {5, 13, 0, 2, "线上支付", "6.00"},
        };
        for (Object[] e : seed) {
            addEntry("1001", (Integer) e[3], (String) e[4], new BigDecimal((String) e[5]),
                    BackendStandIn.seedTime((Integer) e[0], (Integer) e[1], (Integer) e[2]));
        }
    }

    /**
     * Adds a subsidy: type 1 with the coupon title as `name` (activity 线上卡券), type 2 with
     * "线上支付" or "扫码支付" as `name` (both activity and source).
     */
    public synchronized void addEntry(String storeId, int type, String name, BigDecimal amount, LocalDateTime time) {
        Entry e = new Entry();
        e.type = type;
        e.amount = amount;
        e.time = time;
        e.activityName = type == 1 ? "线上卡券" : name;
        e.sourceName = name;
        e.discountAmount = BackendStandIn.money(amount, false);
        e.discountTime = TIME.format(time);
        byStore.computeIfAbsent(storeId, k -> new ArrayList<>()).add(e);
    }

    synchronized Object list(BackendStandIn.Req req) {
        int type = req.qInt("type", 1);
        LocalDate start;
        LocalDate end;
        try {
            start = req.q("startTime") == null || req.q("startTime").isEmpty() ? LocalDate.MIN : LocalDate.parse(req.q("startTime"), DAY);
            end = req.q("endTime") == null || req.q("endTime").isEmpty() ? LocalDate.MAX : LocalDate.parse(req.q("endTime"), DAY);
        } catch (DateTimeParseException e) {
            return BackendStandIn.fail("时间格式错误");
        }
        LocalDate today = LocalDate.now();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal todaySum = BigDecimal.ZERO;
        BigDecimal threeDays = BigDecimal.ZERO;
        List<Entry> list = new ArrayList<>();
        for (Entry e : byStore.getOrDefault(req.group(1), List.of())) {
            LocalDate d = e.time.toLocalDate();
            if (e.type != type) {
                continue;
            }
            if (d.equals(today)) {
                todaySum = todaySum.add(e.amount);
            }
            if (!d.isBefore(today.minusDays(2)) && !d.isAfter(today)) {
                threeDays = threeDays.add(e.amount);
            }
            if (!d.isBefore(start) && !d.isAfter(end)) {
                total = total.add(e.amount);
                list.add(e);
            }
        }
        list.sort(Comparator.comparing((Entry e) -> e.time).reversed());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", type);
        result.put("totalDiscount", BackendStandIn.money(total, false));
        result.put("todayDiscount", BackendStandIn.money(todaySum, false));
        result.put("threeDayDiscount", BackendStandIn.money(threeDays, false));
        result.put("startTime", req.q("startTime"));
        result.put("endTime", req.q("endTime"));
        result.put("contents", Map.of("list", list));
        return BackendStandIn.ok(result);
    }

    void register(BackendStandIn server) {
        server.route("GET", "/store/balance/discountList/(\\w+)", this::list);
    }
}
