// Part of the backend stand-in (see BackendStandIn): the app builds published for update, served
// to the Pgyer stand-in (/apiv2/app/check) and to the app's version check (V6).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Builds {
    private String versionName;
    private int versionNo;
    private String downloadUrl;
    private String note;
    private boolean force;

    /** Publishes a build, e.g. ("V1.1.3", 13, url, note, false); it becomes the newest. */
    public synchronized void publish(String versionName, int versionNo, String downloadUrl, String note, boolean force) {
        this.versionName = versionName;
        this.versionNo = versionNo;
        this.downloadUrl = downloadUrl;
        this.note = note;
        this.force = force;
    }

    void register(BackendStandIn server) {
        server.route("GET", "/apiv2/app/check", req -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 0);
            if (versionName != null) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("buildVersion", versionName);
                data.put("buildVersionNo", String.valueOf(versionNo));
                data.put("downloadURL", downloadUrl);
                data.put("buildUpdateDescription", note);
                reply.put("data", data);
            }
            return reply;
        });
        server.route("GET", "/version/getLatest/android", req -> {
            if (versionName == null) {
                return BackendStandIn.fail("没有已发布的版本");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("downloadUrl", downloadUrl);
            result.put("versionCode", versionName);
            result.put("description", note);
            result.put("forceUpdate", force);
            return BackendStandIn.ok(result);
        });
    }
}
