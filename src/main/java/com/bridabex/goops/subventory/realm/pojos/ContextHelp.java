/*
 * Holds a help prompt for a key and type, with a link and a display count, as a Realm entity keyed
 * by an int id. setId is the one accessor with logic: when the requested id is rejected as a
 * duplicate primary key, it retries with random ids. Other accessors forward to
 * realmGet$/realmSet$ methods, equality and hashing use the id, and deletion is delegated to a
 * DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.ContextHelpRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

public class ContextHelp extends RealmObject implements DeleteRules, ContextHelpRealmProxyInterface {
    @PrimaryKey
    private int id;

    private String key;
    private String type;
    private String prompt;
    private String link;
    /**
     * Read through getDisplayCount; there is no public setter, so it changes only through
     * realmSet$displayCount.
     */
    private int displayCount;

    public ContextHelp() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * If setting the requested id throws RealmPrimaryKeyConstraintException, the id is replaced by
     * a random one and the caller is not told, so the value passed may not be the one stored.
     */
    public void setId(int id) {
        try {
            realmSet$id(id);
        }
        catch(RealmPrimaryKeyConstraintException ex) {
            // someone has the same primary key... try random guid hashcodes, up to PRIMARY_KEY_ATTEMPTS times
            Boolean ok = false;
            int count = 0;
            // count rises once per rejected random id, so at most PRIMARY_KEY_ATTEMPTS random ids
            // are tried; if every one is rejected, the loop ends without throwing and the id stays
            // as it was.
            while (!ok && count < RealmService.PRIMARY_KEY_ATTEMPTS) {
                try {
                    // The hash of a fresh UUID string gives an arbitrary int, which may be
                    // negative.
                    realmSet$id(UUID.randomUUID().toString().hashCode());
                    ok = true;
                }
                catch(RealmPrimaryKeyConstraintException ex2) {
                    ok = false;
                    count++;
                }
            }
        }
    }

    public String getKey() {
        return realmGet$key();
    }

    public int getDisplayCount() {
        return realmGet$displayCount();
    }

    public void setKey(String key) {
        this.realmSet$key(key);
    }

    public void setLink(String link) {
        this.realmSet$link(link);
    }

    public void setPrompt(String prompt) {
        this.realmSet$prompt(prompt);
    }

    public void setType(String type)     {
        this.realmSet$type(type);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof ContextHelp) {
            ContextHelp item = (ContextHelp)obj;
            return item.realmGet$id() == realmGet$id();
        }
        else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    @Override
    public int realmGet$displayCount() {
        return displayCount;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$link() {
        return link;
    }

    @Override
    public String realmGet$prompt() {
        return prompt;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$displayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$link(String link) {
        this.link = link;
    }

    @Override
    public void realmSet$prompt(String prompt) {
        this.prompt = prompt;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
