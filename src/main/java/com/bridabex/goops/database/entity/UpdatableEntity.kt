package com.bridabex.goops.database.entity

interface UpdatableEntity {

    /**
     * Key used to match this entity with its stored row.
     */
    fun identifier(): String

    /*
    * Compares an entity with the matching object from the database.
    */
    fun compareEntities(otherFromDatabase: UpdatableEntity?): UpdatableEntity
}
