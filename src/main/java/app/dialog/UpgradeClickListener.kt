/*
 * Registers this listener, wrapped in a DialogCallbackWrapper, with the hosting activity, which
 * must be a MainActivity for the cast to hold.
 */
package app.dialog

import android.view.View
import com.lannero.drinkwaterreminder.activity.MainActivity

/**
 * UpgradeClickListener
 * [View.OnClickListener] for clicking the upgrade button.
 */
class UpgradeClickListener(@JvmField val dialog: ProUpgradeDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        (dialog.activity as MainActivity).registerListener(DialogCallbackWrapper(this))
    }
}
