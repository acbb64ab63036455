package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.RealmObject;

/**
 * Realm model of a message kept for the store; lastModified is when it last changed.
 */
public class Message extends RealmObject implements DeleteRules {
    private String lastModified;

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }
}
