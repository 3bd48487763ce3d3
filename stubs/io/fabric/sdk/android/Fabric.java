// Stand-in for Fabric: nothing initialises it, so isInitialized() is always false and every
// analytics block guarded by it is skipped.
package io.fabric.sdk.android;

public final class Fabric {

    private Fabric() {
    }

    public static boolean isInitialized() {
        return false;
    }
}
