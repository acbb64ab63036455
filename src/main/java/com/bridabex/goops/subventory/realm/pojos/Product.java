/*
 * Stores one product as a Realm record: its naming, ordering, labelling, barcode and
 * distribution-center data. Most members are plain properties, and the @Expose fields are the ones
 * Gson includes when it is built to require that annotation. Related records (measures, children,
 * location items, component products, the dist center item) are not held as fields but queried
 * through RealmService by this product's id on every call. setDisabled and setInactive copy their
 * value to each location item inside a RealmService update, and setDistCenterItemId copies data
 * out of the stored DistCenterItem. Equality and hashing depend only on id, and deletion is handed
 * to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;

import java.util.Date;
import java.util.List;

/**
 * Implements DeleteRules so that a visitor can pick its Product-specific delete through delete
 * below.
 */
public class Product extends RealmObject implements DeleteRules {

    /**
     * Created empty in the constructor, so addBarcodes and getBarcodes never meet a null list on
     * an object built with the no-argument constructor.
     */
    private RealmList<Barcode> barcodes;

    @Expose
    private String flags;

    private String subopsPreppingDocument;
    private String subopsPreppingVideo;
    private String subopsPreppingImage;

    private String subopsPrintLabelPrepping;
    private String subopsPrintLabelThawing;
    private String labelType;

    private String subOpsLabelPrintNameFR;
    private String subOpsLabelPrintNameES;

    public String getSubopsPreppingDocument() {
        return subopsPreppingDocument;
    }

    public void setSubopsPreppingDocument(String subopsPreppingDocument) {
        this.subopsPreppingDocument = subopsPreppingDocument;
    }

    public String getSubopsPrintLabelPrepping() {
        return subopsPrintLabelPrepping;
    }

