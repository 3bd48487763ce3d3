// Stand-in for the Play Billing result (BillingResult, obfuscated name c.a.a.a.A): a response code
// and a debug message, built with A.a().
package c.a.a.a;

public class A {
    /** Response code (0 OK, 3 billing unavailable, -1 service disconnected, ...). */
    public int a;
    /** Debug message. */
    public String b;

    public static a_2 a() {
        return new a_2();
    }

    /** Builder. */
    public static class a_2 {
        public int a;
        public String b = "";

        public A a() {
            A result = new A();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
