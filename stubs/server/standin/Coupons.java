// Part of the backend stand-in (see BackendStandIn): coupon cards by code, their write-off
// (核销) by a merchant, and each merchant's consume records and statistics.
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Coupons {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    /** A coupon card. */
    public static class Card {
        public String cardId;
        public String code;
        public String title;
        public String useConstraint;
        public int cardTypeCode;
        public String communityId;
        public String beginTime;
        public String endTime;
        public BigDecimal fee;
        public boolean used;
    }

    /** A write-off; the public fields are what the records list returns. */
    public static class Record {
        public String cardId;
        public Integer cardTypeCode;
        public String code;
        public String consumeTime;
        public String merchantId;
        public String title;
        public String userCardId;
        public String useConstraint;
        public Integer setleStatus;
        transient BigDecimal fee;
    }

    private final Map<String, Card> byCode = new LinkedHashMap<>();
    private final Map<String, List<Record>> byMerchant = new LinkedHashMap<>();

    Coupons() {
        add("100000000001", "C01", "满30减5", "满30元可用", 2, "5.00");
        add("100000000002", "C01", "满50减10", "满50元可用", 3, "10.00");
        add("200000000001", "C02", "满30减5", "满30元可用", 2, "5.00");
        String[][] used = {{"满30减5", "满30元可用", "5.00"}, {"满50减10", "满50元可用", "10.00"}, {"满100减20", "满100元可用", "20.00"}};
        for (int i = 1; i <= 16; i++) {
            String[] u = used[i % used.length];
            Card c = add(String.format("1000000001%02d", i), "C01", u[0], u[1], i == 7 ? 1 : i % 2 == 0 ? 2 : 3, u[2]);
            c.used = true;
            // the 4 newest (1-4 days ago) are not settled yet, the 12 older ones are (two pages)
            long millis = BackendStandIn.seedTime(i, 10 + i % 8, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            record(c, "1001", i <= 4 ? 0 : 1, millis);
        }
    }

    private Card add(String code, String communityId, String title, String useConstraint, int type, String fee) {
        Card c = new Card();
        c.cardId = "CARD" + code;
        c.code = code;
        c.title = title;
        c.useConstraint = useConstraint;
        c.cardTypeCode = type;
        c.communityId = communityId;
        c.beginTime = DAY.format(LocalDate.now().minusDays(30));
        c.endTime = DAY.format(LocalDate.now().plusDays(60));
        c.fee = new BigDecimal(fee);
        byCode.put(code, c);
        return c;
    }

    private void record(Card c, String merchantId, int setleStatus, long millis) {
        Record r = new Record();
        r.cardId = c.cardId;
        r.cardTypeCode = c.cardTypeCode;
        r.code = c.code;
        r.consumeTime = String.valueOf(millis);
        r.merchantId = merchantId;
        r.title = c.title;
        r.userCardId = "UC" + c.code;
        r.useConstraint = c.useConstraint;
        r.setleStatus = setleStatus;
        r.fee = c.fee;
        byMerchant.computeIfAbsent(merchantId, k -> new ArrayList<>()).add(r);
    }

    /**
     * Adds an unused card (type 2, worth 5.00, valid from 30 days ago to 60 days ahead); a title
     * "满N减M" gives the constraint "满N元可用", any other "无门槛".
     */
    public synchronized void addCard(String code, String communityId, String title) {
        String limit = title.matches("满\\d+减.*") ? title.replaceAll("满(\\d+)减.*", "满$1元可用") : "无门槛";
        add(code, communityId, title, limit, 2, "5.00");
    }

    /** The card with this code, or null. */
    public synchronized Card card(String code) {
        return byCode.get(code);
    }

    /** The refusal for this code in this community, or null when the card can be written off. */
    private Object refusal(String communityId, String code) {
        Card c = code == null ? null : byCode.get(code);
        if (c == null) {
            return BackendStandIn.fail("卡券不存在");
        }
        if (!c.communityId.equals(communityId)) {
            return BackendStandIn.fail("该卡券不属于本小区");
        }
        if (c.used) {
            return BackendStandIn.fail("该卡券已使用");
        }
        return null;
    }

    synchronized Object detail(BackendStandIn.Req req) {
        Object refusal = refusal(req.q("communityId"), req.q("code"));
        if (refusal != null) {
            return refusal;
        }
        Card c = byCode.get(req.q("code"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("cardId", c.cardId);
        result.put("code", c.code);
        result.put("title", c.title);
        result.put("useConstraint", c.useConstraint);
        result.put("cardTypeCode", c.cardTypeCode);
        result.put("beginTime", c.beginTime);
        result.put("endTime", c.endTime);
        return BackendStandIn.ok(result);
    }

    synchronized Object consume(BackendStandIn.Req req) {
        Object refusal = refusal(req.q("communityId"), req.q("code"));
        if (refusal != null) {
            return refusal;
        }
        Card c = byCode.get(req.q("code"));
        c.used = true;
        record(c, req.q("merchantId"), 0, System.currentTimeMillis());
        return BackendStandIn.ok(null);
    }

    synchronized Object statistic(BackendStandIn.Req req) {
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal settled = BigDecimal.ZERO;
        BigDecimal unsettled = BigDecimal.ZERO;
        List<Record> list = byMerchant.getOrDefault(req.q("storeId"), List.of());
        for (Record r : list) {
            sum = sum.add(r.fee);
            if (r.setleStatus == 1) {
                settled = settled.add(r.fee);
            } else {
                unsettled = unsettled.add(r.fee);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("consumeNum", list.size());
        result.put("discountSum", BackendStandIn.money(sum, false));
        result.put("settledSum", BackendStandIn.money(settled, false));
        result.put("unSettleSum", BackendStandIn.money(unsettled, false));
        return BackendStandIn.ok(result);
    }

    synchronized Object records(BackendStandIn.Req req) {
        String status = req.q("setleStatus");
        List<Record> list = new ArrayList<>();
        for (Record r : byMerchant.getOrDefault(req.q("merchantId"), List.of())) {
            if (status == null || status.isEmpty() || r.setleStatus == Integer.parseInt(status)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Record r) -> Long.parseLong(r.consumeTime)).reversed());
        return BackendStandIn.ok(BackendStandIn.page("result", list, req.qInt("page", 0), req.qInt("size", 10)));
    }

    void register(BackendStandIn server) {
        server.route("GET", "/cards/code/card", this::detail);
        server.route("PUT", "/cards/consumemerchantcode", this::consume);
        server.route("GET", "/cards/consumeStatistic", this::statistic);
        server.route("GET", "/cards/consumerecords", this::records);
    }
}
