// Part of the backend stand-in (see BackendStandIn): each store's settings (name, category, logo,
// opening hours, address), its shop activity, its buy info (bank card, fees, delivery and buy
// status) and the banks that WeChat payouts support.
package standin;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreSettings {
    static final String TIME = "([01]\\d|2[0-3]):[0-5]\\d";
    static final String[][] BANKS = {{"ICBC", "工商银行"}, {"ABC", "农业银行"}, {"BOC", "中国银行"},
            {"CCB", "建设银行"}, {"CMB", "招商银行"}, {"BCM", "交通银行"}};

    /** The 8 fields of the app's StoreSettingRequest / StoreSettingResponse. */
    public static class Settings {
        public String storeName;
        public String storeCategory;
        public String logoUrl;
        public String openingHours;
        public String province;
        public String city;
        public String area;
        public String detailAddress;
    }

    /** The app's IndustryFeeDTO. */
    public static class Fee {
        public String communityId;
        public Boolean commonUse;
        public String feeDetailId;
        public String feeCode;
        public String feeName;
        public Short industryCode;
        public String industryName;
        public String storeId;
        public String modelId;
        public BigDecimal feeAmount;
        public String amountString;
    }

    /** The app's StoreBuyInfoResponseDTO. */
    public static class BuyInfo {
        public String storeId;
        public String bankCode;
        public Boolean buyStatus;
        public String bankCard;
        public String takeOutDeliveryFee;
        public String deliverFeeFixed;
        public String takeOutPackingFee;
        public Boolean deliveryStatus;
        public List<Fee> fees;
        public String bankAccount;
        public String username;
    }

    private final Stores stores;
    private final Map<String, Settings> settings = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> activities = new LinkedHashMap<>();
    private final Map<String, BuyInfo> buyInfos = new LinkedHashMap<>();

    StoreSettings(Stores stores) {
        this.stores = stores;
        activities.put("1001", pair("actiName", "满减", "actiDetail", "满30减5"));
    }

    static Map<String, String> pair(String k1, String v1, String k2, String v2) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    /** The settings of an existing store (seeded on first use), or null. */
    public synchronized Settings settings(String storeId) {
        Stores.Store s = storeId == null ? null : stores.byId.get(storeId);
        if (s == null) {
            return null;
        }
        return settings.computeIfAbsent(storeId, id -> {
            Settings t = new Settings();
            t.storeName = s.storeName;
            t.storeCategory = id.equals("1003") ? "4" : id.equals("1009") ? "8" : "7";
            t.logoUrl = s.logo;
            t.openingHours = id.equals("1009") ? "08:30-17:30" : "08:00-12:00;14:00-21:00";
            t.province = "广东省";
            t.city = "深圳市";
            t.area = "C01".equals(s.communityId) ? "南山区" : "福田区";
            t.detailAddress = ("C01".equals(s.communityId) ? "科技园路" : "福华路") + id.replaceFirst("^\\d?0*(?=\\d)", "") + "号";
            return t;
        });
    }

    /** The shop activity {actiName, actiDetail} of a store, or null when it has none. */
    public synchronized Map<String, String> activity(String storeId) {
        return activities.get(storeId);
    }

    /** The buy info of an existing store (seeded on first use), or null. */
    public synchronized BuyInfo buyInfo(String storeId) {
        Stores.Store s = storeId == null ? null : stores.byId.get(storeId);
        if (s == null) {
            return null;
        }
        BuyInfo b = buyInfos.computeIfAbsent(storeId, id -> {
            BuyInfo t = new BuyInfo();
            t.storeId = id;
            t.buyStatus = id.equals("1001");
            t.takeOutDeliveryFee = "5.00";
            t.deliverFeeFixed = "3.00";
            t.takeOutPackingFee = "1.00";
            t.fees = new ArrayList<>(List.of(fee(s, 1, "DELIVERY_FEE", "配送费", "3.00"),
                    fee(s, 2, "PACKING_FEE", "包装费", "1.00")));
            if (id.equals("1001")) {
                t.bankCode = "ICBC";
                t.bankCard = "6222020000000001";
                t.bankAccount = "社区便利店";
                t.username = "张三";
            }
            return t;
        });
        b.deliveryStatus = s.deliveryStatus;
        return b;
    }

    private static Fee fee(Stores.Store s, int n, String code, String name, String amount) {
        Fee f = new Fee();
        f.communityId = s.communityId;
        f.commonUse = true;
        f.feeDetailId = "FD" + s.storeId + "-" + n;
        f.feeCode = code;
        f.feeName = name;
        f.industryCode = 7;
        f.industryName = "日杂便利";
        f.storeId = s.storeId;
        f.modelId = "FM0" + n;
        f.feeAmount = new BigDecimal(amount);
        f.amountString = amount;
        return f;
    }

    /** 1 to 3 ranges "HH:mm-HH:mm" joined by ";", each start before its end, none touching another. */
    static boolean validHours(String hours) {
        String[] parts = hours.split(";", -1);
        if (parts.length > 3) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].matches(TIME + "-" + TIME) || parts[i].substring(0, 5).compareTo(parts[i].substring(6)) >= 0) {
                return false;
            }
            for (int j = 0; j < i; j++) {
                if (parts[i].substring(0, 5).compareTo(parts[j].substring(6)) <= 0
                        && parts[j].substring(0, 5).compareTo(parts[i].substring(6)) <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** As the app checks: only CJK ideographs → at most 4 of them, otherwise at most 9 GBK bytes. */
    static boolean shortName(String name) {
        return name.matches("[\\u4e00-\\u9fa5]+") ? name.length() <= 4 : name.getBytes(Charset.forName("GBK")).length <= 9;
    }

    synchronized Object putSettings(BackendStandIn.Req req) {
        Settings old = settings(req.q("merchantId"));
        if (old == null) {
            return BackendStandIn.fail("店铺不存在");
        }
        Settings t = req.json(Settings.class);
        if (t == null || t.storeName == null || t.storeName.trim().isEmpty()) {
            return BackendStandIn.fail("店铺名称不能为空");
        }
        if (t.storeCategory != null && !t.storeCategory.matches("[3-9]|1[0-2]")) {
            return BackendStandIn.fail("店铺类型错误");
        }
        if (t.openingHours != null && !t.openingHours.isEmpty() && !validHours(t.openingHours)) {
            return BackendStandIn.fail("营业时间格式错误");
        }
        Stores.Store s = stores.byId.get(req.q("merchantId"));
        settings.put(s.storeId, t);
        s.storeName = t.storeName;
        s.logo = t.logoUrl;
        return BackendStandIn.ok(null);
    }

    synchronized Object postActivity(BackendStandIn.Req req) {
        if (!stores.byId.containsKey(req.group(1))) {
            return BackendStandIn.fail("店铺不存在");
        }
        Map<?, ?> body = req.json(Map.class);
        Object name = body == null ? null : body.get("actiName");
        Object detail = body == null ? null : body.get("actiDetail");
        if (name == null || name.toString().trim().isEmpty()) {
            return BackendStandIn.fail("活动名称不能为空");
        }
        if (!shortName(name.toString())) {
            return BackendStandIn.fail("活动名称过长");
        }
        activities.put(req.group(1), pair("actiName", name.toString(), "actiDetail", detail == null ? "" : detail.toString()));
        return BackendStandIn.ok(null);
    }

    synchronized Object changeExtInfo(BackendStandIn.Req req) {
        BuyInfo in = req.json(BuyInfo.class);
        BuyInfo b = in == null ? null : buyInfo(in.storeId);
        if (b == null) {
            return BackendStandIn.fail("店铺不存在");
        }
        b.bankCode = in.bankCode;
        b.bankCard = in.bankCard;
        b.bankAccount = in.bankAccount;
        b.username = in.username;
        b.takeOutDeliveryFee = in.takeOutDeliveryFee;
        b.deliverFeeFixed = in.deliverFeeFixed;
        b.takeOutPackingFee = in.takeOutPackingFee;
        // an absent list or status keeps the old one: the app's FeeAdapter and Shop need them non-null
        if (in.fees != null) {
            b.fees = in.fees;
        }
        if (in.deliveryStatus != null) {
            b.deliveryStatus = in.deliveryStatus;
            stores.byId.get(b.storeId).deliveryStatus = in.deliveryStatus;
        }
        return BackendStandIn.ok(null);
    }

    synchronized Object changeBuyStatus(BackendStandIn.Req req) {
        BuyInfo b = buyInfo(req.group(1));
        if (b == null) {
            return BackendStandIn.fail("店铺不存在");
        }
        String status = req.q("status");
        if (!"0".equals(status) && !"1".equals(status)) {
            return BackendStandIn.fail("采购状态错误");
        }
        b.buyStatus = "1".equals(status);
        return BackendStandIn.ok(b.buyStatus);
    }

    void register(BackendStandIn server) {
        server.route("GET", "/stores/setting", req -> {
            Settings t = settings(req.q("merchantId"));
            return t == null ? BackendStandIn.fail("店铺不存在") : BackendStandIn.ok(t);
        });
        server.route("PUT", "/stores/setting", this::putSettings);
        server.route("GET", "/stores/actiInfo/(\\w+)", req -> {
            if (!stores.byId.containsKey(req.group(1))) {
                return BackendStandIn.fail("店铺不存在");
            }
            Map<String, String> a = activity(req.group(1));
            return BackendStandIn.ok(a == null ? Map.of() : a);
        });
        server.route("POST", "/stores/actiInfo/(\\w+)", this::postActivity);
        server.route("GET", "/stores/getStoreBuyInfo/(\\w+)", req -> {
            BuyInfo b = buyInfo(req.group(1));
            return b == null ? BackendStandIn.fail("店铺不存在") : BackendStandIn.ok(b);
        });
        server.route("PUT", "/stores/changeStoreExtInfo/?", this::changeExtInfo);
        server.route("PUT", "/stores/changeStoreBuyStatus/(\\w+)", this::changeBuyStatus);
        server.route("GET", "/wx/compPay/supportBanks", req -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] b : BANKS) {
                list.add(pair("bankCode", b[0], "bankName", b[1]));
            }
            return BackendStandIn.ok(list);
        });
    }
}
