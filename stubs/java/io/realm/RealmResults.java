/*
 * Stand-in for Realm Java 4.x (io.realm.RealmResults): the objects a query found. Like Realm's
 * results they are live: after a change to the Realm's data they run their query again on the next
 * access. An iterator walks the objects found when it was made.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String[] sortFields;
    private final Sort[] sortOrders;
    private final RealmStore store;
    private List<Object> rows;
    private long rowsVersion;

    RealmResults(RealmQuery<E> query, String[] sortFields, Sort[] sortOrders) {
        this.query = query;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
        this.store = query.realm().store;
        if (sortFields != null) {
            for (String f : sortFields) {
                sortPath(f);
            }
        }
    }

    private List<Object> rows() {
        long v = store.version;
        if (rows == null || rowsVersion != v) {
            List<Object> found = query.run();
            if (sortFields != null) {
                sort(found);
            }
            rows = found;
            rowsVersion = v;
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        // No thread check and no check that the Realm is still open is made here, unlike Realm,
        // whose get throws IllegalStateException on a closed Realm or from another thread.
        return (E) rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
        return (Iterator<E>) Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    /** The first object; throws when there is none. */
    public E first() {
        List<Object> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    /** A query on the objects of these results. */
    public RealmQuery<E> where() {
        query.realm().checkIfValid();
        return new RealmQuery<>(query.realm(), query.type(), new RealmQuery.Source() {
            @Override
            public List<Object> rows() {
                return new ArrayList<>(RealmResults.this.rows());
            }
        });
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query, new String[]{fieldName}, new Sort[]{sortOrder});
    }

    /** Deletes all objects of these results from the Realm; true when there were any. */
    public boolean deleteAllFromRealm() {
        query.realm().checkIfValid();
        List<Object> r = new ArrayList<>(rows());
        if (r.isEmpty()) {
            return false;
        }
        store.delete(store.table(query.type()), r);
        return true;
    }

    // ------------------------------------------------------------------ sorting

    private List<RealmStore.Prop> sortPath(String fieldName) {
        List<RealmStore.Prop> props = new ArrayList<>();
        RealmStore.Model m = query.model();
        String[] names = fieldName.split("\\.");
        for (int i = 0; i < names.length; i++) {
            RealmStore.Prop p = m.props.get(names[i]);
            if (p == null || p.kind == RealmStore.Kind.LIST || p.kind == RealmStore.Kind.BINARY
                    || (p.kind == RealmStore.Kind.OBJECT) != (i < names.length - 1)) {
                throw new IllegalArgumentException("Invalid sort field '" + fieldName + "' in class '" + query.model().name + "'.");
            }
            props.add(p);
            if (p.target != null) {
                m = RealmStore.Model.of(p.target);
            }
        }
        return props;
    }

    private void sort(List<Object> found) {
        final List<List<RealmStore.Prop>> paths = new ArrayList<>();
        for (String f : sortFields) {
            paths.add(sortPath(f));
        }
        Collections.sort(found, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                for (int i = 0; i < paths.size(); i++) {
                    int c = compareValues(value(a, paths.get(i)), value(b, paths.get(i)));
                    if (c != 0) {
                        return sortOrders[i] == Sort.DESCENDING ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    private static Object value(Object row, List<RealmStore.Prop> path) {
        List<Object> vs = new ArrayList<>(1);
        RealmQuery.values(row, path, 0, vs);
        return vs.isEmpty() ? null : vs.get(0);
    }

    /** Nulls first; strings alphabetically with upper case before lower case of the same letter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        if (a instanceof Number && b instanceof Number && !(a instanceof Double || a instanceof Float)) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
