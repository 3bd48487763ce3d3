/*
 * Builds the pro upgrade dialog by inflating its layout, filling a ViewPager with ProPagerAdapter
 * pages and sizing the pager from the measured cover page plus the pro0 image, then wiring the
 * three buttons and the page indicator. The neutral button passes this dialog to
 * UpgradeClickListener, and FaqLinkClickListener later uses its dialogView as snackbar host.
 * Building the dialog also logs an analytics event when Fabric is running and resets the stored
 * dialog counter.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.widget.TooltipCompat
import app.billing.SettingsStore
import app.pro.adapter.ProPagerAdapter
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.kaifahesh.apk.R
import com.rd.PageIndicatorView
import io.fabric.sdk.android.Fabric
import unnamed.ViewClickHandler

/**
 * ProUpgradeDialog
 * Dialog that introduces the pro version.
 * Composed of 5 ViewPager pages.
 */
class ProUpgradeDialog : AppCompatDialogFragment() {
    /**
     * Set only in onCreateDialog; onCreateView and FaqLinkClickListener read it, so both depend on
     * the dialog having been built first.
     */
    lateinit var dialogView: View

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder

        dialogView = activity!!.layoutInflater.inflate(R.layout.dialog_pro_upgrade, null)

        val viewPager = dialogView.findViewById<ViewPager>(R.id.pager)!!
        // childFragmentManager is used because the pages are nested inside this dialog fragment.
        viewPager.adapter = ProPagerAdapter(childFragmentManager)

        // measure the cover page to size the pager
        val fragmentView: View = activity!!.layoutInflater.inflate(R.layout.fragment_pro_cover, null)

        // AT_MOST with the screen size lets the cover layout take its natural size, capped at the
        // display.
        val widthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST)
        val heightMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        fragmentView.measure(widthMeasureSpec, heightMeasureSpec)
        val measuredHeight = fragmentView.measuredHeight

        val pro0Options = BitmapFactory.Options()
        // Only the bounds are decoded, so outWidth and outHeight are filled and no bitmap is
        // allocated.
        pro0Options.inJustDecodeBounds = true

        BitmapFactory.decodeResource(resources, R.drawable.pro0, pro0Options)
        val screenWidth = resources.displayMetrics.widthPixels

        val layoutParams = viewPager.layoutParams
        // height = 70%
        val maxPossibleHeight =  (resources.displayMetrics.heightPixels*0.7f).toInt()
        // height = cover page + half of the cover image
        val proCoverImageHeight:Int = ((screenWidth * pro0Options.outHeight) / pro0Options.outWidth)/2
        val neededHeight: Int = measuredHeight + proCoverImageHeight
        // Example: a 1080x1920 screen and an 800x600 pro0 give 1080*600/800/2 = 405; with a
        // measured cover of 700 the need is 1105, under the 70% cap of 1344, so the pager gets
        // 1105.
        layoutParams.height = kotlin.math.min(maxPossibleHeight, Math.round(neededHeight.toFloat()))

        // positive button
        dialogView.findViewById<Button>(R.id.button_positive)!!.setOnClickListener(ViewClickHandler(0, this))

        // negative button
        dialogView.findViewById<Button>(R.id.button_negative)!!.setOnClickListener {
            dismiss()
        }

        // neutral button
        TooltipCompat.setTooltipText(dialogView.findViewById<ImageButton>(R.id.button_neutral)!!, getString(R.string.tooltip_pro_neutral_button))
        // The neutral button, not the positive one, starts the upgrade flow through
        // UpgradeClickListener.
        dialogView.findViewById<View>(R.id.button_neutral)!!.setOnClickListener(UpgradeClickListener(this))

        // listener to the page indicator dots at the bottom
        dialogView.findViewById<PageIndicatorView>(R.id.pageIndicatorView)!!.setClickListener(PageIndicatorListener(this))

        if (Fabric.isInitialized()) {
            val analytics = Answers.getInstance()
            val event = CustomEvent("Pro Dialog opened")
            event.putCustomAttribute("Country", activity!!.resources.configuration.locale.displayCountry)
            // Source is the tag the dialog was shown with.
            event.putCustomAttribute("Source", tag)
            analytics.logCustom(event)
        }

        // reset the dialog counter
        SettingsStore.getInstance(context).preferences.edit().putInt("proDialogCounter", 0).apply()

        val mainActivity = activity!!
        builder = AlertDialog.Builder(mainActivity)
        builder.setView(dialogView)

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the view already set on the AlertDialog instead of inflating a second one.
        return dialogView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun noOp(b: Boolean) {
        }
    }

    interface DialogCallback
}
