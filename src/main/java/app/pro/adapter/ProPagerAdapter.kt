/*
 * Supplies the five pages of the pro upgrade pager: the price cover at position 0, then four
 * feature pages built by ProPageFragment.newInstance from a matching image, title and message
 * resource.
 */
package app.pro.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.achievements.ProCoverFragment
import app.achievements.ProPageFragment
import com.kaifahesh.apk.R

class ProPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return 5
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so each
     * call returns a fresh instance. Any position other than 0 to 4 gets a page from pro0 and the
     * _0 strings.
     */
    override fun getItem(position: Int): Fragment {
        val fragment: Fragment
        when (position) {
            0 -> fragment = ProCoverFragment()
            1 -> fragment = ProPageFragment.newInstance(R.drawable.pro1,
                    R.string.dialog_pro_features_title_1, R.string.dialog_pro_features_msg_1)
            2 -> fragment = ProPageFragment.newInstance(R.drawable.pro2,
                    R.string.dialog_pro_features_title_2, R.string.dialog_pro_features_msg_2)
            3 -> fragment = ProPageFragment.newInstance(R.drawable.pro3,
                    R.string.dialog_pro_features_title_3, R.string.dialog_pro_features_msg_3)
            4 -> fragment = ProPageFragment.newInstance(R.drawable.pro4,
                    R.string.dialog_pro_features_title_4, R.string.dialog_pro_features_msg_4)
            else -> fragment = ProPageFragment.newInstance(R.drawable.pro0,
                    R.string.dialog_pro_features_title_0, R.string.dialog_pro_features_msg_0)
        }

        return fragment
    }
}
