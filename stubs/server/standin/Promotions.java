// Part of the backend stand-in (see BackendStandIn): the store's promotion applications, per
// channel prj (1 小程序, 2 公众号), with their state (10 申请中 20 已受理 30 已上线 40 已到期 50 已取消).
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Promotions {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int[] STATES = {10, 20, 30, 40, 50};

    /** An application; the public fields are what the list returns. */
    public static class Record {
        public String itemsDesc;
        public int state;
        public String createTime;
        transient LocalDateTime time;
    }

    private final Map<String, List<Record>> byStoreAndPrj = new LinkedHashMap<>();

    Promotions() {
        String[] items = {"首页轮播图推广", "推文头条推广", "推文次条推广", "菜单栏店铺入口"};
        for (int i = 0; i < 12; i++) {
            add("1001", 2, "公众号" + items[i % items.length], STATES[i % STATES.length],
                    BackendStandIn.seedTime(i * 2, 10, 30));
        }
        add("1001", 1, "小程序首页推荐位", 10, BackendStandIn.seedTime(0, 9, 0));
        add("1001", 1, "小程序分类页置顶", 30, BackendStandIn.seedTime(3, 14, 0));
        add("1001", 1, "小程序首页推荐位", 40, BackendStandIn.seedTime(20, 16, 0));
    }

    /** Adds an application of the store on channel prj (1 小程序, 2 公众号). */
    public synchronized void add(String storeId, int prj, String itemsDesc, int state, LocalDateTime time) {
        Record r = new Record();
        r.itemsDesc = itemsDesc;
        r.state = state;
        r.time = time;
        r.createTime = TIME.format(time);
        byStoreAndPrj.computeIfAbsent(storeId + "/" + prj, k -> new ArrayList<>()).add(r);
    }

    synchronized Object list(BackendStandIn.Req req) {
        List<Record> list = new ArrayList<>(byStoreAndPrj.getOrDefault(req.group(1) + "/" + req.qInt("prj", 2), List.of()));
        list.sort(Comparator.comparing((Record r) -> r.time).reversed());
        return BackendStandIn.ok(BackendStandIn.page("pageList", list, req.qInt("page", 0), req.qInt("size", 10)));
    }

    void register(BackendStandIn server) {
        server.route("GET", "/promote/list/(\\w+)", this::list);
    }
}
