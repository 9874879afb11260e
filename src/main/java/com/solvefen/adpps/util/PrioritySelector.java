/*
 * Picks the indexes of the largest values in a priority list.
 */
package com.solvefen.adpps.util;

import java.util.ArrayList;
import java.util.List;

public final class PrioritySelector {
    private PrioritySelector() {
    }

    /**
     * The indexes of the highest priorities, highest first and ties in list order, count at most.
     */
    public static int[] select(List<Integer> priorities, Integer count) {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < priorities.size(); i++)
            indexes.add(i);
        // List.sort is stable, so equal priorities keep index order: [2, 5, 5, 1] with count 3
        // gives [1, 2, 0].
        indexes.sort((a, b) -> Integer.compare(priorities.get(b), priorities.get(a)));
        // A count above the list size is capped, so an empty list gives an empty array.
        int size = Math.min(count, indexes.size());
        int[] picked = new int[size];
        for (int i = 0; i < size; i++)
            picked[i] = indexes.get(i);
        return picked;
    }
}
