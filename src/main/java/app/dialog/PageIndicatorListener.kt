package app.dialog

import com.rd.draw.controller.DrawController

/**
 * PageIndicatorListener
 * [DrawController.ClickListener]  for clicking any circle on the pager view
 */
class PageIndicatorListener(val dialog: ProUpgradeDialog) : DrawController.ClickListener {

    /**
     * Clicking a dot does nothing; the pager stays on its current page.
     */
    override fun onIndicatorClicked(position: Int) {
    }
}
