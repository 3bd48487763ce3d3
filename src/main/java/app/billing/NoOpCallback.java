/*
 * Singleton callback that ignores every billing result; its private constructor keeps INSTANCE the
 * only instance.
 */
package app.billing;

import c.a.a.a.A;
import c.a.a.a.c_2;

public final class NoOpCallback implements c_2 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void a(A billingResult) {
    }

    private NoOpCallback() {
    }
}
