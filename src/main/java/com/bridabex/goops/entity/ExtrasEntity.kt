package com.bridabex.goops.entity

/**
 * An extra of an ItemEntity; ItemEntity only holds a list of them, and nothing reads their content.
 */
class ExtrasEntity
