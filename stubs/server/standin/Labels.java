// Part of the backend stand-in (see BackendStandIn): the goods labels (规格), i.e. label menus with
// their details per store and goods type: list, add, change and delete (which also takes the menu
// off every goods item, see GoodsShelf).
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

public class Labels {
    /** A label menu; the public fields are what the app reads (LabelMenu). */
    public static class Menu {
        public String labelMenuId;
        public String labelMenuName;
        public List<Detail> labelDetailResponseDTOList = new ArrayList<>();
        public String goodsTypeId;
        public Short isRadio;
        public Short required;
        public Short state;
        transient String storeId;
    }

    /** One choice of a menu (LabelDetail). */
    public static class Detail {
        public String goodsTypeId;
        public String labelDetailId;
        public String labelMenuId;
        public String labelDetailName;
        public String labelDetailPrice;
        public Short state;
    }

    private final Stores stores;
    private final Map<String, Menu> byId = new LinkedHashMap<>();
    private int menuCounter;
    private int detailCounter;
    /** Told of each deleted menu id (outside this object's lock). */
    Consumer<String> deleted = id -> { };

    Labels(Stores stores) {
        this.stores = stores;
        // menu 1 份量 (details 1 小份, 2 大份), menu 2 口味 (details 3 微辣, 4 特辣)
        Menu m = add("1001", "T01", "份量", (short) 1, (short) 1);
        detail(m, "小份", BigDecimal.ZERO);
        detail(m, "大份", new BigDecimal("3"));
        m = add("1001", "T01", "口味", (short) 0, (short) 0);
        detail(m, "微辣", BigDecimal.ZERO);
        detail(m, "特辣", BigDecimal.ONE);
    }

    private Menu add(String storeId, String goodsTypeId, String name, Short radio, Short required) {
        Menu m = new Menu();
        m.labelMenuId = String.valueOf(++menuCounter);
        m.storeId = storeId;
        m.goodsTypeId = goodsTypeId;
        m.labelMenuName = name;
        m.isRadio = radio == null ? 0 : radio;
        m.required = required == null ? 0 : required;
        m.state = 1;
        byId.put(m.labelMenuId, m);
        return m;
    }

    private void detail(Menu m, String name, BigDecimal price) {
        Detail d = new Detail();
        d.labelDetailId = String.valueOf(++detailCounter);
        d.labelMenuId = m.labelMenuId;
        d.goodsTypeId = m.goodsTypeId;
        d.labelDetailName = name;
        d.labelDetailPrice = BackendStandIn.money(price == null ? BigDecimal.ZERO : price, false);
        d.state = 1;
        m.labelDetailResponseDTOList.add(d);
    }

    /** The menus (state 1) of this store and goods type, oldest first. */
    public synchronized List<Menu> menus(String storeId, String goodsTypeId) {
        List<Menu> list = new ArrayList<>();
        for (Menu m : byId.values()) {
            if (m.storeId.equals(storeId) && Objects.equals(m.goodsTypeId, goodsTypeId) && m.state == 1) {
                list.add(m);
            }
        }
        return list;
    }

    /** The menu (state 1) with this id, or null. */
    public synchronized Menu menu(String labelMenuId) {
        Menu m = byId.get(labelMenuId);
        return m == null || m.state != 1 ? null : m;
    }

    static class DetailBody {
        String detailId;
        String name;
        BigDecimal price;
    }

    static class ContentBody {
        String storeId;
        String goodsTypeId;
        String menuId;
        String menuName;
        Short radio;
        Short required;
        List<String> deleteLabelDetailIds;
        List<DetailBody> addLabelDetails;
        List<DetailBody> changeLabelDetails;
    }

    static <T> List<T> list(List<T> l) {
        return l == null ? List.of() : l;
    }

    /** The refusal message for a menu body, or null. */
    private static String refusal(ContentBody b) {
        if (b.menuName == null || b.menuName.trim().isEmpty()) {
            return "规格名称不能为空";
        }
        List<DetailBody> all = new ArrayList<>(list(b.addLabelDetails));
        all.addAll(list(b.changeLabelDetails));
        for (DetailBody d : all) {
            if (d.name == null || d.name.trim().isEmpty()) {
                return "规格明细名称不能为空";
            }
            if (d.price != null && d.price.signum() < 0) {
                return "规格价格不能为负";
            }
        }
        return null;
    }

    private static Detail find(Menu m, String detailId) {
        for (Detail d : m.labelDetailResponseDTOList) {
            if (d.labelDetailId.equals(detailId)) {
                return d;
            }
        }
        return null;
    }

    synchronized Object addContent(BackendStandIn.Req req) {
        ContentBody b = req.json(ContentBody.class);
        Stores.Store s = b == null || b.storeId == null ? null : stores.byId.get(b.storeId);
        if (s == null) {
            return BackendStandIn.fail("店铺不存在");
        }
        String refusal = refusal(b);
        if (refusal != null) {
            return BackendStandIn.fail(refusal);
        }
        Menu m = add(s.storeId, b.goodsTypeId != null ? b.goodsTypeId : s.defaultGoodsTypeId, b.menuName.trim(), b.radio, b.required);
        for (DetailBody d : list(b.addLabelDetails)) {
            detail(m, d.name.trim(), d.price);
        }
        return BackendStandIn.ok(null);
    }

    synchronized Object changeContent(BackendStandIn.Req req) {
        ContentBody b = req.json(ContentBody.class);
        Menu m = b == null || b.menuId == null ? null : menu(b.menuId);
        if (m == null || b.storeId != null && !b.storeId.equals(m.storeId)) {
            return BackendStandIn.fail("规格不存在");
        }
        String refusal = refusal(b);
        if (refusal != null) {
            return BackendStandIn.fail(refusal);
        }
        for (DetailBody d : list(b.changeLabelDetails)) {
            if (find(m, d.detailId) == null) {
                return BackendStandIn.fail("规格明细不存在");
            }
        }
        m.labelMenuName = b.menuName.trim();
        m.isRadio = b.radio != null ? b.radio : m.isRadio;
        m.required = b.required != null ? b.required : m.required;
        for (DetailBody d : list(b.changeLabelDetails)) {
            Detail x = find(m, d.detailId);
            x.labelDetailName = d.name.trim();
            x.labelDetailPrice = BackendStandIn.money(d.price == null ? BigDecimal.ZERO : d.price, false);
        }
        for (DetailBody d : list(b.addLabelDetails)) {
            detail(m, d.name.trim(), d.price);
        }
        Set<String> gone = new HashSet<>(list(b.deleteLabelDetailIds));
        m.labelDetailResponseDTOList.removeIf(x -> gone.contains(x.labelDetailId));
        return BackendStandIn.ok(null);
    }

    Object delete(BackendStandIn.Req req) {
        String id = req.group(3);
        synchronized (this) {
            Menu m = menu(id);
            if (m == null || !m.storeId.equals(req.group(1)) || !Objects.equals(m.goodsTypeId, req.group(2))) {
                return BackendStandIn.fail("规格不存在");
            }
            byId.remove(id);
        }
        deleted.accept(id);
        return BackendStandIn.ok(null);
    }

    void register(BackendStandIn server) {
        server.route("POST", "/labelMenus/addLabelDetailContent/?", this::addContent);
        server.route("POST", "/labelMenus/changeLabelDetailContent/?", this::changeContent);
        server.route("GET", "/labelMenus/(\\w+)/(\\w+)", req -> BackendStandIn.ok(menus(req.group(1), req.group(2))));
        server.route("DELETE", "/labelMenus/(\\w+)/(\\w+)/(\\w+)", this::delete);
    }
}
