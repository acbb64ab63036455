package com.bridabex.goops.subventory.ingredient;

import com.bridabex.goops.subventory.realm.pojos.Product;

import java.util.Comparator;

/**
 * Orders the ingredient (component) products of a combo the way child products are ordered:
 * by position as a whole number, then by name ignoring case.
 */
public class IngredientComparator implements Comparator<Product> {

    @Override
    public int compare(Product lhs, Product rhs) {
        if ((int) lhs.getPosition() == (int) rhs.getPosition()) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
        return (int) lhs.getPosition() - (int) rhs.getPosition();
    }
}
