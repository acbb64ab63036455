/*
 * Holds one store as a Realm record: address and contact details, coordinates, point-of-sale and
 * distribution-center settings, configuration tokens, linked configuration and settings objects,
 * and several flags. Most members are plain accessors; a few derive their result: isNeedsUpdate is
 * gated by licensing, getPOSType parses posSoftware, and the restrictions are stored as an int
 * code and wrapped on read. The linking getters near the end are not stored lists; each call runs
 * a fresh query through RealmService, either filtered on "store.id" equal to this id or returning
 * every row of that type. Equality and hashing go by id alone, and deletion is handed to a
 * visitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import android.text.TextUtils;

import com.bridabex.goops.database.entity.sync.LicensingInfo;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.RealmList;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;

import java.util.Date;
import java.util.List;

/**
 * Implements DeleteRules so a DeleteRulesVisitor can handle a Store through the delete method at
 * the end.
 */
public class Store extends RealmObject implements DeleteRules {
    /**
     * Primary key, so each id appears once in the realm; equals, hashCode and the "store.id"
     * linking queries all depend on it.
     */
    @PrimaryKey
    private int id;
    private String number;
    /**
     * Read through getNumberStripped and written through setStrippedNumber; the accessor names
     * differ from the field name.
     */
    private String keyStripped;
    private String city;
    private String state;
    private String country;
    private Tenant tenant;

    private Account account;

    private String address1;
    private String address2;

    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String postalCode;
    private double latitude;
    private double longitude;

    private String posSoftware;
    private String timeZone;
    private String distCenterName;
    private String distCenterCode;
    private String otherDistCenterCodes;
    private String altDCCode;
    private String altSubShopCode;
    /**
     * These token strings are set separately from the linked ConfigurationEntity fields below, and
     * nothing in this class keeps the two in step.
     */
    private String posConfigToken;
    private String productConfigToken;
    private String masterConfigToken;
    private String uomConfigToken;
    private String distCenterConfigTokens;
    private String accessCode;

    private String daNumber;
    private String market;

    private int regionId;
    private String regionName;
    private String includeProductFlags;
    /**
     * Boxed Boolean, so it can be null as well as true or false, and unboxing a null would throw.
     */
    private Boolean scheduleCutoffEvents;
    private int eventAlertMinutes;

    private String uomSystem;
    private String uomRegion;
    private Date configDate;
    /**
     * Raw form of the StoreManager.StoreRestrictions value; only the private accessors touch it
     * directly.
     */
    private int restrictionsCode;

    private Settings settings;
    private ConfigurationEntity masterConfig;
    private ConfigurationEntity posConfig;
    private ConfigurationEntity productConfig;
    private ConfigurationEntity uomConfig;

    /**
     * Boxed like scheduleCutoffEvents, so callers of getTempEnabled must handle null.
     */
    private Boolean tempEnabled;

    // Needs update
    private boolean needsUpdate;
    /**
     * Only a setter is shown; nothing in this class reads the date back.
     */
    private Date needsUpdateOn;
    private String needsUpdateReason;

    private boolean canChangeSettings;
    private boolean devStore;

    private boolean qualityNetLicensed;
    /**
     * Boxed Integer, so the constructor gives it a starting value instead of leaving it null.
     */
    private Integer warningCount;

    private StoreSettings storeSettings;

    private boolean authorized;

    private POSInfo posInfo;

    public Store() {

        // A new Store starts with zero warnings rather than a null count; RealmObject subclasses
        // need this public no-argument constructor.
        warningCount = 0;
    }

    public int getId() {
        return id;
    }

    public Boolean getTempEnabled() {
        return tempEnabled;
    }

    public void setTempEnabled(Boolean tempEnabled) {
        this.tempEnabled = tempEnabled;
    }

    public void setRegionId(int id) {
        regionId = id;
    }