    public void setSubopsPrintLabelPrepping(String subopsPrintLabelPrepping) {
        this.subopsPrintLabelPrepping = subopsPrintLabelPrepping;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public void setInternalDescription(String internalDescription) {
        this.internalDescription = internalDescription;
    }

    /**
     * Appends without removing duplicates. Calling it twice with the same list stores each barcode
     * twice.
     */
    public void addBarcodes(List<Barcode> barcodeList){
        barcodes.addAll(barcodeList);
    }
    private String internalDescription;

    public RealmList<Barcode> getBarcodes() {
        return barcodes;
    }

    public String getSubopsPrintLabelThawing() {
        return subopsPrintLabelThawing;
    }

    public void setSubopsPrintLabelThawing(String subopsPrintLabelThawing) {
        this.subopsPrintLabelThawing = subopsPrintLabelThawing;
    }

    private Boolean userCriticalForOrdering;

    private Boolean userNoOrderSuggestion;

    @Expose
    private double reportOrder;

    @Expose
    private Double shelfLife;

    /**
     * Primary key. equals, hashCode and every lookup method (getMeasures, getChildren,
     * getLocationItems, getComponentProducts) go through this value, so set it before relying on
     * any of them.
     */
    @Expose
    @PrimaryKey
    private int id;

    /**
     * Has no setter of its own. setName is the only shown code that writes it, which keeps it
     * matching name.
     */
    @Expose
    private String lowercaseName;

    public String getSubOpsLabelPrintNameFR() {
        return subOpsLabelPrintNameFR;
    }

    public void setSubOpsLabelPrintNameFR(String subOpsLabelPrintNameFR) {
        this.subOpsLabelPrintNameFR = subOpsLabelPrintNameFR;
    }

    public String getSubOpsLabelPrintNameES() {
        return subOpsLabelPrintNameES;
    }

    public void setSubOpsLabelPrintNameES(String subOpsLabelPrintNameES) {
        this.subOpsLabelPrintNameES = subOpsLabelPrintNameES;
    }

    public String getSubopsPreppingVideo() {
        return subopsPreppingVideo;
    }

    public void setSubopsPreppingVideo(String subopsPreppingVideo) {
        this.subopsPreppingVideo = subopsPreppingVideo;
    }

    /**
     * The answer comes entirely from ProductManager.product for the flag name passed. This class
     * holds no field for it.
     */
    public boolean hasNoChildLocationOverride() {
        return ProductManager.product(this, "noChildLocationOverride");
    }

    public void setSubopsPreppingImage(String subopsPreppingImage) {
        this.subopsPreppingImage = subopsPreppingImage;
    }

    public String getSubopsPreppingImage() {
        return subopsPreppingImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Expose
    private String imageName;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Expose
    private String key;
    public String getKey(){
        return key;
    }
    public void setKey(String key){
        this.key = key;
    }

    @Expose
    private String name;
    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
        // Uses the default-locale toLowerCase, so "Chicken Breast" becomes "chicken breast". A
        // null name clears both fields.
        this.lowercaseName = name == null ? null : name.toLowerCase();
    }

    public String getLowercaseName() {
        return lowercaseName;
    }

    @Expose
    private String store_id;

    /**
     * Only the numeric id is kept here. The linked Category object is held separately in category,
     * and nothing in this class keeps the two in step.
     */
    @Expose
    private int category_id;

    @Expose
    private String parentKey;
    public String getParentKey(){
        return parentKey;
    }
    public void setParentKey(String parentKey){
        this.parentKey = parentKey;
    }

    /**
     * Sort value kept as a double, so an item can be placed between two others, for example at 1.5
     * between 1 and 2.
     */
    @Expose
    private double position;
    public double getPosition(){ return this.position; }
    public void setPosition(double position){ this.position = position; }

    public void setReportOrder(double reportOrder){
        this.reportOrder = reportOrder;
    }

    @Expose
    private String wisr_cat;
    public String getWisr_cat(){
        return wisr_cat;
    }
    public void setWisr_cat(String wisr_cat){
        // Collapses the input to a marker. Any non-empty string, even "N", is stored as "Y", while
        // null or "" is stored as null. So the getter never returns the value that was passed in.
        this.wisr_cat = TextUtils.isEmpty(wisr_cat)? null : "Y";
    }

    @Expose
    private String zyIngKey;
    public String getZyIngKey(){
        return this.zyIngKey;
    }
    public void setZyIngKey(String zyIngKey){
        this.zyIngKey = zyIngKey;
    }

    @Expose
    private String excludeAreas;
    public String getExcludeAreas(){
        return this.excludeAreas;
    }
    public void setExcludeAreas(String excludeAreas){
        this.excludeAreas = excludeAreas;
    }

    public String getFlags(){
        return flags;
    }
    public void setFlags(String flags){
        this.flags = flags;
    }

    @Expose
    private double orderIncreasePercent;
    public double getOrderIncreasePercent(){
        return this.orderIncreasePercent;
    }
    public void setOrderIncreasePercent(double orderIncreasePercent){
        this.orderIncreasePercent = orderIncreasePercent;
    }

    @Expose
    private double orderParLevel;
    public double getOrderParLevel(){
        return this.orderParLevel;
    }
    public void setOrderParLevel(double orderParLevel){
        this.orderParLevel = orderParLevel;
    }

    @Expose
    private String ingredient;
    public String getIngredient(){
        return this.ingredient;
    }
    public void setIngredient(String ingredient){
        this.ingredient = ingredient;
    }


    @Expose
    private String updateRules;
    public String getUpdateRules(){
        return this.updateRules;
    }
    public void setUpdateRules(String updateRules){
        this.updateRules = updateRules;
    }

    @Expose
    private int posKey;

    @Expose
    private int posIngredientKey;

    @Expose
    private boolean isStoreConfigured;
    public boolean isStoreConfigured() {
        return isStoreConfigured;
    }
    public void setIsStoreConfigured(boolean isStoreConfigured) {
        this.isStoreConfigured = isStoreConfigured;
    }

    @Expose
    private String deliv_barcode;
    @Expose
    private String deliv_barcode2;
    @Expose
    private String deliv_barcode3;

    @Expose
    private String deliv_custom_barcode;

    @Expose
    private String itemDescription;
    public String getItemDescription(){ return itemDescription; }
    public void setItemDescription(String itemDescription){
        this.itemDescription = itemDescription;
    }

    @Expose
    private int subExInventoryItemId;

    @Expose
    private int subExIngredientId;

    public int getSubExInventoryItemId() {
        return subExInventoryItemId;
    }

    public void setSubExInventoryItemId(int subExInventoryItemId) {
        this.subExInventoryItemId = subExInventoryItemId;
    }

    public void setSubExIngredientId(int subExIngredientId) {
        this.subExIngredientId = subExIngredientId;
    }

    @Expose
    private String subExInventoryItemName;

    public void setSubExInventoryItemName(String subExInventoryItemName) {
        this.subExInventoryItemName = subExInventoryItemName;
    }

    @Expose
    private String subExIngredientName;

    public void setSubExIngredientName(String subExIngredientName) {
        this.subExIngredientName = subExIngredientName;
    }

    @Expose
    private String subShopProductKey;
    public void setSubShopProductKey(String subShopProductKey) {
        this.subShopProductKey = subShopProductKey;
    }

    /**
     * Stored as a short flag rather than a boolean. setDisabled sends the same short value to each
     * location item.
     */
    @Expose
    private short disabled;
    public short getDisabled(){
        return this.disabled;
    }
    /**
     * Disabling a product should disable all of its location items.
     */
    public void setDisabled(short disabled){
        // Written to this object before the transaction opens. getLocationItems queries by this
        // product's id, so the id must already be set or the loop finds no items.
        this.disabled = disabled;
        // The transaction body reads this copy of the parameter.
        final short finalDisabled = disabled;
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                // A fresh query each time. If the product has no location items, the loop does
                // nothing and only this product's field changes.
                RealmList<LocationItem> locationItems = getLocationItems();
                for (LocationItem locationItem : locationItems) {
                    locationItem.setProductDisabled(finalDisabled);
                }
            }
        });
    }

    @Expose
    private String subExStockLocationNames;
    public String getSubExStockLocationNames() {
        return subExStockLocationNames;
    }
    public void setSubExStockLocationNames(String subExStockLocationNames) {
        this.subExStockLocationNames = subExStockLocationNames;
    }

    public Store getStore(){
        return this.store;
    }
    public void setStore(Store store){
        this.store = store;
    }

    private Store store;

    /**
     * Only the child-to-parent link is stored. getChildren finds the children by querying products
     * whose parent.id equals this id.
     */
    private Product parent;
    public Product getParent(){
        return this.parent;
    }
    public void setParent(Product parent){
        this.parent = parent;
    }

    private Category category;
    public Category getCategory(){
        return this.category;
    }
    public void setCategory(Category category){
        this.category = category;
    }


    private ProductAltInfo altInfo;

    public ProductAltInfo getAltInfo(){
        return this.altInfo;
    }
    public void setAltInfo(ProductAltInfo altInfo){
        this.altInfo = altInfo;
    }

    /**
     * Looks the item up on every call using distCenterItemId, so it shows the current stored row
     * and not the codes copied by setDistCenterItemId.
     */
    public DistCenterItem getDistCenterItem(){
        return RealmService.getInstance().find("id", distCenterItemId, DistCenterItem.class);
    }

    /**
     * Set only through setDistCenterItemId, which also refreshes the two copied fields below.
     */
    private int distCenterItemId;
    /**
     * Copy taken from the DistCenterItem when setDistCenterItemId runs. Later changes to that item
     * are not seen here until the setter is called again.
     */
    private String distCenterItemCodes;

    private String distCenterItemZyInvKey;

    /**
     * Link from a component to its combo. getComponentProducts runs the reverse query, finding
     * products whose comboProduct.id equals this id.
     */
    private Product comboProduct;
    public Product getComboProduct() {
        return comboProduct;
    }

    public void setComboProduct(Product comboProduct) {
        this.comboProduct = comboProduct;
    }

    /**
     * ProductMeasure rows point back through an int productId field, not a Realm link, so the
     * query matches on this.id.
     */
    public RealmList<ProductMeasure> getMeasures(){
        return RealmService.getInstance().findAllAndConvert("productId", this.id, ProductMeasure.class);
    }

    /**
     * Queries through the parent link's id. It returns the direct children only, not
     * grandchildren.
     */
    public RealmList<Product> getChildren(){
        return RealmService.getInstance().findAllAndConvert("parent.id", this.id, Product.class);
    }

    /**
     * Used by setDisabled and setInactive to spread their flags, and matched by the int productId
     * field like the measures.
     */
    public RealmList<LocationItem> getLocationItems(){
        return RealmService.getInstance().findAllAndConvert("productId", this.id, LocationItem.class);
    }

    /**
     * Returns every product that names this one as its comboProduct, meaning this product is the
     * combo.
     */
    public RealmList<Product> getComponentProducts(){
        return RealmService.getInstance().findAllAndConvert("comboProduct.id", this.id, Product.class);
    }

    private Product alternate;

    @Expose
    private ProductMeasure preppingMeasure;

    public Double getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(Double shelfLife) {
        this.shelfLife = shelfLife;
    }

    @Expose
    private boolean hasModifiedLocations;

    public boolean hasModifiedLocations(){
        return hasModifiedLocations;
    }

    public void setHasModifiedLocations(boolean hasModifiedLocations){
        this.hasModifiedLocations = hasModifiedLocations;
    }

    @Expose
    private String subExStockLocationIds;
    public String getSubExStockLocationIds() {
        return subExStockLocationIds;
    }
    public void setSubExStockLocationIds(String subExStockLocationIds) {
        this.subExStockLocationIds = subExStockLocationIds;
    }

    @Expose
    private Boolean useCatchWeight;

    public Boolean getUseCatchWeight() {
        return useCatchWeight;
    }

    public void setUseCatchWeight(Boolean useCatchWeight) {
        this.useCatchWeight = useCatchWeight;
    }

    /**
     * Boxed Double, so null is a possible value, unlike the primitive double fields above.
     */
    private Double minDeliveryShelfLife;
    public Double getMinDeliveryShelfLife() {
        return minDeliveryShelfLife;
    }

    public void setMinDeliveryShelfLife(Double minDeliveryShelfLife) {
        this.minDeliveryShelfLife = minDeliveryShelfLife;
    }

    @Expose
    private String modifiedQuantity;

    @Expose
    private String originalQuantity;

    @Expose
    private String modifiedCambros;

    @Expose
    private String originalCambros;

    private Date barcodesModifiedDate;

    private String userExcludeAreas;

    public String getUserExcludeAreas() {
        return userExcludeAreas;
    }

    public void setUserExcludeAreas(String userExcludeAreas) {
        this.userExcludeAreas = userExcludeAreas;
    }

    public void setUserCriticalForOrdering(Boolean userCriticalForOrdering) {

        this.userCriticalForOrdering = userCriticalForOrdering;
    }

    public void setUserNoOrderSuggestion(Boolean userNoOrderSuggestion) {
        this.userNoOrderSuggestion = userNoOrderSuggestion;
    }

    @Expose
    private Boolean inactive;

    /**
     * Maps an unset value to false, so callers never have to unbox a null.
     */
    public Boolean getInactive() {
        return inactive == null? false : inactive;
    }

    /**
     * Marking a product inactive also marks all of its location items inactive.
     */
    public void setInactive(final Boolean inactive){
        // Stored as given, null included. getInactive reports a null as false, but the loop below
        // passes the raw value on to each location item.
        this.inactive = inactive;

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                // The parameter is declared final so that this anonymous transaction body can read
                // it.
                RealmList<LocationItem> locationItems = getLocationItems();
                for(LocationItem locationItem : locationItems){
                    locationItem.setProductInactive(inactive);
                }
            }
        });
    }

    public RealmList<DistCenterItem> getDistCenterItemsForProduct() {
        return new RealmList<>();
    }

    /**
     * Sets the dist center item id and copies the codes and inventory key of that dist center item.
     */
    public void setDistCenterItemId(int distCenterItemId) {
        // The id is kept even when no matching item exists, so getDistCenterItem can still resolve
        // it once that item is stored later.
        this.distCenterItemId = distCenterItemId;
        // A DistCenterItem with this id may not be stored yet. In that case the codes and key are
        // cleared.
        DistCenterItem distCenterItem = RealmService.getInstance().find("id", distCenterItemId, DistCenterItem.class);
        distCenterItemCodes = distCenterItem == null ? null : distCenterItem.getCodes();
        distCenterItemZyInvKey = distCenterItem == null ? null : distCenterItem.getZyInvKey();
    }

    /**
     * Created at declaration. The setter refills this same list in place instead of replacing it.
     */
    private RealmList<GoTempType> goTempTypes = new RealmList<>();
    public void setGoTempTypes(List<GoTempType> goTempTypes){
        // Cleared before adding, so each call replaces the previous contents rather than adding to
        // them. Passing an empty list leaves the collection empty.
        this.goTempTypes.clear();
        this.goTempTypes.addAll(goTempTypes);
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it also change this product.
     */
    public List<GoTempType> getGoTempTypes(){
        return this.goTempTypes;
    }

    public Product() {
        barcodes = new RealmList<>();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof Product){
            Product product = (Product)obj;
            // Compares id alone. Two products with id 7 are equal even when their names or other
            // fields differ.
            return product.id == this.id;

        }
        // For objects that are not Products, the result comes from RealmObject's equals.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // The id serves as the hash, which matches equals: equal products always share a hash.
        return this.id;
    }

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {
        // Passing this lets the visitor's Product overload run, so the delete rules for products
        // live in the visitor.
        deleteRulesVisitor.delete(this);
    }

}
