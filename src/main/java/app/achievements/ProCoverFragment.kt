package app.achievements

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.billing.SettingsStore
import com.kaifahesh.apk.R

class ProCoverFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val settings = SettingsStore.getInstance(context)
        // Inflate the layout for this fragment
        val proCoverView = inflater.inflate(R.layout.fragment_pro_cover, container, false)
        // Shows the stored currentPrice, or "N/A" when none is saved.
        proCoverView.findViewById<TextView>(R.id.price_now)!!.text = settings.preferences.getString("currentPrice", "N/A")
        // The sale block appears only when basePrice is known and differs from currentPrice.
        // Example: basePrice "3.99" against currentPrice "1.99" shows 3.99 struck through. Equal
        // strings keep it hidden; the comparison is on the raw strings.
        if((settings.basePrice != "N/A") && (settings.basePrice != settings.preferences.getString("currentPrice", "N/A"))) {
            run {
                proCoverView.findViewById<TextView>(R.id.sale_text)!!.visibility = View.VISIBLE
                proCoverView.findViewById<TextView>(R.id.price_before)!!.visibility = View.VISIBLE
                proCoverView.findViewById<TextView>(R.id.price_before)!!.text = settings.basePrice
                proCoverView.findViewById<TextView>(R.id.price_before)!!.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        return proCoverView
    }

}
