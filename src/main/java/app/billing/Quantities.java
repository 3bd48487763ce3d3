/*
 * Manages the list of drink quantity presets, kept as one comma-separated string of millilitre
 * integers in SettingsStore. The add and remove helpers take the raw string and return a new one,
 * parsed to integers and sorted ascending, for the caller to store. The readers split the stored
 * string and convert each entry to ounces through SettingsStore.mlToOunces when isMlUnits is
 * false. getQuantityLabel, getQuantityIndex and getAdjacentQuantity all index the same split list,
 * and one position past the end stands for the add-new button.
 */
package app.billing;

import android.content.Context;

import common.support.util.helpers.MessageHelper;

import com.kaifahesh.apk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class Quantities {

    /**
     * Fallback that SettingsStore.getQuantities returns when nothing has been stored.
     * hasAtLeastThreeCustomQuantities treats these same five values as the non-custom ones.
     */
    public static String defaultQuantities = "100,200,300,400,500";

    /**
     * Appends newSize and returns the list re-serialized in ascending numeric order, keeping
     * duplicates. For example, "100,500" plus "250" gives "100,250,500". Every entry must parse as
     * an int, or Integer.parseInt throws NumberFormatException.
     */
    public static String addQuantity(String rawCustomQuantities, String newSize) {
        ArrayList<String> customValuesList = new ArrayList<>();

        // An empty string would split into one empty entry that parseInt rejects, so an empty list
        // starts with no entries instead.
        if (!rawCustomQuantities.equals("")) {
            String[] splittedArray = rawCustomQuantities.split(",");
            // The list is copied into an ArrayList because the one from Arrays.asList is
            // fixed-size and add would throw on it.
            customValuesList = new ArrayList<String>(Arrays.asList(splittedArray));
        }

        customValuesList.add(newSize);

        ArrayList<Integer> intValues = new ArrayList();
        for (String string : customValuesList) {
            intValues.add(Integer.parseInt(string));
        }
        // Sorting as integers rather than strings keeps "50" before "100".
        Collections.sort(intValues);

        StringBuilder sb = new StringBuilder();

        for (Iterator iterator = intValues.iterator(); iterator.hasNext();) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Checks if quantities contains at least 3 custom (not from platform's 100;200 etc...) values
     */
    public static boolean hasAtLeastThreeCustomQuantities(SettingsStore settings, String quantities) {
        // Each entry and each default goes through convertQuantity, so in ounce mode the
        // comparison happens after rounding. For example, 101 ml becomes 3 oz, the same as 100 ml,
        // and is treated as a default. A repeated custom value is counted every time it appears.
        String[] splittedArray = quantities.split(",");

        int counter = 0;
        for(String quantity : splittedArray) {
            quantity = convertQuantity(settings, quantity);
            if (quantity.equals(convertQuantity(settings, "100")) ||
                    quantity.equals(convertQuantity(settings, "200")) ||
                    quantity.equals(convertQuantity(settings, "300")) ||
                    quantity.equals(convertQuantity(settings, "400")) ||
                    quantity.equals(convertQuantity(settings, "500"))) {
                continue;
            }
            counter ++;
        }

        return counter >= 3;
    }

    /**
     * Builds the button text for a slot: the entry at position in the display unit, followed by
     * the unit part from getMeasureUnitLabel(context, 2). A position at or past the end, or an
     * empty list, gives the add-new text, which getQuantityIndex maps back to the list length.
     */
    public static String getQuantityLabel(Context context, int position) {
        SettingsStore settings = SettingsStore.getInstance(context);
        String[] splittedArray = settings.getQuantities().split(",");
        ArrayList<String> quantities = new ArrayList<String>(Arrays.asList(splittedArray));

        // The isEmpty test is needed because an empty string splits into one empty entry, so
        // checking size alone would report a slot at position 0.
        if (settings.getQuantities().isEmpty() || quantities.size() <= position) {
            return context.getString(R.string.add_new_button_text);
        }

        String selectedValueString = settings.isMlUnits() ? quantities.get(position) :
                String.valueOf(settings.mlToOunces(Integer.parseInt(quantities.get(position))));

        return MessageHelper.startBuilder(selectedValueString).
                append(getMeasureUnitLabel(context, 2)).toString();
    }

    /**
     * Removes the entry at pos, counted in the raw list before sorting, and returns the rest
     * sorted ascending. A pos of -1 only re-sorts the list. A pos outside the list makes
     * ArrayList.remove throw IndexOutOfBoundsException.
     */
    public static String removeQuantity(String rawCustomQuantities, int pos) {
        String[] splittedArray = rawCustomQuantities.split(",");
        ArrayList<String> customValuesList = new ArrayList<String>(Arrays.asList(splittedArray));

        if (pos != -1) {
            customValuesList.remove(pos);
        }

        ArrayList<Integer> intValues = new ArrayList();
        for (String string : customValuesList) {
            intValues.add(Integer.parseInt(string));
        }
        Collections.sort(intValues);

        StringBuilder sb = new StringBuilder();

        for (Iterator iterator = intValues.iterator(); iterator.hasNext();) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * deletedQuantity is in the display unit, and each stored entry is converted the same way
     * before comparing. For example, in ounce mode 300 ml is compared as "10".
     */
    public static boolean containsQuantity(String quantities, String deletedQuantity, SettingsStore settings) {
        String[] splittedArray = quantities.split(",");
        for(String quantity : splittedArray) {
            // Empty entries stay "" because parseInt would throw on them.
            if (!quantity.isEmpty() && !settings.isMlUnits()) {
                quantity = String.valueOf(settings.mlToOunces(Integer.parseInt(quantity)));
            }
            if (quantity.equals(deletedQuantity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a stored millilitre string to the display unit; in ounce mode "500" becomes "17"
     * (500 / 29.574 ≈ 16.9). In ounce mode the input must parse as an int.
     */
    public static String convertQuantity(SettingsStore settings, String quantity) {
        return settings.isMlUnits() ? quantity : String.valueOf(settings.mlToOunces(Integer.parseInt(quantity)));
    }

    /**
     * Returns the entry after or before the last-used index, wrapping at both ends, in the display
     * unit. With "100,200,300" and index 2, next gives index 3, which wraps to "100". With index
     * 0, previous gives -1, which wraps to "300". The stored index is only read, never updated
     * here.
     */
    public static String getAdjacentQuantity(SettingsStore settings, boolean next) {
        String[] quantities = settings.getQuantities().split(",");

        int adjacentIndex = next ? settings.getLastUsedQuantityIndex() + 1 : settings.getLastUsedQuantityIndex() - 1;
        String adjacentQuantity = adjacentIndex >= quantities.length ?
                // in case if next quantity is outside of range - get first of available quantities
                quantities[0] :
                // in case if previous quantity is outside of range - get last of available quantities
                adjacentIndex < 0 ? quantities[quantities.length - 1] :
                        quantities[adjacentIndex];
        // An empty entry, which comes from an empty stored string, is returned as is instead of
        // being parsed.
        adjacentQuantity = settings.isMlUnits() || adjacentQuantity.isEmpty() ? adjacentQuantity : String.valueOf(settings.mlToOunces(Integer.parseInt(adjacentQuantity)));

        return adjacentQuantity;
    }

    /**
     * Maps a displayed value back to its position, and the add-new text maps to the list length.
     * Empty entries are skipped without advancing i. A value with no match returns the count of
     * non-empty entries.
     */
    public static int getQuantityIndex(Context context, String selectedValue) {
        SettingsStore settings = SettingsStore.getInstance(context);
        String[] quantities = settings.getQuantities().split(",");
        if (selectedValue.equals(context.getString(R.string.add_new_button_text))) {
            return quantities.length;
        }
        int i = 0;
        for (String quantity : quantities) {
            if (!quantity.isEmpty()) {
                // Compared in the display unit, matching what getQuantityLabel shows.
                quantity = convertQuantity(settings, quantity);
                if (quantity.equals(selectedValue)) {
                    break;
                }
                i++;
            }
        }
        return i;
    }

    /**
     * An empty string counts as 0 rather than the single empty element that split would give.
     */
    public static int countQuantities(String quantities) {
        if (quantities.isEmpty()) {
            return 0;
        } else {
            String[] splittedArray = quantities.split(",");
            ArrayList<String> quantitiesArray = new ArrayList<String>(Arrays.asList(splittedArray));
            return quantitiesArray.size();
        }

    }

    /**
     * Picks the unit-label resource from the measure-units setting. labelType 2 needs that label
     * to contain ", ", or indexing the split result throws ArrayIndexOutOfBoundsException.
     */
    public static String getMeasureUnitLabel(Context context, int labelType) {
        String measureUnit;
        if (SettingsStore.getInstance(context).getMeasureUnits().equals("kg, ml")) {
            measureUnit = context.getString(R.string.measure_unit_europe);
        } else {
            measureUnit = context.getString(R.string.measure_unit_america);
        }

        // 1: first unit of the label, 2: second unit, anything else: the whole label
        switch (labelType) {
            case 1:
                return measureUnit.split(", ")[0];
            case 2:
                return measureUnit.split(", ")[1];
        }
        return measureUnit;
    }

}