    public void setRegionName(String name) {
        regionName = name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns keyStripped, which setStrippedNumber sets; it is not derived from number here.
     */
    public String getNumberStripped() {
        return keyStripped;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStrippedNumber(String key) {
        this.keyStripped = key;
    }

    public Date getConfigDate() {
        return configDate;
    }

    public void setConfigDate(Date configDate) {
        this.configDate = configDate;
    }

    public String getPosSoftware() {
        return posSoftware;
    }

    public void setPosSoftware(String posSoftware) {
        this.posSoftware = posSoftware;
    }

    public String getDistCenterName() {
        return distCenterName;
    }

    public void setDistCenterName(String name) {
        this.distCenterName = name;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setDaNumber(String number) {
        this.daNumber = number;
    }

    public String getProductConfigToken() {
        return productConfigToken;
    }

    public void setProductConfigToken(String productConfigToken) {
        this.productConfigToken = productConfigToken;
    }

    public String getDistCenterCode() {
        return distCenterCode;
    }

    public void setDistCenterCode(String distCenterCode) {
        this.distCenterCode = distCenterCode;
    }

    public void setDistCenterConfigTokens(String distCenterConfigTokens) {
        this.distCenterConfigTokens = distCenterConfigTokens;
    }

    public String getMasterConfigToken() {
        return masterConfigToken;
    }

    public void setMasterConfigToken(String masterConfigToken) {
        this.masterConfigToken = masterConfigToken;
    }

    public String getOtherDistCenterCodes() {
        return otherDistCenterCodes;
    }

    public void setOtherDistCenterCodes(String codes) {
        otherDistCenterCodes = codes;
    }

    public void setPosConfigToken(String posConfigToken) {
        this.posConfigToken = posConfigToken;
    }

    public String getUomConfigToken() {
        return uomConfigToken;
    }

    public void setUomConfigToken(String uomConfigToken) {
        this.uomConfigToken = uomConfigToken;
    }

    public String getUomRegion() {
        return uomRegion;
    }

    public void setUomRegion(String uomRegion) {
        this.uomRegion = uomRegion;
    }

    public String getUomSystem() {
        return uomSystem;
    }

    public void setUomSystem(String uomSystem) {
        this.uomSystem = uomSystem;
    }

    // Only reports a pending update when the BridaBex models are licensed
    public boolean isNeedsUpdate() {
        // The licensing check runs on every call, so the result can change without needsUpdate
        // changing.
        boolean isRealmModel = LicensingInfo.Companion.hasBridaBexModels();
        if (!isRealmModel) {
            return false;
        } else {
            // With the models licensed, the stored flag is returned; without them, the result is
            // false even when needsUpdate is true.
            return needsUpdate;
        }
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    public String getAltDCCode() {
        return altDCCode;
    }

    public void setAltDCCode(String altDCCode) {
        this.altDCCode = altDCCode;
    }

    public String getAltSubShopCode() {
        return altSubShopCode;
    }

    public void setAltSubShopCode(String altSubShopCode) {
        this.altSubShopCode = altSubShopCode;
    }

    public void setNeedsUpdateOn(Date needsUpdateOn) {
        this.needsUpdateOn = needsUpdateOn;
    }

    public String getNeedsUpdateReason() {
        return needsUpdateReason;
    }

    public void setNeedsUpdateReason(String needsUpdateReason) {
        this.needsUpdateReason = needsUpdateReason;
    }

    public String getIncludeProductFlags() {
        return this.includeProductFlags;
    }

    public void setIncludeProductFlags(String includeProductFlags) {
        this.includeProductFlags = includeProductFlags;
    }

    public boolean isCanChangeSettings() {
        return canChangeSettings;
    }

    public void setCanChangeSettings(boolean canChangeSettings) {
        this.canChangeSettings = canChangeSettings;
    }

    public boolean isPOSConfigured() {
        // Configuration state comes from the POS type parsed out of posSoftware, not from
        // posConfig or posConfigToken.
        return getPOSType().isPOSConfigured();
    }

    public StoreManager.POSType getPOSType() {
        // Null and empty posSoftware both become "" before parsing, so the parser never receives
        // null; for example, a store with posSoftware null is looked up as "".
        return StoreManager.POSType.posSoftwareFromString(TextUtils.isEmpty(posSoftware) ? "" : posSoftware);
    }

    public void setDevStore(boolean devStore) {
        this.devStore = devStore;
    }

    public ConfigurationEntity getMasterConfig() {
        return masterConfig;
    }

    public void setMasterConfig(ConfigurationEntity masterConfig) {
        this.masterConfig = masterConfig;
    }

    public ConfigurationEntity getPosConfig() {
        return posConfig;
    }

    public void setPosConfig(ConfigurationEntity posConfig) {
        this.posConfig = posConfig;
    }

    public ConfigurationEntity getProductConfig() {
        return productConfig;
    }

    public void setProductConfig(ConfigurationEntity productConfig) {
        this.productConfig = productConfig;
    }

    public ConfigurationEntity getUomConfig() {
        return uomConfig;
    }

    public void setUomConfig(ConfigurationEntity uomConfig) {
        this.uomConfig = uomConfig;
    }

    public StoreSettings getStoreSettings() {
        return storeSettings;
    }

    public void setStoreSettings(StoreSettings storeSettings) {
        this.storeSettings = storeSettings;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public POSInfo getPosInfo() {
        return posInfo;
    }

    public void setPosInfo(POSInfo posInfo) {
        this.posInfo = posInfo;
    }

    public void setQualityNetLicensed(boolean qualityNetLicensed) {
        this.qualityNetLicensed = qualityNetLicensed;
    }

    public StoreManager.StoreRestrictions getRestrictions() {
        // Builds a new wrapper on each call, so changes to the returned object are not stored
        // until passed back through setRestrictions.
        return new StoreManager.StoreRestrictions(getRestrictionsCode());
    }

    public void setRestrictions(StoreManager.StoreRestrictions restrictions) {
        // Only rawValue is kept, and it is read directly, so restrictions must not be null.
        setRestrictionsCode(restrictions.rawValue);
    }

    private int getRestrictionsCode() {
        return restrictionsCode;
    }

    private void setRestrictionsCode(int code) {
        this.restrictionsCode = code;
    }

    // ******************************** //
    //  LINKING OBJECT RELATION FIELDS  //
    // ******************************** //
    public RealmList<Location> getLocations() {
        // Runs a query on every call, returning only locations whose store.id equals this store's
        // id; callers that loop should keep the result instead of calling again.
        return RealmService.getInstance().findAllAndConvert("store.id", id, Location.class);
    }

    public RealmList<Plural> getPlurals() {
        // No store filter: returns every Plural in the realm, whichever store it belongs to.
        return RealmService.getInstance().findAllAndConvert(Plural.class);
    }

    public RealmList<Container> getContainers() {
        // Also unfiltered, so containers of all stores are returned.
        return RealmService.getInstance().findAllAndConvert(Container.class);
    }

    public RealmList<Category> getCategories() {
        // Unfiltered; every Category in the realm is returned.
        return RealmService.getInstance().findAllAndConvert(Category.class);
    }

    public RealmList<Product> getProducts() {
        // Filtered on store.id like getLocations, so only this store's products come back.
        return RealmService.getInstance().findAllAndConvert("store.id", id, Product.class);
    }

    public List<GoTempType> getGoTempTypes() {
        // Unlike the other linking getters, this queries the realm directly and returns the
        // RealmResults from findAll instead of a converted RealmList.
        return RealmService.getmRealm().where(GoTempType.class).equalTo("store.id", id).findAll();
    }

    public RealmList<StoreConfiguration> getDistCenterConfigs() {
        // Distribution-center configurations are filtered to this store by store.id.
        return RealmService.getInstance().findAllAndConvert("store.id", id, StoreConfiguration.class);
    }

    public RealmList<UOMConversion> getUomConversions() {
        // Unfiltered; UOM conversions for all stores are returned.
        return RealmService.getInstance().findAllAndConvert(UOMConversion.class);
    }

    public RealmList<StoreDistCenter> getDistCenters() {
        // getDistCenters and getStoreDistCenters both filter on store.id but query different
        // types, StoreDistCenter and StoreDCEntity.
        return RealmService.getInstance().findAllAndConvert("store.id", id, StoreDistCenter.class);
    }

    public RealmList<StoreDCEntity> getStoreDistCenters() {
        return RealmService.getInstance().findAllAndConvert("store.id", id, StoreDCEntity.class);
    }

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    @Override
    public boolean equals(Object object) {
        boolean ret = false;
        if (object != null && object instanceof Store) {
            final Store obj = (Store) object;
            // Two Stores are equal when their ids match, even if every other field differs.
            ret = (obj.id == this.id);
        } else {
            // Anything that is not a Store falls back to the RealmObject equality check.
            ret = super.equals(object);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, which also compares only ids.
        return this.id;
    }

    @Override
    public void delete(DeleteRulesVisitor deleteVisitor) {
        // Double dispatch: passing this as a Store lets the visitor choose its Store-specific
        // delete handling.
        deleteVisitor.delete(this);
    }
}
