/*
 * Stand-in for Realm Java 4.x (io.realm.RealmQuery): conditions on the objects of one model class
 * (a whole table, or the objects of earlier results), run on the in-memory data. Conditions are
 * joined by AND; or() starts another alternative of the current group, so AND binds tighter than
 * OR, as in Realm. Field names may go through links ("store.id"); through a list of links a
 * condition holds when it holds for any object of the list.
 */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E> {

    interface Source {
        List<Object> rows();
    }

    private interface Condition {
        boolean test(Object row);
    }

    private static final class Group implements Condition {
        final List<List<Condition>> branches = new ArrayList<>();

        Group() {
            branches.add(new ArrayList<Condition>());
        }

        List<Condition> current() {
            return branches.get(branches.size() - 1);
        }

        @Override
        public boolean test(Object row) {
            for (List<Condition> branch : branches) {
                boolean all = true;
                for (Condition c : branch) {
                    if (!c.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmStore.Model model;
    private final Source source;
    private final Group root = new Group();
    private final Deque<Group> open = new ArrayDeque<>();
    private boolean pendingOr;

    RealmQuery(Realm realm, Class<E> clazz, Source source) {
        this.realm = realm;
        this.clazz = clazz;
        this.model = RealmStore.Model.of(clazz);
        this.source = source;
        open.push(root);
    }

    // ------------------------------------------------------------------ field paths

    private List<RealmStore.Prop> path(String fieldName) {
        List<RealmStore.Prop> props = new ArrayList<>();
        RealmStore.Model m = model;
        String[] names = fieldName.split("\\.");
        for (int i = 0; i < names.length; i++) {
            RealmStore.Prop p = m == null ? null : m.props.get(names[i]);
            if (p == null) {
                throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' not found in class '"
                        + (m == null ? "?" : m.name) + "'.");
            }
            props.add(p);
            if (i < names.length - 1) {
                if (p.target == null) {
                    throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' in class '" + m.name
                            + "' is of invalid type '" + p.kind + "'.");
                }
                m = RealmStore.Model.of(p.target);
            }
        }
        return props;
    }

    private List<RealmStore.Prop> path(String fieldName, RealmStore.Kind expected) {
        List<RealmStore.Prop> props = path(fieldName);
        RealmStore.Prop last = props.get(props.size() - 1);
        if (last.kind != expected) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + last.kind
                    + ", expected " + expected + ".");
        }
        return props;
    }

    /** The values a field path reaches from a row: none through a null link, several through lists. */
    static void values(Object row, List<RealmStore.Prop> props, int index, List<Object> out) {
        if (row == null) {
            return;
        }
        RealmStore.Prop p = props.get(index);
        Object v = p.get(row);
        if (index == props.size() - 1) {
            out.add(v);
            return;
        }
        if (p.kind == RealmStore.Kind.LIST) {
            if (v != null) {
                for (Object e : (List<?>) v) {
                    values(e, props, index + 1, out);
                }
            }
        } else {
            values(v, props, index + 1, out);
        }
    }

    private interface ValueTest {
        boolean test(Object value);
    }

    private RealmQuery<E> add(final List<RealmStore.Prop> props, final ValueTest test) {
        Condition c = new Condition() {
            @Override
            public boolean test(Object row) {
                List<Object> vs = new ArrayList<>(1);
                values(row, props, 0, vs);
                for (Object v : vs) {
                    if (test.test(v)) {
                        return true;
                    }
                }
                return false;
            }
        };
        return add(c);
    }

    private RealmQuery<E> add(Condition c) {
        Group g = open.peek();
        if (pendingOr) {
            g.branches.add(new ArrayList<Condition>());
            pendingOr = false;
        }
        g.current().add(c);
        return this;
    }

    private static boolean sameNumber(Object v, Number n) {
        return v instanceof Number && ((Number) v).longValue() == n.longValue();
    }

    // ------------------------------------------------------------------ conditions

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(path(fieldName, RealmStore.Kind.STRING), new ValueTest() {
            @Override
            public boolean test(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Integer value) {
        return add(path(fieldName, RealmStore.Kind.INTEGER), new ValueTest() {
            @Override
            public boolean test(Object v) {
                return value == null ? v == null : sameNumber(v, value);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(path(fieldName, RealmStore.Kind.BOOLEAN), new ValueTest() {
            @Override
            public boolean test(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, final String value) {
        return add(path(fieldName, RealmStore.Kind.STRING), new ValueTest() {
            @Override
            public boolean test(Object v) {
                return value == null ? v != null : !value.equals(v);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, final Integer value) {
        return add(path(fieldName, RealmStore.Kind.INTEGER), new ValueTest() {
            @Override
            public boolean test(Object v) {
                return value == null ? v != null : !sameNumber(v, value);
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null 'value' required.");
        }
        return add(path(fieldName, RealmStore.Kind.STRING), new ValueTest() {
            @Override
            public boolean test(Object v) {
                return v != null && ((String) v).contains(value);
            }
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        List<RealmStore.Prop> props = nullablePath(fieldName);
        return add(props, new ValueTest() {
            @Override
            public boolean test(Object v) {
                return v == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        List<RealmStore.Prop> props = nullablePath(fieldName);
        return add(props, new ValueTest() {
            @Override
            public boolean test(Object v) {
                return v != null;
            }
        });
    }

    private List<RealmStore.Prop> nullablePath(String fieldName) {
        List<RealmStore.Prop> props = path(fieldName);
        RealmStore.Prop last = props.get(props.size() - 1);
        if (last.kind == RealmStore.Kind.LIST) {
            throw new IllegalArgumentException("Illegal Argument: RealmList(" + fieldName + ") is not nullable.");
        }
        if (!last.nullable) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not nullable.");
        }
        return props;
    }

    public RealmQuery<E> beginGroup() {
        Group g = new Group();
        add(g);
        open.push(g);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (open.size() < 2) {
            throw new UnsupportedOperationException("Subtable/group is not started");
        }
        open.pop();
        return this;
    }

    public RealmQuery<E> or() {
        if (open.peek().current().isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        pendingOr = true;
        return this;
    }

    // ------------------------------------------------------------------ running the query

    List<Object> run() {
        List<Object> out = new ArrayList<>();
        for (Object row : source.rows()) {
            if (row instanceof RealmObject && ((RealmObject) row).realmDeleted) {
                continue;
            }
            if (root.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    RealmStore.Model model() {
        return model;
    }

    Realm realm() {
        return realm;
    }

    Class<E> type() {
        return clazz;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(this, null, null);
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        realm.checkIfValid();
        List<Object> rows = run();
        return rows.isEmpty() ? null : (E) rows.get(0);
    }

    public long count() {
        realm.checkIfValid();
        return run().size();
    }

    /** The largest value of a numeric field, or null when no object matches. */
    public Number max(String fieldName) {
        realm.checkIfValid();
        List<RealmStore.Prop> props = path(fieldName);
        RealmStore.Kind kind = props.get(props.size() - 1).kind;
        if (kind != RealmStore.Kind.INTEGER && kind != RealmStore.Kind.DOUBLE && kind != RealmStore.Kind.FLOAT) {
            throw new IllegalArgumentException("Only int, long, float and double fields are supported: " + fieldName);
        }
        Number best = null;
        for (Object row : run()) {
            List<Object> vs = new ArrayList<>(1);
            values(row, props, 0, vs);
            for (Object v : vs) {
                if (v == null) {
                    continue;
                }
                Number n = (Number) v;
                if (kind == RealmStore.Kind.INTEGER) {
                    if (best == null || n.longValue() > best.longValue()) {
                        best = n.longValue();
                    }
                } else if (best == null || n.doubleValue() > best.doubleValue()) {
                    // For a FLOAT field this stub returns the maximum as a Double, while Realm's
                    // max returns a Float for float fields; INTEGER fields give a Long and DOUBLE
                    // fields a Double, as in Realm.
                    best = n.doubleValue();
                }
            }
        }
        return best;
    }
}
