/*
 * Lets an object hand itself to a DeleteRulesVisitor for deletion.
 */
package com.bridabex.goops.subventory.realm;

public interface DeleteRules {

    void delete(DeleteRulesVisitor visitor);

}
