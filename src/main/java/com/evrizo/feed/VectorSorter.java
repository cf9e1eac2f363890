package com.evrizo.feed;

import com.evrizo.main.ui.SortedEntry;
import com.evrizo.main.ui.VideoEntry;

import java.util.Vector;

public final class VectorSorter {

    //sort strings
    public static void sortStrings(Vector vector, int i, int i1, boolean bool) {
        if (i >= i1) {
            return;
        }
        swap(vector, i, (i + i1) / 2);

        int low = i;

        for (int j = i + 1; j <= i1; j++) {
            String s1 = (String) vector.elementAt(j);
            String s2 = (String) vector.elementAt(i);
            if (bool && s1.toUpperCase().compareTo(s2.toUpperCase()) < 0) {
                swap(vector, ++low, j);
            } else {
                if (!bool && s1.toUpperCase().compareTo(s2.toUpperCase()) > 0) {
                    swap(vector, ++low, j);
                }
            }
        }
        swap(vector, i, low);
        sortStrings(vector, i, low - 1, bool);
        sortStrings(vector, low + 1, i1, bool);
    }

    private static void swap(Vector vector, int low, int j) {
        Object temp = vector.elementAt(low);
        vector.setElementAt(vector.elementAt(j), low);
        vector.setElementAt(temp, j);
    }

    //sort model entries by priority
    public static void sortByPriority(Vector vector, int i, int i1, boolean bool) {
        if (i >= i1) {
            return;
        }
        swap(vector, i, (i + i1) / 2);
        int k = i;
        for (int l = i + 1; l <= i1; l++) {
            SortedEntry vEntry1 =
                    (SortedEntry) vector.elementAt(l);
            SortedEntry vEntry2 =
                    (SortedEntry) vector.elementAt(i);
            if (bool && vEntry1.compareByPriority(vEntry2) < 0) {
                swap(vector, ++k, l);
            } else {
                if (!bool && vEntry1.compareByPriority(vEntry2) > 0) {
                    swap(vector, ++k, l);
                }
            }
        }
        swap(vector, i, k);
        sortByPriority(vector, i, k - 1, bool);
        sortByPriority(vector, k + 1, i1, bool);
    }

    //sort videos by sort key
    public static void sortBySortKey(Vector vector, int i, int i1, boolean bool) {
        if (i >= i1) {
            return;
        }
        swap(vector, i, (i + i1) / 2);
        int k = i;
        for (int l = i + 1; l <= i1; l++) {
            VideoEntry vEntry1 =
                    (VideoEntry) vector.elementAt(l);
            VideoEntry vEntry2 =
                    (VideoEntry) vector.elementAt(i);
            if (bool && vEntry1.compareBySortKey(vEntry2) < 0) {
                swap(vector, ++k, l);
            } else {
                if (!bool && vEntry1.compareBySortKey(vEntry2) > 0) {
                    swap(vector, ++k, l);
                }
            }
        }
        swap(vector, i, k);
        sortBySortKey(vector, i, k - 1, bool);
        sortBySortKey(vector, k + 1, i1, bool);
    }

    //sort videos by rank
    public static void sortByRank(Vector vector, int i, int i1, boolean bool) {
        if (i >= i1) {
            return;
        }
        swap(vector, i, (i + i1) / 2);
        int k = i;
        for (int l = i + 1; l <= i1; l++) {
            VideoEntry vEntry1 =
                    (VideoEntry) vector.elementAt(l);
            VideoEntry vEntry2 =
                    (VideoEntry) vector.elementAt(i);
            if (bool && vEntry1.compareByRank(vEntry2) < 0) {
                swap(vector, ++k, l);
            } else {
                if (!bool && vEntry1.compareByRank(vEntry2) > 0) {
                    swap(vector, ++k, l);
                }
            }
        }
        swap(vector, i, k);
        sortByRank(vector, i, k - 1, bool);
        sortByRank(vector, k + 1, i1, bool);
    }

    //sort videos by thumbnail
    public static void sortByThumbnail(Vector vector, int i, int i1, boolean bool) {
        if (i >= i1) {
            return;
        }
        swap(vector, i, (i + i1) / 2);
        int k = i;
        for (int l = i + 1; l <= i1; l++) {
            VideoEntry vEntry1 =
                    (VideoEntry) vector.elementAt(l);
            VideoEntry vEntry2 =
                    (VideoEntry) vector.elementAt(i);
            if (bool && vEntry1.compareByThumbnail(vEntry2) < 0) {
                swap(vector, ++k, l);
            } else {
                if (!bool && vEntry1.compareByThumbnail(vEntry2) > 0) {
                    swap(vector, ++k, l);
                }
            }
        }
        swap(vector, i, k);
        sortByThumbnail(vector, i, k - 1, bool);
        sortByThumbnail(vector, k + 1, i1, bool);
    }
}
