// Part of the backend stand-in (see BackendStandIn): each store's goods (/goods/v2/...): the paged
// list by sort order with their label menus, add, edit, delete, on/off the shelf, and re-sorting.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsShelf {
    public static final String IMAGE = Files.URL + "goods-1.png";
    static final Comparator<Item> ORDER = Comparator.comparingInt((Item g) -> g.sort).thenComparingLong(g -> g.seq);

    /** A goods item; the public fields are what the list returns (Goods, plus storeId, sort and menuIds). */
    public static class Item {
        public String goodsId;
        public String storeId;
        public String name;
        public String description;
        public String price;
        public String originPrice;
        public String discountDesc;
        public String imageUrl;
        public String goodsDetail;
        public Integer state;
        public Integer quotaNumber;
        public int sort;
        public List<String> menuIds = new ArrayList<>();
        /** The menus of menuIds, filled in each reply. */
        public List<Labels.Menu> labelMenuResponseDTOList;
        transient long seq;
    }

    /** The add/edit body (GoodsReq). */
    static class Body {
        String storeId;
        String name;
        String description;
        String menuIds;
        Double price;
        Double originPrice;
        String discountDesc;
        String imageUrl;
        Integer state;
        String goodsDetail;
        Integer quotaNumber;
    }

    static class SortBody {
        String storeId;
        String typeId;
        List<SortEntry> sortMap;
    }

    static class SortEntry {
        String sortId;
        Integer sort;
    }

    private final Stores stores;
    private final Labels labels;
    private final Map<String, Item> byId = new LinkedHashMap<>();
    private long counter;

    GoodsShelf(Stores stores, Labels labels) {
        this.stores = stores;
        this.labels = labels;
        labels.deleted = this::dropMenu;
        List<Labels.Menu> m = labels.menus("1001", "T01");
        String size = m.get(0).labelMenuId + ",";
        String both = size + m.get(1).labelMenuId + ",";
        // G1..G13 with sort 0..12; G10 and G12 are off the shelf
        seed("招牌炒饭", "鸡蛋火腿炒饭，现点现炒", 15, 18.0, "限时特价", both, 1, null);
        seed("牛肉面", "手工拉面，清汤牛肉", 18, null, null, both, 1, null);
        seed("鲜肉包子", "每日现蒸", 2.5, null, null, size, 1, null);
        seed("豆浆", "现磨黄豆浆", 3, null, null, size, 1, null);
        seed("矿泉水", "550ml", 2, null, null, null, 1, null);
        seed("方便面", "红烧牛肉味", 4.5, null, null, null, 1, null);
        seed("鲜牛奶", "250ml 巴氏杀菌", 6.5, 7.5, "会员价", null, 1, null);
        seed("鸡蛋", "10枚装 农家散养", 12, null, null, null, 1, 2);
        seed("面包", "全麦切片", 5.5, null, null, null, 1, null);
        seed("酸奶", "原味 200g", 8, null, null, null, 0, null);
        seed("苹果", "红富士 约500g", 6.5, null, null, null, 1, null);
        seed("香蕉", "约500g", 3.8, null, null, null, 0, null);
        seed("可乐", "330ml 罐装", 3.5, 4.0, "第二件半价", null, 1, null);
    }

    private void seed(String name, String description, double price, Double originPrice, String discountDesc,
                      String menuIds, int state, Integer quota) {
        Body b = new Body();
        b.name = name;
        b.description = description;
        b.price = price;
        b.originPrice = originPrice;
        b.discountDesc = discountDesc;
        b.imageUrl = IMAGE;
        b.goodsDetail = "<p>" + name + "：" + description + "</p><p><img src=\"" + IMAGE + "\"></p>";
        b.menuIds = menuIds;
        b.state = state;
        b.quotaNumber = quota;
        add("1001", b);
    }

    private Item add(String storeId, Body b) {
        Item g = new Item();
        g.seq = ++counter;
        g.goodsId = "G" + g.seq;
        g.storeId = storeId;
        g.state = 1;
        g.sort = -1;
        for (Item o : byId.values()) {
            g.sort = o.storeId.equals(storeId) ? Math.max(g.sort, o.sort) : g.sort;
        }
        g.sort++;
        fill(g, b);
        byId.put(g.goodsId, g);
        return g;
    }

    private static void fill(Item g, Body b) {
        g.name = b.name.trim();
        g.description = b.description;
        g.price = BackendStandIn.money(BigDecimal.valueOf(b.price), false);
        g.originPrice = b.originPrice == null || b.originPrice <= 0 ? null : BackendStandIn.money(BigDecimal.valueOf(b.originPrice), false);
        g.discountDesc = b.discountDesc;
        g.imageUrl = b.imageUrl;
        g.goodsDetail = b.goodsDetail;
        g.state = b.state != null ? b.state : g.state;
        g.quotaNumber = b.quotaNumber == null || b.quotaNumber <= 0 ? null : b.quotaNumber;
        g.menuIds = new ArrayList<>();
        for (String id : b.menuIds == null ? new String[0] : b.menuIds.split(",")) {
            if (!id.trim().isEmpty() && !g.menuIds.contains(id.trim())) {
                g.menuIds.add(id.trim());
            }
        }
    }

    /** A copy for replies, with the menus of menuIds (the ones that still exist). */
    private Item view(Item g) {
        Item v = BackendStandIn.GSON.fromJson(BackendStandIn.GSON.toJson(g), Item.class);
        v.labelMenuResponseDTOList = new ArrayList<>();
        for (String id : g.menuIds) {
            Labels.Menu m = labels.menu(id);
            if (m != null) {
                v.labelMenuResponseDTOList.add(BackendStandIn.GSON.fromJson(BackendStandIn.GSON.toJson(m), Labels.Menu.class));
            }
        }
        return v;
    }

    /** The goods of this store by sort order (copies with their menus). */
    public synchronized List<Item> of(String storeId) {
        List<Item> list = new ArrayList<>();
        for (Item g : byId.values()) {
            if (g.storeId.equals(storeId)) {
                list.add(g);
            }
        }
        list.sort(ORDER);
        list.replaceAll(this::view);
        return list;
    }

    /** The goods item with this id (a copy with its menus), or null. */
    public synchronized Item byId(String goodsId) {
        Item g = byId.get(goodsId);
        return g == null ? null : view(g);
    }

    synchronized void dropMenu(String menuId) {
        for (Item g : byId.values()) {
            if (g.menuIds.contains(menuId)) {
                g.menuIds = new ArrayList<>(g.menuIds);
                g.menuIds.remove(menuId);
            }
        }
    }

    /** The refusal for an add/edit body, or null. */
    private static Object refusal(Body b) {
        if (b == null || b.name == null || b.name.trim().isEmpty()) {
            return BackendStandIn.fail("商品名称不能为空");
        }
        if (b.price == null) {
            return BackendStandIn.fail("商品价格不能为空");
        }
        return null;
    }

    synchronized Object page(BackendStandIn.Req req) {
        int unshelve = req.qInt("unshelve", 2);
        List<Item> list = of(req.group(1));
        list.removeIf(g -> (unshelve == 0 || unshelve == 1) && g.state != unshelve);
        return BackendStandIn.ok(BackendStandIn.page("goodsList", list, req.qInt("page", 0), req.qInt("size", 10)));
    }

    synchronized Object create(BackendStandIn.Req req) {
        Body b = req.json(Body.class);
        if (b == null || b.storeId == null || !stores.byId.containsKey(b.storeId)) {
            return BackendStandIn.fail("店铺不存在");
        }
        Object refusal = refusal(b);
        if (refusal != null) {
            return refusal;
        }
        add(b.storeId, b);
        return BackendStandIn.ok(null);
    }

    synchronized Object edit(BackendStandIn.Req req) {
        Body b = req.json(Body.class);
        Item g = byId.get(req.group(1));
        if (g == null || b != null && b.storeId != null && !b.storeId.equals(g.storeId)) {
            return BackendStandIn.fail("商品不存在");
        }
        Object refusal = refusal(b);
        if (refusal != null) {
            return refusal;
        }
        fill(g, b);
        return BackendStandIn.ok(null);
    }

    /** The goods item of this store with this id, or null. */
    private Item item(String storeId, String goodsId) {
        Item g = byId.get(goodsId);
        return g != null && g.storeId.equals(storeId) ? g : null;
    }

    synchronized Object delete(BackendStandIn.Req req) {
        Item g = item(req.group(1), req.group(2));
        if (g == null) {
            return BackendStandIn.fail("商品不存在");
        }
        byId.remove(g.goodsId);
        return BackendStandIn.ok(null);
    }

    synchronized Object shelve(BackendStandIn.Req req) {
        Item g = item(req.group(1), req.group(2));
        int state = Integer.parseInt(req.group(3));
        if (g == null) {
            return BackendStandIn.fail("商品不存在");
        }
        if (state > 1) {
            return BackendStandIn.fail("商品状态错误");
        }
        g.state = state;
        return BackendStandIn.ok(null);
    }

    synchronized Object sort(BackendStandIn.Req req) {
        SortBody b = req.json(SortBody.class);
        if (b == null || b.storeId == null || b.sortMap == null) {
            return BackendStandIn.fail("排序参数错误");
        }
        for (SortEntry e : b.sortMap) {
            Item g = e.sortId == null ? null : item(b.storeId, e.sortId);
            if (g != null && e.sort != null) {
                g.sort = e.sort;
            }
        }
        return BackendStandIn.ok(null);
    }

    void register(BackendStandIn server) {
        server.route("GET", "/goods/v2/page/(\\w+)", this::page);
        server.route("PUT", "/goods/v2/edit/(\\w+)", this::edit);
        server.route("GET", "/goods/v2/shelve/(\\w+)/(\\w+)/(\\d)", this::shelve);
        server.route("POST", "/goods/v2/sort/?", this::sort);
        server.route("DELETE", "/goods/v2/(\\w+)/(\\w+)", this::delete);
        server.route("POST", "/goods/v2/?", this::create);
    }
}
