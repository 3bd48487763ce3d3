package app.billing;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.achievements.HomeFragment;

import com.kaifahesh.apk.R;

/**
 * Class that manages displaying fragments in the fragment container
 */
public class FragmentNavigator {

    public final FragmentManager fragmentManager;

    public FragmentNavigator(FragmentManager supportFragmentManager) {
        this.fragmentManager = supportFragmentManager;
    }

    /**
     * Shows {@link HomeFragment} when there is no saved state
     *
     * @param savedInstanceState saved instance state, or null
     */
    public void showInitialFragment(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Skipped on restore because the saved fragment comes back in the container; replacing
            // it would create another one.
            replaceFragment(HomeFragment.class);
        }

    }

    /**
     * Displays required fragment with slide animation, except HomeFragment,
     * which is displayed without animation
     *
     * @param fragmentClass fragment to be replaced by current fragment
     */
    public void replaceFragment(Class<? extends Fragment> fragmentClass) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The check is an exact class match, so a HomeFragment subclass would still be animated.
        if (!fragmentClass.equals(HomeFragment.class)) {
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        try {
            // The tag is the class name, which isFragmentShown uses for lookup. Both must stay in
            // sync.
            ft.replace(R.id.fragment_container, fragmentClass.newInstance(),
                    fragmentClass.getName());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like {@link #replaceFragment(Class)}, but always animated, and adds {@link Bundle} to Fragment
     *
     * @param fragmentClass  fragment to be replaced by current fragment
     * @param fragmentBundle {@link Bundle} to be added to new Fragment
     */
    public void replaceFragmentWithArgs(Class<? extends Fragment> fragmentClass,
                                        Bundle fragmentBundle) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        try {
            Fragment fragment = fragmentClass.newInstance();
            // Arguments are set before the transaction, while the fragment is not yet attached.
            fragment.setArguments(fragmentBundle);
            ft.replace(R.id.fragment_container, fragment,
                    fragmentClass.getName());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method checks if specified fragment is currently displayed, but also if it has windowToken,
     * so we'll know that the fragment is visible to user
     *
     * @param fragmentClass {@link Class} of fragment that is necessary to check
     * @return true if fragment is displayed and visible to user, or false
     */
    public boolean isFragmentShown(Class<? extends Fragment> fragmentClass) {
        // The lookup by tag finds only fragments added with their class name as tag, as this class
        // does.
        if (fragmentManager.findFragmentByTag(fragmentClass.getName()) != null) {
            Fragment visibleFragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
            // It also needs a window token and VISIBLE state, so an added fragment whose view is
            // detached from the window reports false.
            return visibleFragment.isAdded() && !visibleFragment.isHidden()
                    && visibleFragment.getView() != null
                    && visibleFragment.getView().getWindowToken() != null
                    && visibleFragment.getView().getVisibility() == View.VISIBLE;
        }
        return false;
    }
}
