// Part of the backend stand-in (see BackendStandIn): files, i.e. the base64 uploads of logos and
// goods pictures (//uploadFile/fileUploadStr2) and their download under /files/<name>, seeded with a
// plain PNG for each store logo and one goods picture.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Files {
    public static final String URL = "https://merchant-backend.example/files/";
    static final Pattern DATA = Pattern.compile("data:[\\w/+.-]*;base64,(.*)", Pattern.DOTALL);
    static final Pattern LOGO = Pattern.compile("logo-(\\w+)\\.png");

    private final Stores stores;
    private final Map<String, byte[]> byName = new LinkedHashMap<>();
    private int counter;

    Files(Stores stores) {
        this.stores = stores;
        for (String storeId : stores.byId.keySet()) {
            get("logo-" + storeId + ".png");
        }
        byName.put("goods-1.png", png(new Color(0xF5, 0x9A, 0x23)));
    }

    /** A 64×64 PNG of one colour. */
    static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The bytes kept under this name, or null; a store's logo-<storeId>.png is made on first use. */
    public synchronized byte[] get(String name) {
        byte[] bytes = byName.get(name);
        Matcher m = LOGO.matcher(name);
        if (bytes == null && m.matches() && stores.byId.containsKey(m.group(1))) {
            bytes = png(Color.getHSBColor((m.group(1).hashCode() & 0xff) / 255f, 0.55f, 0.85f));
            byName.put(name, bytes);
        }
        return bytes;
    }

    /** Keeps the bytes under a new name (.png for PNG bytes, else .jpg) and returns that name. */
    public synchronized String put(byte[] bytes) {
        boolean png = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String name = "upload-" + (++counter) + (png ? ".png" : ".jpg");
        byName.put(name, bytes);
        return name;
    }

    static class UploadBody {
        String fileBase64Data;
        String userId;
    }

    void register(BackendStandIn server) {
        server.route("POST", "/uploadFile/fileUploadStr2/?", req -> {
            UploadBody b = req.json(UploadBody.class);
            Matcher m = b == null || b.fileBase64Data == null ? null : DATA.matcher(b.fileBase64Data);
            byte[] bytes;
            try {
                bytes = m != null && m.matches() ? Base64.getMimeDecoder().decode(m.group(1)) : new byte[0];
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) {
                return BackendStandIn.fail("文件格式错误");
            }
            return BackendStandIn.ok(Map.of("fileUrl", URL + put(bytes)));
        });
        // an unknown name returns null: the server answers 404
        server.route("GET", "/files/([\\w.-]+)", req -> {
            byte[] bytes = get(req.group(1));
            return bytes == null ? null : new BackendStandIn.Raw(req.group(1).endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        });
    }
}
