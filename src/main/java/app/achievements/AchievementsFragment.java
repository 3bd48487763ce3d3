/*
 * Builds the achievements screen: a grid of badges whose taps show their descriptions, a level
 * card driven by the all-time drunk total, an optional rating card and an ad container.
 * onCreateView inflates the layout, reads the "snack" argument into showSnack, fills and colors
 * the badges, then sets the level value, progress, image and title. onActivityCreated runs after
 * onCreateView, so showSnack is already set when it decides whether to request an ad. onResume
 * runs on every resume and collapses the ad container once the pro unlock is purchased.
 */
package app.achievements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.billing.LevelUtil;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.dialog.RateAppDialog;
import app.dialog.SuggestionsDialog;
import app.model.UserData;
import app.ui.BadgeHelper;

import common.util.DateUtils2;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.kaifahesh.apk.R;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class AchievementsFragment extends Fragment {

    /**
     * Read from the "snack" argument. When true, the rating card is shown and
     * onActivityCreated(Bundle) requests no ad.
     */
    public Boolean showSnack = false;

    /**
     * Checked on each resume, so a purchase made while this fragment was paused still hides the
     * ad. Setting the height to 0 and hiding the container both relies on getView() being
     * non-null, which holds because onCreateView always returns a view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(SettingsStore.getInstance(getContext()).isProUnlockPurchased()) {
            getView().findViewById(R.id.ad_container).getLayoutParams().height = 0;
            getView().findViewById(R.id.ad_container).setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields false; with no arguments at all, showSnack keeps its field
            // default of false.
            showSnack = bundle.getBoolean("snack", false);
        }
        final SettingsStore settings = SettingsStore.getInstance(view.getContext());

        // load badges and fill them with data
        GridLayout gl = view.findViewById(R.id.badge_grid_layout);
        BadgeHelper.ToastClickListener bl;
        BadgeHelper bh = new BadgeHelper();
        // Needs the grid to hold at least badgeCount children, each a LinearLayout containing
        // badge_image and badge_text. Index i gets the resources numbered i+1, so i = 0 uses ach1
        // and badge1_*. Any index past 8 falls to the default branch and is left unset.
        for (int i = 0; i < BadgeHelper.badgeCount; i++) {
            LinearLayout ll = (LinearLayout) gl.getChildAt(i);
            ImageView iv = ll.findViewById(R.id.badge_image);
            TextView tv = ll.findViewById(R.id.badge_text);
            Context context = gl.getContext();
            // ss is only read by cases 4 and 7, which put the drink target into their
            // descriptions.
            SettingsStore ss = SettingsStore.getInstance(context);
            switch (i) {
                case 0:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach1));
                    tv.setText(R.string.badge1_title);
                    // The inner-class form bh.new binds every listener to the same BadgeHelper
                    // instance. The toast text is fixed now, when the listener is built.
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge1_desc));
                    ll.setOnClickListener(bl);
                    break;
                case 1:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach2));
                    tv.setText(R.string.badge2_title);
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge2_desc));
                    ll.setOnClickListener(bl);
                    break;
                case 2:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach3));
                    tv.setText(R.string.badge3_title);
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge3_desc));
                    ll.setOnClickListener(bl);
                    break;
                case 3:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach4));
                    tv.setText(R.string.badge4_title);
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge4_desc));
                    ll.setOnClickListener(bl);
                    break;
                case 4:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach5));
                    tv.setText(R.string.badge5_title);
                    // The description ends with a space, the current drink target, then the unit
                    // label with no space before it. A target of 2000 gives "<badge5_desc>
                    // 2000<label>".
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge5_desc) + " " + ss.getDrinkTarget() + Quantities.getMeasureUnitLabel(context, 2));
                    ll.setOnClickListener(bl);
                    break;
                case 5:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach6));
                    tv.setText(R.string.badge6_title);
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge6_desc));
                    ll.setOnClickListener(bl);
                    break;
                case 6:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach7));
                    tv.setText(R.string.badge7_title);
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge7_desc));
                    ll.setOnClickListener(bl);
                    break;
                case 7:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach8));
                    tv.setText(R.string.badge8_title);
                    // Uses the same target-and-unit suffix as case 4, read when the view is built.
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge8_desc) + " " + ss.getDrinkTarget() + Quantities.getMeasureUnitLabel(context, 2));
                    ll.setOnClickListener(bl);
                    break;
                case 8:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ach9));
                    tv.setText(R.string.badge9_title);
                    bl = bh.new ToastClickListener(ll,
                            context.getString(R.string.badge9_desc));
                    ll.setOnClickListener(bl);
                    break;
                default:
                    break;
            }
        }

        //set views
        TextView atValue = view.findViewById(R.id.achievements_level_value);
        ImageView atImage = view.findViewById(R.id.achievements_level_image);
        TextView atName = view.findViewById(R.id.achievements_level_name);
        ProgressBar atPb = view.findViewById(R.id.achievements_level_progress_bar);

        //get actualData and achievementsList saved in ViewModel
        UserData ud = androidx.lifecycle.ViewModelProviders.of(this).get(UserDataViewModel.class).loadUserData();

        // Badge colors come from the view model's UserData when it loads. A null result falls back
        // to the achievements list stored in settings.
        if (ud != null) {
            new BadgeHelper().updateBadgeColors(gl, ud.achievements);
        } else {
            new BadgeHelper().updateBadgeColors(gl, settings.getAchievementsList());
        }
        //set level views
        int allTimeDrunkValue = settings.getAllTimeDrunkValue();
        // allTimeDrunkValue stays in millilitres for all level math: thresholds, getLevelMax and
        // getLevelProgress. allTimeValue is only for display and is converted to ounces when ml
        // units are off.
        int allTimeValue = allTimeDrunkValue;
        if(!settings.isMlUnits()) {
            allTimeValue = settings.mlToOunces(allTimeValue);
        }

        // max value of the current level
        int allTimeMax = settings.isMlUnits() ? LevelUtil.getLevelMax(allTimeDrunkValue)
                : settings.mlToOunces(LevelUtil.getLevelMax(allTimeDrunkValue));

        // Shows "current/max" followed by the unit label, formatted with the default locale. In ml
        // units, a total of 1200 and a level max of 2000 give "1200/2000" plus the label.
        atValue.setText(String
                .format(Locale.getDefault(),"%d", allTimeValue) + "/" +
                String.format(Locale.getDefault(), "%d", allTimeMax) +
                Quantities.getMeasureUnitLabel(getContext(), 2));

        //progress value
        atPb.setProgress(LevelUtil.getLevelProgress(allTimeDrunkValue));

        //level imgResource
        Context context = view.getContext();
        // The chain picks the first threshold the millilitre total does not exceed. A total equal
        // to a threshold therefore gets that lower level's image, and anything above
        // level5Threshold shows level 6.
        if (allTimeDrunkValue <= LevelUtil.level1Threshold) {
            atImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_level1));
        } else if (allTimeDrunkValue <= LevelUtil.level2Threshold) {
            atImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_level2));
        } else if (allTimeDrunkValue <= LevelUtil.level3Threshold) {
            atImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_level3));
        } else if (allTimeDrunkValue <= LevelUtil.level4Threshold) {
            atImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_level4));
        } else if (allTimeDrunkValue <= LevelUtil.level5Threshold) {
            atImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_level5));
        } else {
            atImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_level6));
        }

        //level name
        atName.setText(LevelUtil.getLevelTitle(getResources(), allTimeDrunkValue));

        // The rating card appears only when the "showRatingEnabled" preference is true (it
        // defaults to true) and the "snack" argument was true.
        if (SettingsStore.getInstance(view.getContext()).preferences
                .getBoolean("showRatingEnabled", true)) {
            if(showSnack) {
                view.findViewById(R.id.rating_card).setVisibility(View.VISIBLE);
                // The no-argument Handler posts to the current thread's looper, here the main
                // thread. After 500 ms it scrolls the ScrollView toward its bottom.
                new Handler().postDelayed(() -> {
                    ScrollView sv = view.findViewById(R.id.scroll_view);
                    sv.smoothScrollTo(0, sv.getBottom());
                }, 500);

                RatingBar ratingBar = view.findViewById(R.id.ratingBar);
                DateUtils2.tintRatingBar(ratingBar);
                // Acts on a rating change only while MainActivity.isInForeground is true. Exactly
                // 5 stars opens RateAppDialog; any other value opens SuggestionsDialog. The card
                // is then hidden, so a change made while in the background leaves the card up.
                ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                    if (MainActivity.isInForeground) {
                        if(rating == 5f) {
                            // The dialog is skipped when getActivity() is null or finishing.
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                RateAppDialog dialog = new RateAppDialog();
                                dialog.show(getActivity().getSupportFragmentManager(), null);
                            }
                        } else {
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                SuggestionsDialog dialog = new SuggestionsDialog();
                                dialog.show(getActivity().getSupportFragmentManager(), null);
                            }
                        }
                        // The event is logged only when Fabric is initialized, with the star count
                        // as text.
                        if(Fabric.isInitialized()) {
                            Answers analytics = Answers.getInstance();
                            CustomEvent event = new CustomEvent("Rated in Achievements");
                            // String concatenation of a float gives text such as "4.0" for four
                            // stars.
                            String stars = "" + rating;
                            event.putCustomAttribute("Stars", stars);
                            analytics.logCustom(event);
                        }
                        // Inside the listener, getView() returns the same view that onCreateView
                        // built and returned.
                        getView().findViewById(R.id.rating_card).setVisibility(View.GONE);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Requests an ad only for users without the pro unlock, and only when the rating card is not
     * shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!SettingsStore.getInstance(getContext()).isProUnlockPurchased() && !showSnack) {
            DateUtils2.addAdView(getView().findViewById(R.id.ad_container), "ca-app-pub-0000000000000000/0000000000", false);
        }
    }
}
