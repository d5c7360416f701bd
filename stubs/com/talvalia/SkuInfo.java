package com.talvalia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play billing client's product details, read from their JSON. Bad JSON throws
 * JSONException, as the client does.
 */
public final class SkuInfo {
    public final String originalJson;
    public final JSONObject parsedJson;

    public SkuInfo(String json) {
        this.originalJson = json;
        this.parsedJson = parse(json);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getType() {
        return parsedJson.optString("type", "inapp");
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return SkuInfo.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> JSONObject rethrow(Throwable e) throws E {
        throw (E) e;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
