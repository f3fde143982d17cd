/* Stand-in for the Baidu cloud-search SDK's DetailSearchResult (used only by the copied SDK internals comjni.map.cloud.a): reads the answer status. */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailSearchResult {
    public int status;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
    }
}
