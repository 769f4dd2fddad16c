/*
 * Wraps a map's entries as the names and values of a JSONObject.
 */
package im.fir.sdk.utils;

import java.util.Map;

import org.json.JSONObject;

public final class JsonUtil
{
    public static JSONObject toJson(Map map)
    {
        return new JSONObject(map);
    }
}
