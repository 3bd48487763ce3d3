// Small replacement for PageIndicatorView's draw controller: only holds the dot click listener
// interface (the drawing is done by com.rd.PageIndicatorView itself).
package com.rd.draw.controller;

public class DrawController {

    /** Told which dot was tapped. */
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
