package app.achievements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.kaifahesh.apk.R

/**
 * A simple [Fragment] subclass.
 * Use the [ProPageFragment.newInstance] method to
 * create an instance of this fragment.
 */
class ProPageFragment : Fragment() {
    /**
     * Resource ids come from the arguments. They stay 0 if the fragment was created without
     * arguments.
     */
    private var imageRes: Int = 0
    private var titleRes: Int = 0
    private var textRes: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val proPageView = inflater.inflate(R.layout.fragment_pro_page, container, false)
        proPageView.findViewById<AppCompatImageView>(R.id.image)!!.setImageResource(imageRes)
        proPageView.findViewById<TextView>(R.id.title)!!.setText(titleRes)
        // setText(0) throws Resources.NotFoundException, so create this fragment only through
        // newInstance.
        proPageView.findViewById<TextView>(R.id.text)!!.setText(textRes)

        return proPageView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Arguments survive recreation by the fragment manager, so reading them here restores the page
     * after rotation or process restore.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageRes = it.getInt("param1")
            titleRes = it.getInt("param2")
            textRes = it.getInt(("param3"))
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param imageResId Image to show
         * @param titleResId Title
         * @param textResId Description
         * @return A new instance of fragment ProPageFragment.
         */
        @JvmStatic
        fun newInstance(imageResId: Int, titleResId: Int, textResId: Int) =
                ProPageFragment().apply {
                    // Keys must match those read in onCreate: param1 is the image, param2 the
                    // title, param3 the message.
                    arguments = Bundle().apply {
                        putInt("param1", imageResId)
                        putInt("param2", titleResId)
                        putInt("param3", textResId)

                    }
                }
    }
}
