// Stand-in for the Pgyer update SDK (not served by Maven Central): the update listener, an
// abstract class whose subclasses parse the build JSON with getAppBeanFromString.
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            return new AppBean(data.optString("buildVersion"), data.optString("buildVersionNo"),
                    data.optString("downloadURL"), data.optString("buildUpdateDescription"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a build: " + result, e);
        }
    }
}
