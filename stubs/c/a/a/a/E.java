// Stand-in for the Play Billing SKU details (SkuDetails, obfuscated name c.a.a.a.E): the details
// JSON and its fields. The client never makes one; a test may build one itself.
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class E {
    /** Original JSON. */
    public String a;
    public JSONObject b;

    public E(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }

    /** Price text. */
    public String a() {
        return b.optString("price");
    }

    /** SKU. */
    public String b() {
        return b.optString("productId");
    }

    /** SKU details token. */
    public String c() {
        return b.optString("skuDetailsToken");
    }
}
