/*
 * Stand-in for Realm Java 4.x (io.realm.DynamicRealmObject): an object of a Realm file reached by
 * field names, as a migration's transform function sees it.
 */
package io.realm;

public class DynamicRealmObject {

    private final RealmStore.Table table;
    final Object row;

    DynamicRealmObject(RealmStore.Table table, Object row) {
        this.table = table;
        this.row = row;
    }

    private RealmStore.Column column(String fieldName) {
        RealmStore.Column c = table.columns.get(fieldName);
        if (c == null) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName + " in class " + table.name);
        }
        return c;
    }

    public String getString(String fieldName) {
        RealmStore.Column c = column(fieldName);
        if (c.kind != RealmStore.Kind.STRING) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String field: " + c.kind);
        }
        return (String) table.get(row, fieldName);
    }

    public void set(String fieldName, Object value) {
        RealmStore.Column c = column(fieldName);
        if (value instanceof DynamicRealmObject) {
            value = ((DynamicRealmObject) value).row;
        }
        if (value == null && !c.nullable) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + fieldName + "' to null.");
        }
        // A String value for a field that is not a String throws here, while Realm tries to parse
        // it into the field's number, boolean or date type.
        if (value != null && c.kind != RealmStore.Kind.OBJECT && c.kind != RealmStore.Kind.LIST
                && RealmStore.kindOf(value.getClass()) != c.kind) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of type " + c.kind + " cannot be set to " + value);
        }
        table.set(row, fieldName, value);
    }
}
