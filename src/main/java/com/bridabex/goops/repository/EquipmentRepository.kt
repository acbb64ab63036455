/*
 * Declares an empty class with no members, parameters or behaviour.
 */
package com.bridabex.goops.repository

class EquipmentRepository
