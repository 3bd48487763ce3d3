// Stand-in for the Play Billing purchase (Purchase, obfuscated name c.a.a.a.C): the purchase JSON,
// its signature and the parsed object. The client never makes one.
package c.a.a.a;

import org.json.JSONObject;

import java.util.List;

public class C {
    /** Original JSON. */
    public String a;
    /** Signature. */
    public String b;
    public JSONObject c_4;

    /** Purchase token. */
    public String a() {
        return c_4.optString("token", c_4.optString("purchaseToken"));
    }

    /** SKU. */
    public String b() {
        return c_4.optString("productId");
    }

    /** Result of a purchases query: the result and the purchases (null on failure). */
    public static class a_2 {
        public List<C> a;

        public a_2(A result, List<C> purchases) {
            this.a = purchases;
        }
    }
}
