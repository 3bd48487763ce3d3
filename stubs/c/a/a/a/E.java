// Stand-in for the Play Billing SKU details (SkuDetails, obfuscated name c.a.a.a.E): the parsed
// details JSON and its fields. The client never makes one.
package c.a.a.a;

import org.json.JSONObject;

public class E {
    public JSONObject b;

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
