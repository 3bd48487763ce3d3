package app.billing;

import android.content.res.Resources;

import com.kaifahesh.apk.R;

/**
 * Six levels, each covering values above the previous threshold up to and including its own.
 */
public class LevelUtil {
    /**
     * Thresholds must stay ascending, since every method tests them in this order.
     */
    public static int level1Threshold = 5000;
    public static int level2Threshold = 15000;
    public static int level3Threshold = 50000;
    public static int level4Threshold = 150000;
    public static int level5Threshold = 500000;
    public static int level6Threshold = 1500000;

    /**
     * Gets the current progress, in percent, of the position of the integer value
     * in the region defined by the thresholds.
     * Example: a value of 7000 would give (7000-5000)/(15000-5000) == 0.2 == 20%
     *
     * @param statValue the actual value
     * @return the current level's progress in percent
     */
    public static int getLevelProgress(int statValue) {
        // Upper bounds are inclusive: 5000 gives 100% of level 1 and 5001 gives 0% of level 2.
        long progress;
        if (statValue <= level1Threshold) {
            // Level 1 starts at zero, so 0 gives 0% and a negative value gives a negative
            // percentage.
            progress = Math.round(((double) statValue / (double) getLevelMax(statValue)) * 100);
        } else if (statValue <= level2Threshold) {
            progress = Math.round(((double) (statValue - level1Threshold) /
                    (double) (getLevelMax(statValue) - level1Threshold)) * 100);
        } else if (statValue <= level3Threshold) {
            // For example, 30000 gives (30000-15000)/(50000-15000) ≈ 0.4286, rounded to 43.
            progress = Math.round(((double) (statValue - level2Threshold) /
                    (double) (getLevelMax(statValue) - level2Threshold)) * 100);
        } else if (statValue <= level4Threshold) {
            progress = Math.round(((double) (statValue - level3Threshold) /
                    (double) (getLevelMax(statValue) -  level3Threshold)) * 100);
        } else if (statValue <= level5Threshold) {
            progress = Math.round(((double) (statValue - level4Threshold) /
                    (double) (getLevelMax(statValue) -  level4Threshold)) * 100);
        } else {
            // The last level has no cap: 2000000 gives (2000000-500000)/(1500000-500000) = 1.5,
            // which is 150.
            progress = Math.round(((double) (statValue - level5Threshold) /
                    (double) (getLevelMax(statValue) -  level5Threshold)) * 100);
        }
        return (int) progress;
    }

    /**
     * @param statValue an integer value corresponding to a certain level
     * @return the maximum of the level corresponding to the given integer
     */
    public static int getLevelMax(int statValue) {
        if (statValue <= level1Threshold) {
            return level1Threshold;
        }
        if (statValue <= level2Threshold) {
            return level2Threshold;
        }
        if (statValue <= level3Threshold) {
            return level3Threshold;
        }
        if (statValue <= level4Threshold) {
            return level4Threshold;
        }
        if (statValue <= level5Threshold) {
            return level5Threshold;
        }
        // Every value above level5Threshold reports level6Threshold, even one past it.
        return level6Threshold;
    }

    /**
     * Gets a level title from a hard-coded list depending on the statValue and the defined
     * level thresholds.
     *
     * @param statValue the statistic for which the title will be expressed
     * @return the title of the level
     */
    public static String getLevelTitle(Resources res, int statValue) {
        // Uses the same inclusive bounds as getLevelMax, so title and maximum always name the same
        // level.
        if (statValue <= level1Threshold) {
            return res.getString(R.string.level1_title);
        }

        if (statValue <= level2Threshold) {
            return res.getString(R.string.level2_title);
        }

        if (statValue <= level3Threshold) {
            return res.getString(R.string.level3_title);
        }

        if (statValue <= level4Threshold) {
            return res.getString(R.string.level4_title);
        }

        if (statValue <= level5Threshold) {
            return res.getString(R.string.level5_title);
        }

        return res.getString(R.string.level6_title);
    }
}
