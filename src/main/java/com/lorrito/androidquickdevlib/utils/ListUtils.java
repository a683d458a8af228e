package com.lorrito.androidquickdevlib.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public interface SearchFilter<T> {
        boolean isMatch(T object);
    }

    /**
     * A new list holding the items that match, in their order.
     */
    public static <T> List<T> searchItems(List<T> list, SearchFilter<T> filter) {
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (filter.isMatch(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
