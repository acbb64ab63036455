/*
 * Wraps a mutable list of database tenants in a single object.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.Tenant

import java.util.ArrayList

class TenantWrapper (var tenants:ArrayList<Tenant>)
