/*
 * In-place quicksorts over the inclusive range from..to of a Vector, one per ordering:
 * case-insensitive strings, SortedEntry priority, and VideoEntry sort key, views and thumbnail.
 * Each moves the middle element to from as pivot, gathers the elements ordered before it into
 * from+1..low, then swaps the pivot to low and recurses on both sides. Callers pass 0 and
 * size()-1; an empty or one-element range returns at once. Equal elements may change their
 * relative order.
 */
package com.evrizo.feed;

import com.evrizo.main.ui.SortedEntry;
import com.evrizo.main.ui.VideoEntry;

import java.util.Vector;

public final class VectorSorter {

    //sort strings
    public static void sortStrings(Vector vector, int from, int to, boolean ascending) {
        // Also covers an empty Vector, where to is -1.
        if (from >= to) {
            return;
        }
        // A middle pivot keeps recursion shallow on input that is already sorted.
        swap(vector, from, (from + to) / 2);

        int low = from;

        // Example, ascending ["b","C","a"] over 0..2: "C" is swapped to the front giving [C,b,a];
        // b and a both compare below C, so low reaches 2; the final swap gives [a,b,C], and 0..1
        // is already in order.
        for (int j = from + 1; j <= to; j++) {
            String text = (String) vector.elementAt(j);
            // Re-read each pass but still the pivot, because swaps in the loop only touch from+1
            // onward.
            String pivot = (String) vector.elementAt(from);
            if (ascending && text.toUpperCase().compareTo(pivot.toUpperCase()) < 0) {
                // low marks the end of the block that sorts before the pivot; elements equal to it
                // stay to its right.
                swap(vector, ++low, j);
            } else {
                if (!ascending && text.toUpperCase().compareTo(pivot.toUpperCase()) > 0) {
                    // Descending flips the test, so elements greater than the pivot move left.
                    swap(vector, ++low, j);
                }
            }
        }
        // The pivot lands in its final place, so neither recursive call includes it.
        swap(vector, from, low);
        sortStrings(vector, from, low - 1, ascending);
        sortStrings(vector, low + 1, to, ascending);
    }

    /**
     * Exchanges two positions; called with equal indexes when an element already sits in place.
     */
    private static void swap(Vector vector, int low, int j) {
        Object temp = vector.elementAt(low);
        vector.setElementAt(vector.elementAt(j), low);
        vector.setElementAt(temp, j);
    }

    //sort model entries by priority
    public static void sortByPriority(Vector vector, int from, int to, boolean ascending) {
        if (from >= to) {
            return;
        }
        swap(vector, from, (from + to) / 2);
        int low = from;
        for (int j = from + 1; j <= to; j++) {
            SortedEntry entry =
                    (SortedEntry) vector.elementAt(j);
            SortedEntry pivot =
                    (SortedEntry) vector.elementAt(from);
            // Same scheme as sortStrings, ordered by compareByPriority.
            if (ascending && entry.compareByPriority(pivot) < 0) {
                swap(vector, ++low, j);
            } else {
                if (!ascending && entry.compareByPriority(pivot) > 0) {
                    swap(vector, ++low, j);
                }
            }
        }
        swap(vector, from, low);
        sortByPriority(vector, from, low - 1, ascending);
        sortByPriority(vector, low + 1, to, ascending);
    }

    //sort videos by sort key
    public static void sortBySortKey(Vector vector, int from, int to, boolean ascending) {
        if (from >= to) {
            return;
        }
        swap(vector, from, (from + to) / 2);
        int low = from;
        for (int j = from + 1; j <= to; j++) {
            VideoEntry entry =
                    (VideoEntry) vector.elementAt(j);
            VideoEntry pivot =
                    (VideoEntry) vector.elementAt(from);
            // Same scheme, ordered by compareBySortKey.
            if (ascending && entry.compareBySortKey(pivot) < 0) {
                swap(vector, ++low, j);
            } else {
                if (!ascending && entry.compareBySortKey(pivot) > 0) {
                    swap(vector, ++low, j);
                }
            }
        }
        swap(vector, from, low);
        sortBySortKey(vector, from, low - 1, ascending);
        sortBySortKey(vector, low + 1, to, ascending);
    }

    //sort videos by rank
    public static void sortByRank(Vector vector, int from, int to, boolean ascending) {
        if (from >= to) {
            return;
        }
        swap(vector, from, (from + to) / 2);
        int low = from;
        for (int j = from + 1; j <= to; j++) {
            VideoEntry entry =
                    (VideoEntry) vector.elementAt(j);
            VideoEntry pivot =
                    (VideoEntry) vector.elementAt(from);
            // Same scheme, ordered by compareByViews.
            if (ascending && entry.compareByViews(pivot) < 0) {
                swap(vector, ++low, j);
            } else {
                if (!ascending && entry.compareByViews(pivot) > 0) {
                    swap(vector, ++low, j);
                }
            }
        }
        swap(vector, from, low);
        sortByRank(vector, from, low - 1, ascending);
        sortByRank(vector, low + 1, to, ascending);
    }

    //sort videos by thumbnail
    public static void sortByThumbnail(Vector vector, int from, int to, boolean ascending) {
        if (from >= to) {
            return;
        }
        swap(vector, from, (from + to) / 2);
        int low = from;
        for (int j = from + 1; j <= to; j++) {
            VideoEntry entry =
                    (VideoEntry) vector.elementAt(j);
            VideoEntry pivot =
                    (VideoEntry) vector.elementAt(from);
            // Same scheme, ordered by compareByThumbnail.
            if (ascending && entry.compareByThumbnail(pivot) < 0) {
                swap(vector, ++low, j);
            } else {
                if (!ascending && entry.compareByThumbnail(pivot) > 0) {
                    swap(vector, ++low, j);
                }
            }
        }
        swap(vector, from, low);
        sortByThumbnail(vector, from, low - 1, ascending);
        // Recursion depth grows with how unevenly each pivot splits its range.
        sortByThumbnail(vector, low + 1, to, ascending);
    }
}
