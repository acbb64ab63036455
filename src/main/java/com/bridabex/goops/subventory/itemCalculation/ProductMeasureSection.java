/*
 * Groups a location item's entry-allowed product measures into sections of ProductMeasureItem. The
 * static makeProductMeasureSections picks one of two builders. A plain product yields one section.
 * A combo product yields a section of its own case measures, then one section per component
 * stocked at the same location. Each builder gets sorted measures from ProductManager, turns them
 * into ProductMeasureInfo through ProductMeasureInfoManager and wraps each info in an item.
 */
package com.bridabex.goops.subventory.itemCalculation;

import com.bridabex.goops.subventory.ingredient.IngredientComparator;
import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.manager.ProductMeasureInfo;
import com.bridabex.goops.subventory.manager.ProductMeasureInfoManager;
import com.bridabex.goops.subventory.product.ProductMeasureType;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.utilities.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductMeasureSection {
    /**
     * The location item a section describes; its id is copied at construction, so the constructor
     * needs a non-null item.
     */
    private LocationItem locationItem;
    private int locationItemId;
    private ArrayList<ProductMeasureItem> productMeasureItems;

    public ArrayList<ProductMeasureItem> getProductMeasureItems() {
        return productMeasureItems;
    }

    /**
     * Private, so sections come only from the factory methods; the item list is stored as given,
     * not copied.
     */
    private ProductMeasureSection(LocationItem locationItem, ArrayList<ProductMeasureItem> productMeasureItems) {
        this.locationItem = locationItem;
        locationItemId = locationItem.getId();
        this.productMeasureItems = productMeasureItems;
    }

    /**
     * A product with an empty component list is treated as standard; the product and its component
     * list must be non-null or this throws.
     */
    public static ArrayList<ProductMeasureSection> makeProductMeasureSections(final LocationItem locationItem) {
        if (locationItem.getProduct().getComponentProducts().isEmpty()) {
            return makeStandardProductMeasureSections(locationItem);
        } else {
            return makeComboProductMeasureSections(locationItem);
        }
    }

    /**
     * Returns a list holding exactly one section, with one item per measure info in sorted order;
     * the section is added even when its item list is empty.
     */
    private static ArrayList<ProductMeasureSection> makeStandardProductMeasureSections(final LocationItem locationItem) {
        List<ProductMeasure> sortedProductMeasures = ProductManager.sortedEntryAllowedProductMeasuresForLocationItem(locationItem);
        List<ProductMeasureInfo> productMeasureInfoArray = ProductMeasureInfoManager.productMeasureInfoArray(locationItem, sortedProductMeasures);

        ArrayList<ProductMeasureItem> productMeasureItems = new ArrayList<>();
        for (ProductMeasureInfo productMeasureInfo : productMeasureInfoArray) {
            productMeasureItems.add(new ProductMeasureItem(productMeasureInfo));
        }
        ArrayList<ProductMeasureSection> productMeasureSections = new ArrayList<>();
        productMeasureSections.add(new ProductMeasureSection(locationItem, productMeasureItems));

        return productMeasureSections;
    }

    /**
     * The first section is always the combo item itself, limited to case measures; later sections
     * follow the component order set by IngredientComparator. Example: a combo of three components
     * where only two have a location item at this location gives three sections in all.
     */
    private static ArrayList<ProductMeasureSection> makeComboProductMeasureSections(final LocationItem locationItem) {
        ArrayList<ProductMeasureSection> sections = new ArrayList<>();

        List<ProductMeasure> sortedProductMeasures = ProductManager.sortedEntryAllowedProductMeasuresForLocationItem(locationItem);
        // Keeps only case measures for the combo itself, while component sections below keep the
        // opposite set, so a case measure never appears in a component section.
        sortedProductMeasures = (List)CollectionUtils.filteredListUsingPredicate(sortedProductMeasures, new CollectionUtils.PredicateBlock() {
            public boolean callback(Object evaluatedObject) {
                ProductMeasure productMeasure = (ProductMeasure)evaluatedObject;
                return isCaseProductMeasure(productMeasure);
            }
        });
        List<ProductMeasureInfo> productMeasureInfoArray = ProductMeasureInfoManager.productMeasureInfoArray(locationItem, sortedProductMeasures);

        ArrayList<ProductMeasureItem> productMeasureItems = new ArrayList<>();
        for (ProductMeasureInfo productMeasureInfo : productMeasureInfoArray) {
            productMeasureItems.add(new ProductMeasureItem(productMeasureInfo));
        }
        sections.add(new ProductMeasureSection(locationItem, productMeasureItems));

        List<Product> sortedComponentProducts = locationItem.getProduct().getComponentProducts();
        // Sorts the list object returned by getComponentProducts in place rather than a copy, so
        // that list's own order changes too.
        Collections.sort(sortedComponentProducts, new IngredientComparator());

        for (Product componentProduct : sortedComponentProducts) {
            LocationItem compLocationItem = ProductManager.locationItemForProduct(componentProduct, locationItem.getLocation());
            // Components with no location item at the combo's location get no section at all.
            if (compLocationItem != null) {
                List<ProductMeasure> compSortedProductMeasures = ProductManager.sortedEntryAllowedProductMeasuresForLocationItem(compLocationItem);
                compSortedProductMeasures = (List)CollectionUtils.filteredListUsingPredicate(compSortedProductMeasures, new CollectionUtils.PredicateBlock() {
                    public boolean callback(Object evaluatedObject) {
                        ProductMeasure productMeasure = (ProductMeasure)evaluatedObject;
                        return !isCaseProductMeasure(productMeasure);
                    }
                });
                List<ProductMeasureInfo> compProductMeasureInfoArray = ProductMeasureInfoManager.productMeasureInfoArray(compLocationItem, compSortedProductMeasures);

                ArrayList<ProductMeasureItem> compProductMeasureItems = new ArrayList<>();
                for (ProductMeasureInfo productMeasureInfo : compProductMeasureInfoArray) {
                    compProductMeasureItems.add(new ProductMeasureItem(productMeasureInfo));
                }
                sections.add(new ProductMeasureSection(compLocationItem, compProductMeasureItems));
            }
        }

        return sections;
    }

    /**
     * Compares the measure type text to the Case type value ignoring letter case, so case and CASE
     * both match; a null type would throw.
     */
    private static boolean isCaseProductMeasure(ProductMeasure productMeasure) {
        return productMeasure.getType().equalsIgnoreCase(ProductMeasureType.Case.getProductMeasureTypeValue());
    }
}
