package com.bridabex.goops.entity

/**
 * A variant of an ItemEntity; ItemEntity only holds a list of them, and nothing reads their content.
 */
class VariantEntity
