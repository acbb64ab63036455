/*
 * Package-private string constants naming the JSON fields of a distribution-center contract,
 * including its discount levels and case-count bounds.
 */
package com.bridabex.goops.subventory.manager;

final class DistCenterContractJSON {

    static final String contractIdentifier = "identifier";
    static final String discountsLevels = "discounts";
    static final String maxCaseCount = "maximumCaseCount";
    static final String minCaseCount = "minimumCaseCount";
    static final String orderFrequency = "orderingFrequency";
    static final String discountPerCase = "discountPerCase";
    static final String isMaximum = "isMaximum";
}
