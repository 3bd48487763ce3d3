/*
 * Plain mutable holder for one stored user record. All fields are public, and callers such as
 * saveQuantities and unlockAchievement write them directly before passing the object back for
 * updating.
 */
package app.model;

/**
 * The single userData row: the profile chosen in the intro, the reminder window, the achievement
 * flags, the goal chains and the glass list.
 */
public class UserData {
    /**
     * Stays 0 when the constructor without an id is used.
     */
    public int id;
    public int gender;
    public int weight;
    public String measureUnit;
    public String wakeUpTime;
    public String sleepTime;
    /**
     * Flag string read by withFlag: a '1' at an index marks that achievement as set, and a
     * six-flag string is padded to nine there.
     */
    public String achievements;
    public int currentLongestChain;
    public int bestLongestChain;
    public String quantities;

    public UserData(int id, int gender, int weight, String measureUnit, String wakeUpTime, String sleepTime,
                    String achievements, int currentLongestChain, int bestLongestChain, String quantities) {
        // Delegates all other fields and then sets id, so both constructors fill those fields the
        // same way.
        this(gender, weight, measureUnit, wakeUpTime, sleepTime, achievements, currentLongestChain, bestLongestChain, quantities);
        this.id = id;
    }

    public UserData(int gender, int weight, String measureUnit, String wakeUpTime, String sleepTime,
                    String achievements, int currentLongestChain, int bestLongestChain, String quantities) {
        this.gender = gender;
        this.weight = weight;
        this.measureUnit = measureUnit;
        this.wakeUpTime = wakeUpTime;
        this.sleepTime = sleepTime;
        this.achievements = achievements;
        this.currentLongestChain = currentLongestChain;
        this.bestLongestChain = bestLongestChain;
        this.quantities = quantities;
    }
}
