/*
 * Has no behaviour: the constructor, start and stop are all empty.
 */
package app.billing;

import android.content.Context;

public class PlaceholderController {

    public PlaceholderController(Context context) {
    }

    public void start() {
    }

    public void stop() {
    }
}
