package unnamed

import android.view.View

import app.dialog.ProUpgradeDialog

import com.lannero.drinkwaterreminder.activity.MainActivity

class ViewClickHandler(
    @JvmField val id: Int,
    @JvmField val dialog: Any
) : Any(), View.OnClickListener {
    override fun onClick(view: View?) {
        // The dialog must be a ProUpgradeDialog or the cast throws. Id 0 closes it and starts
        // MainActivity's purchase launch with its tag, 1 only closes it, and any other id throws.
        when (id) {
            0 -> {
                (dialog as ProUpgradeDialog).dismiss()
                ProUpgradeDialog.noOp(false)
                ((dialog as ProUpgradeDialog).activity as MainActivity).launchPurchaseFlow((dialog as ProUpgradeDialog).tag)
            }
            1 -> {
                (dialog as ProUpgradeDialog).dismiss()
                ProUpgradeDialog.noOp(false)
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
