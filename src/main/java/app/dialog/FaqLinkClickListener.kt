/*
 * Opens the FAQ link from the dialog's strings in a browser, and when no activity can handle the
 * view intent it shows a snackbar on the dialog's view instead.
 */
package app.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import common.support.util.helpers.MessageHelper
import com.kaifahesh.apk.R

/**
 * FaqLinkClickListener
 * [View.OnClickListener] for clicking the faq link.
 */
class FaqLinkClickListener(val wrapper: DialogCallbackWrapper) : View.OnClickListener {

    override fun onClick(view: View?) {
        try {
            val webPageURL = Uri.parse(wrapper.clickListener.dialog.getString(R.string.faq_link))
            val webIntent = Intent(Intent.ACTION_VIEW, webPageURL)

            wrapper.clickListener.dialog.startActivity(webIntent)
        } catch (ex: ActivityNotFoundException) {
            // The dialog's inflated view hosts the snackbar, so this listener must only fire after
            // onCreateDialog has run.
            val hostView = wrapper.clickListener.dialog.dialogView
            MessageHelper.showSnackbar(wrapper.clickListener.dialog, R.string.unable_to_open_browser, hostView, 1500)
        }
    }
}
