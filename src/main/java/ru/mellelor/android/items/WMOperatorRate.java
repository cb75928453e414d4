/*
 * Five star ratings, each tied to an integer score from -2 for one star to 2 for five stars;
 * fromValue turns a score back into its rating.
 */
package ru.mellelor.android.items;

public enum WMOperatorRate {

    WMOperatorRateOneStar(-2),
    WMOperatorRateTwoStars(-1),
    WMOperatorRateThreeStars(0),
    WMOperatorRateFourStars(1),
    WMOperatorRateFiveStars(2);

    private final int value;

    WMOperatorRate(int value) {
        this.value = value;
    }

    /**
     * Linear scan over all five constants; a score outside -2..2, such as 3, throws
     * IllegalArgumentException instead of returning null.
     */
    public static WMOperatorRate fromValue(int value) {
        for (WMOperatorRate rate : WMOperatorRate.values()) {
            if (rate.getValue() == value) {
                return rate;
            }
        }
        throw new IllegalArgumentException("Value should be between -2 and 2 : [ -2, -1 ,0 ,1 ,2 ]");
    }

    public int getValue() {
        return value;
    }
}
