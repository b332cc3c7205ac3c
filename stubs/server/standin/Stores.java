// Part of the backend stand-in (see BackendStandIn): store accounts, log-in, SMS codes and
// passwords, with the state that the forgotten-password flow shares across its two hosts.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class Stores {
    static final long CODE_TTL_MS = 5 * 60 * 1000;
    static final long VERIFIED_TTL_MS = 10 * 60 * 1000;

    /** A store account; the public fields are what log-in returns as the Shop. */
    public static class Store {
        public String storeId;
        public String roleAlias;
        public String token;
        public String logo;
        public String communityId;
        public String communityName;
        public String storeName;
        public String account;
        public String defaultGoodsTypeId;
        public Boolean deliveryStatus;
        transient String passwordHash;
    }

    private static class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    public final Map<String, Store> byId = new LinkedHashMap<>();
    /** Told of each log-in with the device id it came from. */
    public volatile BiConsumer<Store, String> onLogin;
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, Long> verified = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Stores() {
        add("1001", "13800000001", "123456", "STORE", "社区便利店", true);
        add("1009", "13800000009", "123456", "SHOP_SUPER_ADMIN", "阳光小区管理处", true);
    }

    public Store add(String storeId, String account, String password, String role, String name, boolean delivery) {
        Store s = new Store();
        s.storeId = storeId;
        s.account = account;
        s.passwordHash = md5(password);
        s.roleAlias = role;
        s.storeName = name;
        s.deliveryStatus = delivery;
        s.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        s.communityId = "C01";
        s.communityName = "阳光小区";
        s.defaultGoodsTypeId = "T01";
        s.logo = "https://merchant-backend.example/files/logo-" + storeId + ".png";
        byId.put(storeId, s);
        return s;
    }

    public Store byAccount(String account) {
        for (Store s : byId.values()) {
            if (s.account.equals(account)) {
                return s;
            }
        }
        return null;
    }

    /** The SMS code last sent to this phone (there is no real SMS), or null. */
    public synchronized String smsCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static class LoginBody {
        String account;
        String password;
        String deviceId;
        String platform;
    }

    void register(BackendStandIn server) {
        server.route("POST", "/storeLogin/login", req -> {
            LoginBody b = req.json(LoginBody.class);
            Store s = b == null ? null : byAccount(b.account);
            if (s == null || !s.passwordHash.equals(b.password)) {
                return BackendStandIn.fail("账号或密码错误");
            }
            if (onLogin != null) {
                onLogin.accept(s, b.deviceId);
            }
            return BackendStandIn.ok(s);
        });
        server.route("POST", "/stores/SMS/(\\d+)", req -> {
            String phone = req.group(1);
            if (byAccount(phone) == null) {
                return BackendStandIn.fail("该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (this) {
                codes.put(phone, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
            }
            return BackendStandIn.ok(null);
        });
        server.route("POST", "/stores/checkCode/?", req -> {
            String phone = req.q("mobile");
            Code c;
            synchronized (this) {
                c = codes.get(phone);
            }
            if (c == null || !c.code.equals(req.q("code"))) {
                return BackendStandIn.fail("验证码错误");
            }
            if (c.expires < System.currentTimeMillis()) {
                return BackendStandIn.fail("验证码已过期");
            }
            synchronized (this) {
                codes.remove(phone);
            }
            verified.put(phone, System.currentTimeMillis() + VERIFIED_TTL_MS);
            return BackendStandIn.ok(null);
        });
        server.route("POST", "/stores/CheckAuthCode/(\\d+)/(\\w+)", req -> {
            Store s = byAccount(req.group(1));
            Long until = verified.remove(req.group(1));
            if (s == null || until == null || until < System.currentTimeMillis()) {
                return BackendStandIn.fail("请先验证手机号");
            }
            s.passwordHash = req.group(2);
            return BackendStandIn.ok(null);
        });
        server.route("POST", "/stores/(\\w+)", req -> {
            Store s = byId.get(req.group(1));
            if (s == null) {
                return BackendStandIn.fail("店铺不存在");
            }
            if (!s.passwordHash.equals(req.q("originalPassword"))) {
                return BackendStandIn.fail("原密码错误");
            }
            s.passwordHash = req.q("newPassword");
            return BackendStandIn.ok(null);
        });
    }
}
