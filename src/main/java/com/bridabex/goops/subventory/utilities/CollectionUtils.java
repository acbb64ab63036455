/*
 * Filters or searches any collection with a caller-supplied PredicateBlock, tested on each element
 * in iteration order.
 */
package com.bridabex.goops.subventory.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    /**
     * Always returns a new list in the input order, never a set.
     */
    public static Collection<?> filteredListUsingPredicate(Collection<?> collection, PredicateBlock predicateBlock) {
        List<Object> filteredCollection = new ArrayList<>();
        for (Object object : collection) {
            if (predicateBlock.callback(object)) {
                filteredCollection.add(object);
            }
        }
        return filteredCollection;
    }

    /**
     * Returns the first match, or null when nothing matches or the collection is empty; a matching
     * null element looks the same as no match.
     */
    public static Object findFirstWithPredicate(Collection<?> list, PredicateBlock predicateBlock) {
        for (Object object : list) {
            if (predicateBlock.callback(object)) {
                return object;
            }
        }

        return null;
    }

    /**
     * An abstract class rather than an interface, so it can't be a lambda target; callers write
     * anonymous subclasses.
     */
    public abstract static class PredicateBlock {
        public abstract boolean callback(Object id);
    }
}
