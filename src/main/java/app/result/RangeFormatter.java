/*
 * Converts between lists of integer indexes and a compact text form in which runs of consecutive
 * values are written as from-to and parts are separated by commas. parseRanges reads what
 * compressRanges writes, so a sorted list without duplicates survives the round trip.
 */
package app.result;

import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

public final class RangeFormatter {

    private RangeFormatter() {}

    // Writes runs of consecutive indexes as "from-to", e.g. [1, 2, 3, 5] -> "1-3,5"
    public static final String compressRanges(List<Integer> indexs) {
        // Null or empty input gives null, not an empty string.
        if (indexs == null || indexs.isEmpty()) {
            return null;
        }
        String onListOfFigures = "";
        Integer rangeEnd = null;
        Integer lastIndex = null;
        for (Integer it : indexs) {
            int index = it.intValue();
            if (lastIndex == null) {
                onListOfFigures = String.valueOf(index);
            } else if (index == lastIndex.intValue() + 1) {
                rangeEnd = index;
            } else {
                // A break in the run closes the pending range, e.g. with "1" and rangeEnd 3 a
                // following 5 gives "1-3,5"; a repeated or falling value also starts a new part,
                // so [2, 2] gives "2,2".
                onListOfFigures = appendIndex(formatWithSuffix(onListOfFigures, rangeEnd), index);
                rangeEnd = null;
            }
            lastIndex = index;
        }
        return formatWithSuffix(onListOfFigures, rangeEnd);
    }

    private static final String appendIndex(String text, int index) {
        return text + "," + index;
    }

    private static final String formatWithSuffix(String text, Integer lastIndex) {
        return lastIndex != null ? text + "-" + lastIndex : text;
    }

    public static final ArrayList<Integer> parseRanges(String value) {
        if (value == null) {
            return null;
        }
        ArrayList indexesFigures = new ArrayList();
        // An empty string gives an empty list, while null gives null.
        if (value.length() == 0) {
            return indexesFigures;
        }
        for (String part : (List<String>) StringsKt.split(value, new String[]{","}, false, 0)) {
            Iterable<String> bounds = (Iterable<String>) StringsKt.split(part, new String[]{"-"}, false, 0);
            ArrayList result = new ArrayList();
            for (String bound : bounds) {
                Integer intOrNull = StringsKt.toIntOrNull(bound);
                if (intOrNull != null) {
                    result.add(intOrNull);
                }
            }
            if (result.size() == 1) {
                indexesFigures.add(result.get(0));
            } else {
                // Only the first two bounds are used, and a start above the end makes an empty
                // IntRange, so "5-3" adds nothing.
                CollectionsKt.addAll(indexesFigures, new IntRange(((Number) result.get(0)).intValue(), ((Number) result.get(1)).intValue()));
            }
        }
        return indexesFigures;
    }

    public static final RangeFormatter INSTANCE = new RangeFormatter();
}
