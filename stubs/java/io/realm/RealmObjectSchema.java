/*
 * Stand-in for Realm Java 4.x (io.realm.RealmObjectSchema): the fields of one class of a Realm
 * file. In a migration its changes apply to the stored objects: a new field starts at null (or at
 * 0, false or "" when it is required), a removed field drops its values, a renamed field keeps them.
 */
package io.realm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore.Table table;
    private final boolean mutable;

    RealmObjectSchema(RealmStore.Table table, boolean mutable) {
        this.table = table;
        this.mutable = mutable;
    }

    public boolean hasField(String fieldName) {
        return table.columns.containsKey(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNewField(fieldName);
        RealmStore.Kind kind = RealmStore.kindOf(fieldType);
        if (kind == null) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        }
        List<FieldAttribute> attrs = Arrays.asList(attributes);
        // FieldAttribute.INDEXED is accepted but ignored in this stub, and a primary key gets no
        // search index; Realm adds a search index in both cases.
        boolean primaryKey = attrs.contains(FieldAttribute.PRIMARY_KEY);
        boolean required = attrs.contains(FieldAttribute.REQUIRED) || fieldType.isPrimitive();
        // Any field type can become the primary key in this stub; Realm accepts only String and
        // integer types (byte, short, int, long and their boxed forms) and throws for the others.
        if (primaryKey && table.primaryKey != null) {
            throw new IllegalStateException("A primary key is already defined");
        }
        table.putColumn(new RealmStore.Column(fieldName, kind, null, !required, primaryKey));
        Object value = required ? RealmStore.requiredDefault(kind) : null;
        for (Object row : table.snapshot()) {
            table.set(row, fieldName, value);
        }
        if (primaryKey) {
            Set<Object> seen = new HashSet<>();
            for (Object row : table.snapshot()) {
                if (!seen.add(RealmStore.pkKey(table.get(row, fieldName)))) {
                    throw new IllegalArgumentException("Field will contain duplicated values: " + fieldName);
                }
            }
            table.setPrimaryKey(fieldName);
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkNewField(fieldName);
        if (objectSchema == null) {
            throw new IllegalArgumentException("Non-null 'objectSchema' required.");
        }
        table.putColumn(new RealmStore.Column(fieldName, RealmStore.Kind.OBJECT, objectSchema.table.name, true, false));
        for (Object row : table.snapshot()) {
            table.set(row, fieldName, null);
        }
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNewField(fieldName);
        if (objectSchema == null) {
            throw new IllegalArgumentException("Non-null 'objectSchema' required.");
        }
        table.putColumn(new RealmStore.Column(fieldName, RealmStore.Kind.LIST, objectSchema.table.name, false, false));
        for (Object row : table.snapshot()) {
            table.set(row, fieldName, table.store().newList());
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        RealmStore.Column c = existing(fieldName);
        for (Object row : table.snapshot()) {
            table.set(row, fieldName, c.kind == RealmStore.Kind.LIST ? null : c.nullable ? null : RealmStore.requiredDefault(c.kind));
        }
        if (fieldName.equals(table.primaryKey)) {
            table.setPrimaryKey(null);
        }
        table.removeColumn(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        RealmStore.Column c = existing(currentFieldName);
        checkNewField(newFieldName);
        List<Object> rows = table.snapshot();
        Object[] values = new Object[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = table.get(rows.get(i), currentFieldName);
            table.set(rows.get(i), currentFieldName, c.nullable || c.kind == RealmStore.Kind.LIST ? null : RealmStore.requiredDefault(c.kind));
        }
        table.renameColumn(currentFieldName, newFieldName);
        for (int i = 0; i < values.length; i++) {
            table.set(rows.get(i), newFieldName, values[i]);
        }
        if (currentFieldName.equals(table.primaryKey)) {
            table.setPrimaryKey(newFieldName);
        }
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        RealmStore.Column c = existing(fieldName);
        if (required) {
            for (Object row : table.snapshot()) {
                if (table.get(row, fieldName) == null) {
                    table.set(row, fieldName, RealmStore.requiredDefault(c.kind));
                }
            }
        }
        table.setNullable(c, !required);
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        checkMutable();
        if (function != null) {
            for (Object row : table.snapshot()) {
                function.apply(new DynamicRealmObject(table, row));
            }
        }
        return this;
    }

    private RealmStore.Column existing(String fieldName) {
        checkMutable();
        RealmStore.Column c = table.columns.get(fieldName);
        if (c == null) {
            throw new IllegalStateException(fieldName + " does not exist.");
        }
        return c;
    }

    private void checkNewField(String fieldName) {
        checkMutable();
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field name can not be null or empty");
        }
        if (fieldName.contains(".")) {
            throw new IllegalArgumentException("Field name can not contain '.'");
        }
        if (table.columns.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + fieldName);
        }
    }

    private void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException("This 'RealmObjectSchema' is immutable. Please use 'DynamicRealm.getSchema() instead.");
        }
    }
}
