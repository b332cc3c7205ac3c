// Part of the backend stand-in (see BackendStandIn): the H5 pages the app opens in its web view,
// the balance explanation (mch5page/about.html) and the promotion application page (mch5page?...).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class H5Pages {
    static final String HTML = "text/html;charset=UTF-8";

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    static BackendStandIn.Raw page(String title, String body) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body>\n<h1>" + title + "</h1>\n" + body + "</body></html>\n";
        return new BackendStandIn.Raw(HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    void register(BackendStandIn server) {
        server.route("GET", "/mch5page/about\\.html", req -> page("余额说明",
                "<p><b>总金额</b>：店铺账户当前的余额，即订单金额、活动补贴和线下卡券结算之和，"
                + "减去微信手续费、提现到银行卡的金额和提现手续费。</p>\n"
                + "<p><b>今日收入</b>：今天到账的订单金额合计，以及这些订单的笔数。</p>\n"
                + "<p><b>手续费</b>：顾客用微信支付时，微信按交易金额收取手续费，在明细中记为“微信手续费”；"
                + "每次提现到银行卡另收提现手续费。</p>\n"));
        server.route("GET", "/mch5page/?", req -> {
            StringBuilder params = new StringBuilder("<ul>\n");
            for (Map.Entry<String, String> e : req.query.entrySet()) {
                params.append("<li>").append(escape(e.getKey())).append(" = ").append(escape(e.getValue())).append("</li>\n");
            }
            params.append("</ul>\n");
            return page("我要推广", "<p>在这里申请公众号推广或小程序推广，提交后可在推广记录中查看进度。</p>\n"
                    + "<p>本页收到的参数：</p>\n" + params);
        });
    }
}
