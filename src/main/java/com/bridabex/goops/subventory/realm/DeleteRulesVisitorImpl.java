/*
 * Applies the deletion rules for each entity type through RealmService. A parent first has its
 * dependent rows removed by RealmService.deleteAll, matched on a field path equal to the parent's
 * id, and is then removed with deleteLocal. Leaf types go straight to deleteLocal. Each method
 * queries only one level down. For example, the Store rule clears thirteen child types but issues
 * no query for those children's own children, so anything deeper depends on what deleteAll does.
 */
package com.bridabex.goops.subventory.realm;

import com.bridabex.goops.subventory.realm.pojos.Account;
import com.bridabex.goops.subventory.realm.pojos.AccountDistCenter;
import com.bridabex.goops.subventory.realm.pojos.AccountDistCenterCutoff;
import com.bridabex.goops.subventory.realm.pojos.AllowedMeasures;
import com.bridabex.goops.subventory.realm.pojos.Barcode;
import com.bridabex.goops.subventory.realm.pojos.BarcodeProductMeasure;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.Container;
import com.bridabex.goops.subventory.realm.pojos.ContextHelp;
import com.bridabex.goops.subventory.realm.pojos.DistCenter;
import com.bridabex.goops.subventory.realm.pojos.DistCenterCutoff;
import com.bridabex.goops.subventory.realm.pojos.DistCenterItem;
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.Message;
import com.bridabex.goops.subventory.realm.pojos.POSDistributor;
import com.bridabex.goops.subventory.realm.pojos.POSInfo;
import com.bridabex.goops.subventory.realm.pojos.Plural;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductAltInfo;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.realm.pojos.SVNotifSync;
import com.bridabex.goops.subventory.realm.pojos.ScheduledEvent;
import com.bridabex.goops.subventory.realm.pojos.Settings;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreConfiguration;
import com.bridabex.goops.subventory.realm.pojos.StoreDCEntity;
import com.bridabex.goops.subventory.realm.pojos.StoreDistCenter;
import com.bridabex.goops.subventory.realm.pojos.StoreDistCenterSettingsEntity;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;
import com.bridabex.goops.subventory.realm.pojos.UOMConversion;
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure;
import com.bridabex.goops.subventory.realm.pojos.Vendor;

/**
 * The class is package-private, so only code in the realm package can create it, and callers
 * elsewhere see it through DeleteRulesVisitor.
 */
class DeleteRulesVisitorImpl implements DeleteRulesVisitor {

    @Override
    public void delete(AccountDistCenter accountDistCenter) {
        // The cutoff query uses the same distCenter.id path as DistCenter's rule, but against
        // AccountDistCenterCutoff, so an account dist center's own id selects its cutoffs.
        RealmService.getInstance().deleteAll("distCenter.id", accountDistCenter.getId(), AccountDistCenterCutoff.class);
        // Children go first, while the parent is still stored, so getId() is read from an object
        // not yet deleted.
        RealmService.getInstance().deleteLocal(accountDistCenter);
    }

    @Override
    public void delete(AccountDistCenterCutoff accountDistCenterCutoff) {
        // This is a leaf rule, like most below: the object is deleted alone, since no rule here
        // queries children by its id.
        RealmService.getInstance().deleteLocal(accountDistCenterCutoff);
    }

    @Override
    public void delete(Account account) {
        // This method removes the account's AccountDistCenter rows but does not query the cutoffs
        // under each of them.
        RealmService.getInstance().deleteAll("account.id", account.getId(), AccountDistCenter.class);
        RealmService.getInstance().deleteLocal(account);
    }

    @Override
    public void delete(AllowedMeasures allowedMeasures) {
        RealmService.getInstance().deleteLocal(allowedMeasures);
    }

    @Override
    public void delete(Barcode barcode) {
        RealmService.getInstance().deleteLocal(barcode);
    }

    @Override
    public void delete(BarcodeProductMeasure barcodeProductMeasure) {
        RealmService.getInstance().deleteLocal(barcodeProductMeasure);
    }

    @Override
    public void delete(Category category) {
        // AllowedMeasures rows can belong to a category or a location, and each parent's rule
        // clears the rows that point at it through its own path.
        RealmService.getInstance().deleteAll("category.id", category.getId(), AllowedMeasures.class);
        RealmService.getInstance().deleteLocal(category);
    }

    @Override
    public void delete(ConfigurationEntity configurationEntity) {
        RealmService.getInstance().deleteLocal(configurationEntity);
    }

    @Override
    public void delete(Container container) {
        RealmService.getInstance().deleteLocal(container);
    }

    @Override
    public void delete(ContextHelp contextHelp) {
        RealmService.getInstance().deleteLocal(contextHelp);
    }

    @Override
    public void delete(DistCenter distCenter) {
        // Both cutoffs and items are cleared before the dist center, and the two queries are
        // independent, so their order between themselves does not matter.
        RealmService.getInstance().deleteAll("distCenter.id", distCenter.getId(), DistCenterCutoff.class);
        RealmService.getInstance().deleteAll("distCenter.id", distCenter.getId(), DistCenterItem.class);
        RealmService.getInstance().deleteLocal(distCenter);
    }

