/*
 * Declares the accessors for a Product record, the widest record in this set. It holds ordering
 * values, label and prepping strings, flags, shelf-life values, barcode strings, and copies of
 * DistCenterItem values. It links to a Category, a prepping ProductMeasure, a Store, a
 * ProductAltInfo, and three other Products. It also has two RealmList collections, barcodes and
 * goTempTypes. Every field has both a getter and a setter except id and the two lists, which have
 * only getters.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Barcode;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.GoTempType;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductAltInfo;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.realm.pojos.Store;

import java.util.Date;

public interface ProductRealmProxyInterface {
    /**
     * No setter is declared, so the id cannot be changed through this interface.
     */
    public int realmGet$id();
    public int realmGet$subExIngredientId();
    public void realmSet$subExIngredientId(int value);
    public String realmGet$subExIngredientName();
    public void realmSet$subExIngredientName(String value);
    public String realmGet$subExStockLocationIds();
    public void realmSet$subExStockLocationIds(String value);
    public String realmGet$subExStockLocationNames();
    public void realmSet$subExStockLocationNames(String value);
    public double realmGet$orderParLevel();
    public void realmSet$orderParLevel(double value);
    public double realmGet$reportOrder();
    public void realmSet$reportOrder(double value);
    public double realmGet$orderIncreasePercent();
    public void realmSet$orderIncreasePercent(double value);
    public int realmGet$subExInventoryItemId();
    public void realmSet$subExInventoryItemId(int value);
    public String realmGet$subExInventoryItemName();
    public void realmSet$subExInventoryItemName(String value);
    public String realmGet$subOpsLabelPrintNameES();
    public void realmSet$subOpsLabelPrintNameES(String value);
    public String realmGet$subOpsLabelPrintNameFR();
    public void realmSet$subOpsLabelPrintNameFR(String value);
    public String realmGet$subopsPreppingImage();
    public void realmSet$subopsPreppingImage(String value);
    public String realmGet$subopsPreppingVideo();
    public void realmSet$subopsPreppingVideo(String value);
    public String realmGet$subopsPreppingDocument();
    public void realmSet$subopsPreppingDocument(String value);
    public String realmGet$subopsPrintLabelPrepping();
    public void realmSet$subopsPrintLabelPrepping(String value);
    public String realmGet$subopsPrintLabelThawing();
    public void realmSet$subopsPrintLabelThawing(String value);
    public boolean realmGet$isStoreConfigured();
    public void realmSet$isStoreConfigured(boolean value);
    /**
     * inactive is a boxed Boolean that may be null, while disabled, below, is a short and
     * isStoreConfigured, above, is a primitive boolean. Each of these flags needs its own kind of
     * check.
     */
    public Boolean realmGet$inactive();
    public void realmSet$inactive(Boolean value);
    public double realmGet$position();
    public void realmSet$position(double value);
    public String realmGet$ingredient();
    public void realmSet$ingredient(String value);
    public boolean realmGet$hasModifiedLocations();
    public void realmSet$hasModifiedLocations(boolean value);
    public String realmGet$imageName();
    public void realmSet$imageName(String value);
    /**
     * The int category_id is declared apart from the Category link at realmGet$category. This
     * interface has nothing that keeps the two in step. store_id and store are paired the same
     * way.
     */
    public int realmGet$category_id();
    public void realmSet$category_id(int value);
    public short realmGet$disabled();
    public void realmSet$disabled(short value);
    public String realmGet$flags();
    public void realmSet$flags(String value);
    public String realmGet$labelType();
    public void realmSet$labelType(String value);
    public String realmGet$modifiedQuantity();
    public void realmSet$modifiedQuantity(String value);
    public String realmGet$originalQuantity();
    public void realmSet$originalQuantity(String value);
    public String realmGet$modifiedCambros();
    public void realmSet$modifiedCambros(String value);
    public String realmGet$originalCambros();
    public void realmSet$originalCambros(String value);
    /**
     * shelfLife and minDeliveryShelfLife are boxed Double and may return null, so unboxing them
     * without a null check can throw.
     */
    public Double realmGet$shelfLife();
    public void realmSet$shelfLife(Double value);
    public Double realmGet$minDeliveryShelfLife();
    public void realmSet$minDeliveryShelfLife(Double value);
    /**
     * deliv_barcode, deliv_barcode2, deliv_barcode3 and deliv_custom_barcode are four fixed String
     * fields, separate from the barcodes list further down.
     */
    public String realmGet$deliv_barcode();
    public void realmSet$deliv_barcode(String value);
    public String realmGet$deliv_barcode2();
    public void realmSet$deliv_barcode2(String value);
    public String realmGet$deliv_barcode3();
    public void realmSet$deliv_barcode3(String value);
    public String realmGet$deliv_custom_barcode();
    public void realmSet$deliv_custom_barcode(String value);
    /**
     * useCatchWeight, userCriticalForOrdering and userNoOrderSuggestion are all boxed Boolean, so
     * each can be null as well as true or false.
     */
    public Boolean realmGet$useCatchWeight();
    public void realmSet$useCatchWeight(Boolean value);
    public Boolean realmGet$userCriticalForOrdering();
    public void realmSet$userCriticalForOrdering(Boolean value);
    public Boolean realmGet$userNoOrderSuggestion();
    public void realmSet$userNoOrderSuggestion(Boolean value);
    public String realmGet$userExcludeAreas();
    public void realmSet$userExcludeAreas(String value);
    public String realmGet$wisr_cat();
    public void realmSet$wisr_cat(String value);
    public String realmGet$updateRules();
    public void realmSet$updateRules(String value);
    public String realmGet$lowercaseName();
    public void realmSet$lowercaseName(String value);
    public String realmGet$zyIngKey();
    public void realmSet$zyIngKey(String value);
    public Category realmGet$category();
    public void realmSet$category(Category value);
    public ProductMeasure realmGet$preppingMeasure();
    public void realmSet$preppingMeasure(ProductMeasure value);
    public Store realmGet$store();
    public void realmSet$store(Store value);
    public String realmGet$store_id();
    public void realmSet$store_id(String value);
    /**
     * parent, alternate and comboProduct are all typed as Product, so a product can point to other
     * products, or even to itself. Code that follows these links has to handle null.
     */
    public Product realmGet$parent();
    public void realmSet$parent(Product value);
    public Product realmGet$alternate();
    public void realmSet$alternate(Product value);
    /**
     * There is only a getter, so the list cannot be replaced through this interface. Changes go
     * through the returned RealmList itself.
     */
    public RealmList<Barcode> realmGet$barcodes();
    public Date realmGet$barcodesModifiedDate();
    public void realmSet$barcodesModifiedDate(Date value);
    /**
     * The DistCenterItem values zyInvKey, codes and id are copied onto the product as plain fields
     * instead of being held as a link to a DistCenterItem.
     */
    public String realmGet$distCenterItemZyInvKey();
    public void realmSet$distCenterItemZyInvKey(String value);
    public String realmGet$distCenterItemCodes();
    public void realmSet$distCenterItemCodes(String value);
    public int realmGet$distCenterItemId();
    public void realmSet$distCenterItemId(int value);
    public String realmGet$internalDescription();
    public void realmSet$internalDescription(String value);
    public String realmGet$excludeAreas();
    public void realmSet$excludeAreas(String value);
    public Product realmGet$comboProduct();
    public void realmSet$comboProduct(Product value);
    public ProductAltInfo realmGet$altInfo();
    public void realmSet$altInfo(ProductAltInfo value);
    /**
     * Like barcodes, there is no setter, so changes go through the returned RealmList.
     */
    public RealmList<GoTempType> realmGet$goTempTypes();
    /**
     * parentKey is a String, kept apart from the parent Product link above.
     */
    public String realmGet$parentKey();
    public void realmSet$parentKey(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$itemDescription();
    public void realmSet$itemDescription(String value);
    /**
     * posKey and posIngredientKey are primitive ints here and cannot be null, unlike the boxed
     * posKey on Location.
     */
    public int realmGet$posKey();
    public void realmSet$posKey(int value);
    public int realmGet$posIngredientKey();
    public void realmSet$posIngredientKey(int value);
    public String realmGet$subShopProductKey();
    public void realmSet$subShopProductKey(String value);
}
