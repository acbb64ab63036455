/*
 * Declares one delete overload per Realm entity class, forming the visitor side of the deletion
 * rules paired with DeleteRules. Java chooses among overloads by the argument's compile-time type.
 * A caller holding a concrete entity, such as a DeleteRules implementation passing this, therefore
 * reaches the overload for that exact class. Each implementation decides per type which dependent
 * rows go along with the entity. DeleteRulesVisitorImpl removes children by a parent-id query and
 * then removes the entity itself.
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
 * All 35 overloads share one name, so a call whose argument is typed only as some broader type
 * than these classes will not compile; the caller needs the concrete class.
 */
public interface DeleteRulesVisitor {

    /**
     * Adding an entity type means adding an overload here and implementing it in every
     * implementor, or those classes stop compiling.
     */
    void delete(AccountDistCenter accountDistCenter);

    void delete(AccountDistCenterCutoff accountDistCenterCutoff);

    /**
     * In DeleteRulesVisitorImpl, Account's rule removes AccountDistCenter rows, and
     * AccountDistCenter's own rule removes AccountDistCenterCutoff rows.
     */
    void delete(Account account);

    void delete(AllowedMeasures allowedMeasures);

    void delete(Barcode barcode);

    void delete(BarcodeProductMeasure barcodeProductMeasure);

    void delete(Category category);

    void delete(ConfigurationEntity configurationEntity);

    void delete(Container container);

    void delete(ContextHelp contextHelp);

    void delete(DistCenter distCenter);

    void delete(DistCenterCutoff distCenterCutoff);

    void delete(DistCenterItem distCenterItem);

    void delete(DynamicMeasureInfo dynamicMeasureInfo);

    void delete(Location location);

    void delete(LocationItem locationItem);

    void delete(Message message);

    void delete(Plural plural);

    void delete(POSDistributor posDistributor);

    void delete(POSInfo posInfo);

    void delete(Product product);

    void delete(ProductAltInfo productAltInfo);

    void delete(ProductMeasure productMeasure);

    /**
     * Store is the broadest rule in DeleteRulesVisitorImpl, which removes thirteen child types
     * before the store row.
     */
    void delete(Store store);

    void delete(StoreConfiguration storeConfiguration);

    void delete(StoreDCEntity storeDCEntity);

    void delete(StoreDistCenter storeDistCenter);

    void delete(StoreDistCenterSettingsEntity storeDistCenterSettingsEntity);

    void delete(StoreSettings storeSettings);

    void delete(SVNotifSync svNotifSync);

    void delete(UnitOfMeasure unitOfMeasure);

    void delete(UOMConversion uomConversion);

    void delete(ScheduledEvent scheduledEvent);

    /**
     * Settings is distinct from StoreSettings; only StoreSettings is removed as part of the store
     * rule in DeleteRulesVisitorImpl.
     */
    void delete(Settings settings);

    void delete(Vendor vendor);
}
