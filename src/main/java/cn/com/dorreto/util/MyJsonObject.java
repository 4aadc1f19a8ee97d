package cn.com.dorreto.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object whose missing keys read as "". */
public class MyJsonObject extends JSONObject {

    public MyJsonObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public String getString(String name) {
        // Never throws for a missing key and returns "" instead. A non-string value comes back as
        // its string form.
        return optString(name);
    }
}
