/*
 * A vertical LinearLayoutManager whose canScrollVertically() returns false, so a RecyclerView
 * using it lays items out top to bottom but does not scroll them itself.
 */
package app.achievements;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NonScrollingLayoutManager extends LinearLayoutManager {

    public NonScrollingLayoutManager(HomeFragment homefragment, Context context) {
        // Vertical orientation, not reversed
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    // Scrolling is always disabled
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