    @Override
    public void delete(DistCenterCutoff distCenterCutoff) {
        RealmService.getInstance().deleteLocal(distCenterCutoff);
    }

    @Override
    public void delete(DistCenterItem distCenterItem) {
        RealmService.getInstance().deleteLocal(distCenterItem);
    }

    @Override
    public void delete(DynamicMeasureInfo dynamicMeasureInfo) {
        RealmService.getInstance().deleteLocal(dynamicMeasureInfo);
    }

    @Override
    public void delete(Location location) {
        RealmService.getInstance().deleteAll("location.id", location.getId(), AllowedMeasures.class);
        // LocationItem rows are also reached from Product's rule through productId, so an item
        // tied to both a location and a product goes when either parent is deleted.
        RealmService.getInstance().deleteAll("location.id", location.getId(), LocationItem.class);
        RealmService.getInstance().deleteLocal(location);
    }

    @Override
    public void delete(LocationItem locationItem) {
        RealmService.getInstance().deleteLocal(locationItem);
    }

    @Override
    public void delete(Message message) {
        RealmService.getInstance().deleteLocal(message);
    }

    @Override
    public void delete(Plural plural) {
        RealmService.getInstance().deleteLocal(plural);
    }

    @Override
    public void delete(POSDistributor posDistributor) {
        RealmService.getInstance().deleteLocal(posDistributor);
    }

    @Override
    public void delete(POSInfo posInfo) {
        // POSDistributor rows are matched through posInfo.id; the Store rule removes POSInfo rows
        // but does not query their distributors itself.
        RealmService.getInstance().deleteAll("posInfo.id", posInfo.getId(), POSDistributor.class);
        RealmService.getInstance().deleteLocal(posInfo);
    }

    @Override
    public void delete(Product product) {
        // productId and productMeasureId are plain id fields, unlike the dotted link paths used
        // elsewhere, so renaming either field on the child type must update these strings.
        RealmService.getInstance().deleteAll("productId", product.getId(), LocationItem.class);
        RealmService.getInstance().deleteAll("productId", product.getId(), ProductAltInfo.class);
        RealmService.getInstance().deleteLocal(product);
    }

    @Override
    public void delete(ProductAltInfo productAltInfo) {
        RealmService.getInstance().deleteLocal(productAltInfo);
    }

    @Override
    public void delete(ProductMeasure productMeasure) {
        // Example: for a product measure whose id is 7, every DynamicMeasureInfo with
        // productMeasureId equal to 7 is removed, then the measure itself.
        RealmService.getInstance().deleteAll("productMeasureId", productMeasure.getId(), DynamicMeasureInfo.class);
        RealmService.getInstance().deleteLocal(productMeasure);
    }

    @Override
    public void delete(Store store) {
        // Thirteen child types are cleared by store.id, each through its own deleteAll call. Types
        // such as BarcodeProductMeasure, ContextHelp and Message are not in this list.
        RealmService.getInstance().deleteAll("store.id", store.getId(), POSInfo.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), Barcode.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), Category.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), Container.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), Location.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), Plural.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), Product.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), StoreDistCenter.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), StoreSettings.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), UOMConversion.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), UnitOfMeasure.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), Vendor.class);
        RealmService.getInstance().deleteAll("store.id", store.getId(), ScheduledEvent.class);
        // The store row is removed last, after every child query has used its id.
        RealmService.getInstance().deleteLocal(store);
    }

    @Override
    public void delete(StoreConfiguration storeConfiguration) {
        RealmService.getInstance().deleteLocal(storeConfiguration);
    }

    @Override
    public void delete(StoreDCEntity storeDCEntity) {
        RealmService.getInstance().deleteLocal(storeDCEntity);
    }

    @Override
    public void delete(StoreDistCenter storeDistCenter) {
        // StoreDistCenter rows are cleared by the Store rule, but the settings under them are
        // matched only here, through storeDistCenter.id.
        RealmService.getInstance().deleteAll("storeDistCenter.id", storeDistCenter.getId(), StoreDistCenterSettingsEntity.class);
        RealmService.getInstance().deleteLocal(storeDistCenter);
    }

    @Override
    public void delete(StoreDistCenterSettingsEntity storeDistCenterSettingsEntity) {
        RealmService.getInstance().deleteLocal(storeDistCenterSettingsEntity);
    }

    @Override
    public void delete(StoreSettings storeSettings) {
        RealmService.getInstance().deleteLocal(storeSettings);
    }

    @Override
    public void delete(SVNotifSync svNotifSync) {
        RealmService.getInstance().deleteLocal(svNotifSync);
    }

    @Override
    public void delete(UnitOfMeasure unitOfMeasure) {
        RealmService.getInstance().deleteLocal(unitOfMeasure);
    }

    @Override
    public void delete(UOMConversion uomConversion) {
        RealmService.getInstance().deleteLocal(uomConversion);
    }

    @Override
    public void delete(ScheduledEvent scheduledEvent) {
        RealmService.getInstance().deleteLocal(scheduledEvent);
    }

    @Override
    public void delete(Settings settings) {
        // Settings has no children in these rules and is not part of the Store rule.
        RealmService.getInstance().deleteLocal(settings);
    }

    @Override
    public void delete(Vendor vendor) {
        RealmService.getInstance().deleteLocal(vendor);
    }
}
