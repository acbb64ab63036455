/*
 * Upgrades an on-device Realm database from the schema version it was written with to the newest
 * one this code knows, by editing the dynamic schema one step at a time. Realm passes migrate the
 * stored version, and each if block handles exactly one version number: it reshapes the affected
 * classes, then bumps the local counter so the next block fires. A single call therefore runs
 * every later step in ascending order. Several steps also pass true to
 * SubWayApplication.setShouldSignOut, and two rewrite stored values through transform. The equals
 * and hashCode overrides make separate Migration instances count as the same migration.
 */
package com.bridabex.goops.subventory.realm;

import com.bridabex.goops.subventory.SubWayApplication;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * Class that contains the migration logic for the database.
 */
public class Migration implements RealmMigration {

      /**
       * Realm calls this when the stored schema version is below the configured one. The chain
       * works because every block tests oldVersion == N and ends with oldVersion++. A file at
       * version 22 runs blocks 22, 23 and so on through 54, in that order. A starting value of 0,
       * or anything above 54, matches no block, so the schema is left as it is. newVersion is
       * never read. All steps run inside this one call, so a step that throws stops every step
       * after it.
       */
      @Override
      public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
          // Every block reads and edits this one RealmSchema, so a class created or changed in an
          // earlier block is visible to later blocks in the same call. That is what lets step 28
          // remove the list that step 25 added.
          RealmSchema schema = realm.getSchema();

          // Migrate to version 1:
          //  - Removed field from Inventory - "backupDate".
          if (oldVersion == 1) {
              // RealmSchema.get returns null when the class is absent. Here, and in many later
              // steps, the null check turns the step into a no-op for that class instead of a
              // NullPointerException.
              RealmObjectSchema inventorySchema = schema.get("Inventory");
              if (inventorySchema != null) {
                  inventorySchema.removeField("backupDate");
              }

              // Incrementing here, rather than assigning a fixed number, is what makes the next
              // block's equality test succeed. Without it a file at version 1 would stop after
              // this block and run no later step.
              oldVersion++;
          }

          // Migrate to version 2:
          //  - Added field to Order - "updateOrderQuantities" type Boolean, required
          //  - Added field to Order called "invoice" which contains the Invoice object
          //  - Added field to Inventory called "origin" of type String
          //  - Removed field from OrderDCSettings called "customerId" and "customerName"
          //  - Added fields to Invoice. "type", "orderKey" and "order"
          //  - Removed field from Product called "orderItem"
          //  - Removed field from Product called "hasModifiedLocations" and then re-added as REQUIRED
          //  - Added field to Product called "minDeliveryShelfLife"
          //  - Added field to Account called "showHiddenProductLocations". Will be a flag for showing hidden products when configuring the locations.
          //  - Added field to Account called "expiredProductWarningDays".
          //  - Added field to LocationItem. "isHidden". To indicate if a product is hidden or not for a particular location.
          if (oldVersion == 2) {
              RealmObjectSchema orderSchema = schema.get("Order");
              if (orderSchema != null) {
                  // A boxed Boolean marked REQUIRED becomes a non-null column, so existing Order
                  // rows get false rather than null. Without the attribute the column would be
                  // nullable.
                  orderSchema.addField("updateOrderQuantities", Boolean.class, FieldAttribute.REQUIRED);
              }

              // Both Order additions depend only on Order existing. The Invoice schema passed in
              // is fetched without a check, and later in this step Invoice links back to Order
              // through its own order field.
              if (orderSchema != null) {
                  orderSchema.addRealmObjectField("invoice", schema.get("Invoice"));
              }

              // origin is a nullable String, so existing inventories start with a null origin.
              RealmObjectSchema inventorySchema = schema.get("Inventory");
              if (inventorySchema != null) {
                  inventorySchema.addField("origin", String.class);
              }

              // From here to the end of the block every class is fetched and used without a null
              // check. These lines therefore assume OrderDCSettings, Invoice, Product, Account and
              // LocationItem all exist, and that each removed field is present, since removeField
              // requires an existing field.
              RealmObjectSchema orderDcSettingsSchema = schema.get("OrderDCSettings");
              orderDcSettingsSchema.removeField("customerId");
              orderDcSettingsSchema.removeField("customerName");

              // Invoice gains a primitive int type column, which is non-null and starts at 0 on
              // existing rows. It also gains a link to Order that pairs with the invoice field
              // added to Order above.
              RealmObjectSchema invoiceSchema = schema.get("Invoice");
              invoiceSchema.addField("type", int.class);
              invoiceSchema.addField("orderKey", String.class);
              invoiceSchema.addRealmObjectField("order", schema.get("Order"));

              RealmObjectSchema productSchema = schema.get("Product");
              productSchema.removeField("orderItem");
              // Removing and then re-adding hasModifiedLocations is how the column becomes
              // REQUIRED. The values stored before this step are dropped, and every existing
              // Product gets the required column's default instead.
              productSchema.removeField("hasModifiedLocations");
              productSchema.addField("hasModifiedLocations", Boolean.class, FieldAttribute.REQUIRED); // Now add as required
              productSchema.addField("minDeliveryShelfLife", Double.class);

              RealmObjectSchema accountSchema = schema.get("Account");
              // showHiddenProductLocations, and isHidden below, are required Booleans, so existing
              // Account and LocationItem rows start with a non-null value.
              // expiredProductWarningDays is a boxed Integer without the attribute, so it starts
              // as null.
              accountSchema.addField("showHiddenProductLocations", Boolean.class, FieldAttribute.REQUIRED);
              accountSchema.addField("expiredProductWarningDays", Integer.class);

              RealmObjectSchema locationItemSchema = schema.get("LocationItem");
              locationItemSchema.addField("isHidden", Boolean.class, FieldAttribute.REQUIRED);

              oldVersion++;
          }

          // Migrate to version 3:
          //  - Added field to Account called "setDefaultScannedQuantity".
          if (oldVersion == 3) {
              RealmObjectSchema accountSchema = schema.get("Account");
              // boolean.class is a primitive, which Realm stores as a non-null column without
              // FieldAttribute.REQUIRED. It gives the same kind of column as Boolean.class with
              // REQUIRED in step 2.
              accountSchema.addField("setDefaultScannedQuantity", boolean.class);
              oldVersion++;
          }

          // Migrate to version 4:
          //  - Added field to Inventory called "hasServerConflict", used to determine if there is a conflict between server and local versions.
          //  - Added field to Inventory called "uploadDate", used to track when an inventory was uploaded to server.
          //  - Added field to Inventory called "uploadDateString", the upload date as a string.
          //  - Removed field from Inventory - "user".
          if (oldVersion == 4) {
              // Step 4 assumes Inventory exists and still has its user field. The three additions
              // use boxed or reference types and are nullable, so existing inventories start with
              // no conflict flag and no upload date.
              RealmObjectSchema inventorySchema = schema.get("Inventory");
              inventorySchema.addField("hasServerConflict", Boolean.class);
              inventorySchema.addField("uploadDateString", String.class);
              inventorySchema.addField("uploadDate", Date.class);
              inventorySchema.removeField("user");

              oldVersion++;
          }

          // Migrate to version 5:
          //  - Added fields to Account called "inventoryReminderRepeat" and "inventoryReminderInterval", used to save the user selected option for repeating inventory reminders.
          //  - Added field to Inventory called "typeRawValue" to save the raw value of the InventoryType.
          //  - Added fields to Inventory called "transferToStoreNumber" and "recipientName".
          //  - Added field to OrderHistoryItem called "inventoryType" to save the raw value of the InventoryType.
          //  - Added field to OrderItemEntity called "wasteTransferQuantitySinceLastInventory".
          //  - Added field to DistCenterItem called "listPrice" to store the original list price
          //  - Added field to DistCenterItem called "discount" to store the calculated discount
          //  - Added field to InvoiceDetail called "origUnitPrice" to store the original list price
          //  - Added field to InvoiceDetail called "origExtendedTotal" to store the original list price total
          //  - Added field to InvoiceDetail called "hidden" to store a boolean flag if the details are hidden and only show the total
          //  - Added field to InvoiceDetail called "discount" to store the calculated discount
          //  - Added field to InvoiceDetail called "discountTotal" to store the calculated discount amount
          //  - Added field to InvoiceDetail called "discountAdjustment"
          if (oldVersion == 5) {
              // Account, Inventory, OrderHistoryItem, OrderItemEntity, DistCenterItem and
              // InvoiceDetail are all used without null checks in step 5. Each must exist when the
              // chain reaches it.
              RealmObjectSchema accountSchema = schema.get("Account");
              accountSchema.addField("inventoryReminderRepeat", String.class);
              accountSchema.addField("inventoryReminderInterval", Integer.class);

              RealmObjectSchema inventorySchema = schema.get("Inventory");
              // typeRawValue is a primitive int, so every existing Inventory reads 0 until a type
              // is written. OrderHistoryItem.inventoryType below is a boxed Integer and stays null
              // instead.
              inventorySchema.addField("typeRawValue", int.class);
              inventorySchema.addField("transferToStoreNumber", String.class);
              inventorySchema.addField("recipientName", String.class);

              RealmObjectSchema orderHistoryItemSchema = schema.get("OrderHistoryItem");
              orderHistoryItemSchema.addField("inventoryType", Integer.class);

              RealmObjectSchema orderItemEntitySchema = schema.get("OrderItemEntity");
              orderItemEntitySchema.addField("wasteTransferQuantitySinceLastInventory", Double.class);

              RealmObjectSchema distCenterItemSchema = schema.get("DistCenterItem");
              distCenterItemSchema.addField("listPrice", Double.class);
              distCenterItemSchema.addField("discount", Double.class);

              RealmObjectSchema invoiceDetailSchema = schema.get("InvoiceDetail");
              // InvoiceDetail mixes primitive and boxed columns. On existing rows origUnitPrice,
              // origExtendedTotal and hidden start at 0, 0 and false, while discount,
              // discountTotal and discountAdjustment start as null.
              invoiceDetailSchema.addField("origUnitPrice", double.class);
              invoiceDetailSchema.addField("origExtendedTotal", double.class);
              invoiceDetailSchema.addField("hidden", boolean.class);
              invoiceDetailSchema.addField("discount", Double.class);
              invoiceDetailSchema.addField("discountTotal", Double.class);
              invoiceDetailSchema.addField("discountAdjustment", Double.class);

              oldVersion++;
          }

          //Migrate to version 6:
          // - Added POSInfo object
          // - Added POSDistributor object
          // - Added POSInfo to Store object
          // - Full account reset required.
          if(oldVersion == 6){

              // Store is fetched before POSInfo is built because POSInfo links to Store, and Store
              // then links back through posInfo. These are two separate link fields, not one
              // shared relation.
              RealmObjectSchema storeSchema = schema.get("Store");

              // schema.create returns the new class schema, so the chain can add the primary key
              // and the link in one expression. The result is kept in posInfoSchema because both
              // Store and POSDistributor link to it.
              RealmObjectSchema posInfoSchema = schema.create("POSInfo")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addRealmObjectField("store", storeSchema);

              storeSchema.addRealmObjectField("posInfo", posInfoSchema);

              // POSDistributor is not kept in a variable because nothing else in this step links
              // to it. Its posInfo field points at the POSInfo class created just above.
              schema.create("POSDistributor")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("distId", int.class, FieldAttribute.REQUIRED)
                      .addField("name", String.class)
                      .addField("typeId", int.class)
                      .addRealmObjectField("posInfo", posInfoSchema);

              // transferToDistId is a nullable Integer, so existing inventories read null.
              RealmObjectSchema inventorySchema = schema.get("Inventory");
              inventorySchema.addField("transferToDistId", Integer.class);

              RealmObjectSchema orderDCSettingsSchema = schema.get("OrderDCSettings");
              orderDCSettingsSchema.addField("orderDeliveryDays", String.class);

              // OrderSettings and OrderDCSettings each get their own orderDeliveryDays column.
              // Both are nullable strings and are not tied to each other.
              RealmObjectSchema orderSettingsSchema = schema.get("OrderSettings");
              orderSettingsSchema.addField("orderDeliveryDays", String.class);

              // This is the first of many steps that pass true to setShouldSignOut. Nothing in
              // this method ever passes false, so a chain that runs through any such step has
              // passed true at least once, even if later steps skip the call.
              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          // Version 7
          // - Added support for excluding areas on DistCenterItem
          // - Added support for withdrawals
          if(oldVersion == 7){

              // Step 7 fetches Store, ProductMeasure and Product up front without null checks.
              // They are used only as link targets for the new withdrawal classes.
              RealmObjectSchema distCenterItem = schema.get("DistCenterItem");
              distCenterItem.addField("excludeAreas", String.class);

              RealmObjectSchema store = schema.get("Store");
              RealmObjectSchema productMeasure = schema.get("ProductMeasure");
              RealmObjectSchema product = schema.get("Product");

              // Create both withdrawal classes first so they can reference each other
              RealmObjectSchema withdrawalNotice = schema.create("WithdrawalNotice");

              // Withdrawal links to WithdrawalNotice while that class still has no fields. The
              // notice's own columns, including its link back to Withdrawal, are added further
              // down once Withdrawal exists.
              RealmObjectSchema withdrawal = schema.create("Withdrawal")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("creationDate", Date.class)
                      .addField("key", String.class)
                      .addField("modificationDate", Date.class)
                      .addField("noticeKey", String.class)
                      .addField("signatureImage", String.class)
                      .addField("submissionDate", Date.class)
                      .addField("submittedBy", String.class)
                      .addRealmObjectField("notice", withdrawalNotice)
                      .addRealmObjectField("store", store);

                // WithdrawalItem is built in one chain and not stored, since no class created in
                // this step links to it. It points at both ProductMeasure and the new Withdrawal.
                schema.create("WithdrawalItem")
                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("barcodeImage", String.class)
                            .addField("creationDate", Date.class)
                            .addField("date", String.class)
                            .addField("gtin", String.class)
                            .addField("key", String.class)
                            .addField("lotCode", String.class)
                            .addField("measureType", String.class)
                            .addField("productKey", String.class)
                            .addField("quantity", Double.class)
                            .addField("spcImage", String.class)
                            .addField("spcNumber", String.class)
                            .addField("status", String.class)
                            .addField("measureName", String.class)
                            .addRealmObjectField("productMeasure", productMeasure)
                            .addRealmObjectField("withdrawal", withdrawal);

                // The WithdrawalNotice fields are added last because its withdrawal link needs the
                // Withdrawal schema built above. The chain's return value is dropped, since each
                // call returns the schema that withdrawalNotice already holds.
                withdrawalNotice
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("creationDate", Date.class)
                      .addField("dateList", String.class)
                      .addField("dateTypeCode", String.class)
                      .addField("dateTypeName", String.class)
                      .addField("deadlineDate", Date.class)
                      .addField("gtinList", String.class)
                      .addField("instructionsLink", String.class)
                      .addField("active", Boolean.class)
                      .addField("key", String.class)
                      .addField("lotCodeList", String.class)
                      .addField("modificationDate", Date.class)
                      .addField("name", String.class)
                      .addField("spcNumber", String.class)
                      .addField("withdrawalItemRules", String.class)
                      .addField("withdrawnItemMessage", String.class)
                      .addField("productKey", String.class)
                      .addRealmObjectField("store", store)
                      .addRealmObjectField("withdrawal", withdrawal)
                      .addRealmObjectField("product", product);

              oldVersion++;
          }

          // Version 8
          //  - Added quickbooks parameters to Account object
          //  - Added field to Product for displaying the excluded area names
          //  - Added first version of FutureDeliveryOrder for future & scheduled orders.
          if(oldVersion == 8){
              // notifyNullQuantityOnExport is a primitive boolean and starts false. The repeat-day
              // fields are boxed Integers and start null, so readers of those columns must allow
              // for a missing day.
              RealmObjectSchema accountSchema = schema.get("Account");
              accountSchema.addField("notifyNullQuantityOnExport", boolean.class);
              accountSchema.addField("quickBooksExportRepeat", String.class);
              accountSchema.addField("quickBooksExportRepeatDayOfWeek", Integer.class);
              accountSchema.addField("quickBooksExportRepeatDayOfMonth", Integer.class);
              accountSchema.addField("quickBooksExportStoreList", String.class);
              accountSchema.addField("quickBooksExportInventoryTypes", String.class);
              accountSchema.addField("quickBooksExportEmailList", String.class);

              RealmObjectSchema product = schema.get("Product");
              product.addField("userExcludeAreas", String.class);

              RealmObjectSchema order = schema.get("Order");
              // FutureDeliveryOrder holds two separate links, futureDeliveryOrderFor and order,
              // and both target the same Order schema.
              RealmObjectSchema futureDeliveryOrder = schema.create("FutureDeliveryOrder");
              futureDeliveryOrder.addField("id", int.class, FieldAttribute.PRIMARY_KEY);
              futureDeliveryOrder.addRealmObjectField("futureDeliveryOrderFor", order);
              futureDeliveryOrder.addRealmObjectField("order", order);

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          // Reset account
          if(oldVersion == 9){
              // Step 9 changes no schema. Its only effects are the sign-out call and the increment
              // that moves the chain on to step 10.
              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 10){
              // Step 10 adds scanStepQuantity to Account, which step 11 renames. A file that
              // starts at version 10 adds and renames the field within the same call.
              RealmObjectSchema accountSchema = schema.get("Account");
              accountSchema.addField("scanStepQuantity", Double.class);

              // The new Store columns are all nullable strings except qualityNetLicensed, a
              // primitive boolean that starts false.
              RealmObjectSchema storeSchema = schema.get("Store");
              storeSchema.addField("firstName", String.class);
              storeSchema.addField("lastName", String.class);
              storeSchema.addField("email", String.class);
              storeSchema.addField("phone", String.class);
              storeSchema.addField("address1", String.class);
              storeSchema.addField("city", String.class);
              storeSchema.addField("state", String.class);
              storeSchema.addField("postalCode", String.class);
              storeSchema.addField("qualityNetLicensed", boolean.class);

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 11){
              RealmObjectSchema accountSchema = schema.get("Account");
              // renameField keeps the column's stored values, so quantities written under the old
              // name remain readable under otherMeasureStepQuantity.
              accountSchema.renameField("scanStepQuantity", "otherMeasureStepQuantity");
              oldVersion++;
          }


          // Version 12
          //  - Added customer ID & name fields to StoreDCEntity
          //  - Removed emails and phoneNumbers from StoreDistCenterSettingsEntity
          //  - Added AccountDistCenter & AccountDistCenterCutoff objects
          //  - Added emails, phone numbers, time zone and StoreDistCenter relationship to DistCenter, and added DistCenterCutoff object
          //  - Replaced distCentersJSON on Store with cutoff event settings
          //  - Added ScheduledEvent object with a relationship to Store
          //  - Removed StoreDistCenterCutoffEntity object
          if(oldVersion == 12){
              // Customer Info is stored on StoreDCEntity
              RealmObjectSchema storeDcschema = schema.get("StoreDCEntity");
              // StoreDCEntity is assumed to exist, since its schema is used without a null check.
              // All four new columns are nullable strings.
              storeDcschema.addField("customerId", String.class);
              storeDcschema.addField("customerName", String.class);
              storeDcschema.addField("serverCustomerId", String.class);
              storeDcschema.addField("serverCustomerName", String.class);

              // Both fields must exist on StoreDistCenterSettingsEntity, because removeField
              // requires an existing field. Their data is not copied anywhere before removal.
              RealmObjectSchema storeDistCenterSettingsEntityschema = schema.get("StoreDistCenterSettingsEntity");
              storeDistCenterSettingsEntityschema.removeField("emails");
              storeDistCenterSettingsEntityschema.removeField("phoneNumbers");
              // These are saved to DistCenter objects instead

              RealmObjectSchema accountSchema = schema.get("Account");
              // AccountDistCenter is kept in a variable because AccountDistCenterCutoff, created
              // next, links to it through a field named distCenter.
              RealmObjectSchema accountDistCenterSchema = schema.create("AccountDistCenter")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("key", String.class)
                      .addRealmObjectField("account", accountSchema);

              schema.create("AccountDistCenterCutoff")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("dayOfWeek", String.class)
                      .addField("hhMM", String.class)
                      .addRealmObjectField("distCenter", accountDistCenterSchema);

              // StoreDistCenter is fetched only so DistCenter can link to it. DistCenterCutoff
              // below reuses the dayOfWeek and hhMM field names from AccountDistCenterCutoff but
              // links to DistCenter instead.
              RealmObjectSchema storeDistCenterSchema = schema.get("StoreDistCenter");
              RealmObjectSchema distCenterSchema = schema.get("DistCenter");
              distCenterSchema.addField("emails", String.class);
              distCenterSchema.addField("phoneNumbers", String.class);
              distCenterSchema.addField("timeZone", String.class);
              distCenterSchema.addRealmObjectField("storeDistCenter", storeDistCenterSchema);

              schema.create("DistCenterCutoff")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("dayOfWeek", String.class)
                      .addField("hhMM", String.class)
                      .addRealmObjectField("distCenter", distCenterSchema);

              RealmObjectSchema storeSchema = schema.get("Store");
              // Removing distCentersJSON drops that stored text outright. Of the two columns added
              // next, scheduleCutoffEvents starts null and eventAlertMinutes starts at 0.
              storeSchema.removeField("distCentersJSON");

              storeSchema.addField("scheduleCutoffEvents", Boolean.class);
              storeSchema.addField("eventAlertMinutes", int.class);

              // ScheduledEvent is assembled with separate calls rather than a chain. The link to
              // Store is added last and uses the Store schema fetched a few lines up.
              RealmObjectSchema scheduleEventSchema = schema.create("ScheduledEvent");
              scheduleEventSchema.addField("id", int.class, FieldAttribute.PRIMARY_KEY);
              scheduleEventSchema.addField("alarmMinutes", int.class);
              scheduleEventSchema.addField("calendarEventIdentifier", String.class);
              scheduleEventSchema.addField("dateCreated", Date.class);
              scheduleEventSchema.addField("dateModified", Date.class);
              scheduleEventSchema.addField("dayOfWeek", int.class);
              scheduleEventSchema.addField("durationSeconds", int.class);
              scheduleEventSchema.addField("hour", int.class);
              scheduleEventSchema.addField("isEndTime", boolean.class);
              scheduleEventSchema.addField("key", String.class);
              scheduleEventSchema.addField("location", String.class);
              scheduleEventSchema.addField("minute", int.class);
              scheduleEventSchema.addField("notes", String.class);
              scheduleEventSchema.addField("timeZone", String.class);
              scheduleEventSchema.addField("title", String.class);
              scheduleEventSchema.addField("type", String.class);
              scheduleEventSchema.addField("typeIdentifier", String.class);
              scheduleEventSchema.addField("url", String.class);
              scheduleEventSchema.addRealmObjectField("store", storeSchema);


              // schema.remove deletes the whole StoreDistCenterCutoffEntity class and its objects.
              // None of the cutoff classes created above link to it.
              schema.remove("StoreDistCenterCutoffEntity");

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;

          }

          // Step 13 adds two nullable Double thresholds to OrderSettings and sets no sign-out
          // flag.
          if(oldVersion == 13) {

              RealmObjectSchema orderSettingsSchema = schema.get("OrderSettings");
              orderSettingsSchema.addField("itemNotOrderedThreshold", Double.class);
              orderSettingsSchema.addField("itemAbnormalQuantityThreshold", Double.class);

              oldVersion++;
          }

          if(oldVersion == 14) {
              RealmObjectSchema productSchema = schema.get("Product");
              // comboProduct links Product to Product, so the same schema is both the owner and
              // the target of the new field.
              productSchema.addRealmObjectField("comboProduct", productSchema);

              oldVersion++;
          }

          if(oldVersion == 15) {

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 16) {

              // All three StoreSettings additions are nullable. itemAbnormalQuantityThreshold also
              // stays on OrderSettings from step 13, since only itemNotOrderedThreshold is removed
              // below.
              RealmObjectSchema storeSettingsSchema = schema.get("StoreSettings");
              storeSettingsSchema.addField("pastWeeks", Double.class);
              storeSettingsSchema.addField("itemAbnormalQuantityThreshold", Double.class);
              storeSettingsSchema.addField("acceptAllInvoiceQuantities", Boolean.class);

              RealmObjectSchema orderSettingsSchema = schema.get("OrderSettings");
              // itemNotOrderedThreshold was added in step 13, so a file starting at 13 adds and
              // then drops this column in one call. Its values are not moved to StoreSettings.
              orderSettingsSchema.removeField("itemNotOrderedThreshold");

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 17) {

              RealmObjectSchema orderSettingsSchema = schema.get("OrderSettings");
              RealmObjectSchema orderDcSettings = schema.get("OrderDCSettings");
              // OrderDayOfWeek links to OrderDCSettings. Its budget column and the orderBudget
              // column added to OrderSettings are separate columns.
              schema.create("OrderDayOfWeek")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("orderDay", Integer.class)
                      .addField("deliveryDay", Integer.class)
                      .addField("budget", Double.class)
                      .addRealmObjectField("orderDCSettings", orderDcSettings);
              orderSettingsSchema.addField("orderBudget", Double.class);

              // ScannedBarcode is kept in a variable because ScannedBarcodeDetail and
              // ScannedBarcodeEntry both link to it. Its own Store link fetches the Store schema
              // inline.
              RealmObjectSchema scannedBarcodeSchema = schema.create("ScannedBarcode")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("code", String.class)
                      .addField("date", Date.class)
                      .addField("inventoryType", Integer.class)
                      .addField("locationKey", String.class)
                      .addField("productKey", String.class)
                      .addField("purpose", String.class)
                      .addField("referenceId", String.class)
                      .addField("totalCaseQuantity", Double.class)
                      .addField("type", String.class)
                      .addRealmObjectField("store", schema.get("Store"));

              schema.create("ScannedBarcodeDetail")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("code", String.class)
                      .addField("value", String.class)
                      .addRealmObjectField("scannedBarcode", scannedBarcodeSchema);

              // ScannedBarcodeEntry.quantity uses primitive double and so is non-null.
              // totalCaseQuantity on ScannedBarcode, by contrast, is a nullable Double.
              schema.create("ScannedBarcodeEntry")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("measureType", String.class)
                      .addField("quantity", double.class)
                      .addRealmObjectField("scannedBarcode", scannedBarcodeSchema);

              oldVersion++;
          }

          if(oldVersion == 18) {

              // Step 18 extends the ScannedBarcode class created in step 17 and uses it without a
              // null check, so the class must already be present.
              RealmObjectSchema scannedBarcodeSchema = schema.get("ScannedBarcode");
              scannedBarcodeSchema.addField("warnings", String.class);
              scannedBarcodeSchema.addField("dcCode", String.class);
              scannedBarcodeSchema.addField("dcProductId", String.class);
              scannedBarcodeSchema.addField("productDescription", String.class);

              RealmObjectSchema invoiceDetailSchema = schema.get("InvoiceDetail");
              invoiceDetailSchema.addField("productKey", String.class);

              oldVersion++;
          }

          if(oldVersion == 19) {

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 20) {

              // Add local copies of locally modified groups and settings to the account itself
              RealmObjectSchema accountSchema = schema.get("Account");
              // The two group columns on Account, and the same pair on StoreSettings below, start
              // as null strings. No stored data fills them during this step.
              accountSchema.addField("locallyModifiedGroups", String.class);
              accountSchema.addField("serverModifiedGroups", String.class);

              // Also copy for store settings
              RealmObjectSchema settingsSchema = schema.get("StoreSettings");
              settingsSchema.addField("locallyModifiedGroups", String.class);
              settingsSchema.addField("serverModifiedGroups", String.class);
              // The four date columns on StoreSettings start as null for every existing row.
              settingsSchema.addField("containerBottlesDate", Date.class);
              settingsSchema.addField("inventoryItemsDate", Date.class);
              settingsSchema.addField("suggestiveOrderingDate", Date.class);
              settingsSchema.addField("otherSettingsDate", Date.class);

              oldVersion++;
          }

          if(oldVersion == 21) {

              // assignedDeliveryDate is a nullable Date, so existing orders read null.
              RealmObjectSchema orderSchema = schema.get("Order");
              orderSchema.addField("assignedDeliveryDate", Date.class);

              // Step 21 is the only place that uses the three-argument form of setShouldSignOut,
              // passing true for each argument. What the extra arguments do is decided inside
              // SubWayApplication.
              SubWayApplication.setShouldSignOut(true, true, true);

              oldVersion++;
          }

          if(oldVersion == 22) {
              // Add a lowercase copy of the product name, filled from the existing names

              RealmObjectSchema productSchema = schema.get("Product");
              // The column is added before transform runs, because transform writes lowercaseName
              // on each object and that field must already exist.
              productSchema.addField("lowercaseName", String.class);
              // transform visits every stored Product once. A null name stays null. Otherwise the
              // name is lower-cased using the default locale, so a product named "Tuna Wrap" gets
              // "tuna wrap".
              productSchema.transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      obj.set("lowercaseName", obj.getString("name") == null ? null : obj.getString("name").toLowerCase());
                  }
              });

              oldVersion++;
          }

          if(oldVersion == 23) {

              RealmObjectSchema accountSchema = schema.get("Account");

              RealmObjectSchema noticeSchema = schema.get("WithdrawalNotice");

              // addField throws when the field name is already taken, so the column is added only
              // when hasField reports it absent. The Account additions below have no such guard.
              boolean hasField = noticeSchema.hasField("expiryUpperBoundDate");
              if(!hasField){
                  noticeSchema.addField("expiryUpperBoundDate", Date.class);
              }

              accountSchema.addField("receiveWithdrawalWithSMS", boolean.class);
              accountSchema.addField("withdrawalPhoneNumber", String.class);

              oldVersion++;
          }

          if(oldVersion == 24) {

              RealmObjectSchema storeSchema = schema.get("Store");
              storeSchema.addField("warningCount", Integer.class);

              // useSpeechInventoryEntry is primitive and starts false. warningCount on Store,
              // above, is a boxed Integer and starts null.
              RealmObjectSchema storeSettingsSchema = schema.get("StoreSettings");
              storeSettingsSchema.addField("useSpeechInventoryEntry", boolean.class);

              oldVersion++;
          }

          // Step 25 strips many old relation-id and link columns in one pass. Each class is
          // guarded by a null check, but inside each guard every removeField needs its field to
          // exist. A class that is present but lacks one of these columns therefore stops the
          // migration.
          if(oldVersion == 25) {

              // Remove the old relationship id columns
              RealmObjectSchema storeSchema = schema.get("Store");
              // Store's removals and its new column sit inside one guard, so a missing Store skips
              // restrictionsCode as well.
              if(storeSchema != null) {
                  storeSchema.removeField("settings_id");
                  storeSchema.removeField("masterConfig_id");
                  storeSchema.removeField("posConfig_id");
                  storeSchema.removeField("productConfig_id");
                  storeSchema.removeField("uomConfig_id");
                  storeSchema.removeField("currentInventory_id");
                  storeSchema.removeField("orderSettings_id");
                  storeSchema.removeField("storeSettings_id");
                  storeSchema.removeField("account_id");
                  storeSchema.removeField("backupData");
                  storeSchema.removeField("configVersion");
                  storeSchema.removeField("configUpdate");
                  // restrictionsCode is a primitive int, so every existing Store starts at 0.
                  storeSchema.addField("restrictionsCode", int.class);
              }

              RealmObjectSchema allowedMeasuresSchema = schema.get("AllowedMeasures");
              if(allowedMeasuresSchema != null) {
                  allowedMeasuresSchema.removeField("location_id");
                  allowedMeasuresSchema.removeField("category_id");
              }

              // Barcode loses both its link fields and the matching _id columns.
              // BarcodeProductMeasure below instead trades its links for plain int ids, plus
              // isCustom and code.
              RealmObjectSchema barcodeSchema = schema.get("Barcode");
              if(barcodeSchema != null) {
                  barcodeSchema.removeField("productMeasure_id");
                  barcodeSchema.removeField("store_id");
                  barcodeSchema.removeField("productMeasure");
                  barcodeSchema.removeField("parentPOSKeyList");
                  barcodeSchema.removeField("posKeyList");
                  barcodeSchema.removeField("primaryPOSKey");
                  barcodeSchema.removeField("store");
              }

              RealmObjectSchema barcodeProductMeasureSchema = schema.get("BarcodeProductMeasure");
              if(barcodeProductMeasureSchema != null) {
                  barcodeProductMeasureSchema.removeField("productMeasure_id");
                  barcodeProductMeasureSchema.removeField("barcode_id");
                  barcodeProductMeasureSchema.removeField("productMeasure");
                  barcodeProductMeasureSchema.removeField("barcode");
                  // The new productMeasureId and barcodeId columns are not filled from the removed
                  // links, so existing rows read 0 in both.
                  barcodeProductMeasureSchema.addField("productMeasureId", int.class);
                  barcodeProductMeasureSchema.addField("barcodeId", int.class);
                  barcodeProductMeasureSchema.addField("isCustom", boolean.class);
                  barcodeProductMeasureSchema.addField("code", String.class);
              }

              RealmObjectSchema categorySchema = schema.get("Category");
              if(categorySchema != null) {
                  categorySchema.removeField("store_id");
                  categorySchema.removeField("store");
              }

              RealmObjectSchema containerSchema = schema.get("Container");
              if(containerSchema != null) {
                  containerSchema.removeField("store_id");
                  containerSchema.removeField("store");
              }

              RealmObjectSchema distCenterItemSchema = schema.get("DistCenterItem");
              if(distCenterItemSchema != null) {
                  distCenterItemSchema.removeField("replacesItem_id");
                  distCenterItemSchema.removeField("replacedByItem_id");
                  distCenterItemSchema.removeField("distCenter_id");
                  // allProducts, a list of Products on each DistCenterItem, is added only when
                  // Product exists. Step 28 removes it again once ProductDistCenterItem holds the
                  // pairing.
                  RealmObjectSchema productSchema =  schema.get("Product");
                  if(productSchema != null){
                      distCenterItemSchema.addRealmListField("allProducts", productSchema);
                  }
              }

              RealmObjectSchema dynamicMeasureInfoSchema = schema.get("DynamicMeasureInfo");
              if(dynamicMeasureInfoSchema != null) {
                  dynamicMeasureInfoSchema.removeField("productMeasure_id");
                  dynamicMeasureInfoSchema.removeField("customProductMeasure_id");
                  dynamicMeasureInfoSchema.removeField("customProductMeasure");
                  dynamicMeasureInfoSchema.addField("productMeasureId", int.class);
              }

              RealmObjectSchema inventorySchema = schema.get("Inventory");
              if(inventorySchema != null) {
                  inventorySchema.removeField("store_id");
                  inventorySchema.removeField("invoice_id");
              }

              RealmObjectSchema inventoryItemSchema = schema.get("InventoryItem");
              if(inventoryItemSchema != null) {
                  inventoryItemSchema.removeField("productMeasure_id");
                  inventoryItemSchema.removeField("locationItem_id");
                  inventoryItemSchema.removeField("inventory_id");
              }

              RealmObjectSchema inventoryProductItemSchema = schema.get("InventoryProductItem");
              if(inventoryProductItemSchema != null) {
                  inventoryProductItemSchema.removeField("inventory_id");
                  inventoryProductItemSchema.removeField("product_id");
              }

              RealmObjectSchema invoiceSchema = schema.get("Invoice");
              if(invoiceSchema != null) {
                  invoiceSchema.removeField("store_id");
                  invoiceSchema.removeField("inventory_id");
              }

              RealmObjectSchema invoiceDetailSchema = schema.get("InvoiceDetail");
              if(invoiceDetailSchema != null) {
                  invoiceDetailSchema.removeField("invoice_id");
                  invoiceDetailSchema.removeField("inventoryProductItem_id");
              }

              RealmObjectSchema locationSchema = schema.get("Location");
              if(locationSchema != null) {
                  locationSchema.removeField("store_id");
                  locationSchema.removeField("virtualCategory_id");
              }

              RealmObjectSchema locationItemSchema = schema.get("LocationItem");
              if(locationItemSchema != null) {
                  locationItemSchema.removeField("location_id");
                  locationItemSchema.removeField("product_id");
              }

              RealmObjectSchema orderSchema = schema.get("Order");
              if(orderSchema != null) {
                  orderSchema.removeField("store_id");
                  orderSchema.removeField("settings_id");
                  orderSchema.removeField("distCenter_id");
                  orderSchema.removeField("dcSettings_id");
              }

              RealmObjectSchema orderDCSettingsSchema = schema.get("OrderDCSettings");
              if(orderDCSettingsSchema != null) {
                  orderDCSettingsSchema.removeField("order_id");
                  orderDCSettingsSchema.removeField("orderSettings_id");
              }

              RealmObjectSchema orderHistoryItemSchema = schema.get("OrderHistoryItem");
              if(orderHistoryItemSchema != null) {
                  orderHistoryItemSchema.removeField("orderItem_id");
                  orderHistoryItemSchema.removeField("orderItemForLastInventory_id");
              }

              RealmObjectSchema orderItemEntitySchema = schema.get("OrderItemEntity");
              if(orderItemEntitySchema != null) {
                  orderItemEntitySchema.removeField("order_id");
                  orderItemEntitySchema.removeField("product_id");
                  orderItemEntitySchema.removeField("lastInventoryHistoryItem_id");
              }

              RealmObjectSchema orderItemSplitInfoSchema = schema.get("OrderItemSplitInfo");
              if(orderItemSplitInfoSchema != null) {
                  orderItemSplitInfoSchema.removeField("orderItem_id");
              }

              RealmObjectSchema orderSettingsSchema = schema.get("OrderSettings");
              if(orderSettingsSchema != null) {
                  orderSettingsSchema.removeField("store_id");
                  orderSettingsSchema.removeField("order_id");
              }

              RealmObjectSchema pluralSchema = schema.get("Plural");
              if(pluralSchema != null) {
                  pluralSchema.removeField("store_id");
                  pluralSchema.removeField("store");
              }

              RealmObjectSchema productSchema = schema.get("Product");
              if(productSchema != null) {
                  productSchema.removeField("store_id");
                  productSchema.removeField("orderItem_id");
                  productSchema.removeField("category_id");
                  productSchema.removeField("vendorInfo_id");
                  productSchema.removeField("parent_id");
                  productSchema.removeField("alternate_id");
                  productSchema.removeField("distCenterItem_id");
                  productSchema.removeField("altInfo_id");
                  // distCenterItemSchema was fetched earlier in this step, so the reverse list
                  // allDistCenterItems is added only when both classes exist. Step 31 removes it.
                  if(distCenterItemSchema != null) {
                      productSchema.addRealmListField("allDistCenterItems", distCenterItemSchema);
                  }
              }

              RealmObjectSchema productAltInfoSchema = schema.get("ProductAltInfo");
              if(productAltInfoSchema != null) {
                  productAltInfoSchema.removeField("product_id");
              }

              RealmObjectSchema productMeasureSchema = schema.get("ProductMeasure");
              if(productMeasureSchema != null) {
                  productMeasureSchema.removeField("product_id");
                  productMeasureSchema.removeField("unitOfMeasure_id");
                  productMeasureSchema.removeField("displayUOM_id");
                  productMeasureSchema.removeField("customDynamicMeasureInfo_id");
                  productMeasureSchema.removeField("dynamicMeasureInfo_id");
                  productMeasureSchema.removeField("componentMeasure_id");
                  // productId and componentMeasureId are plain ints that start at 0. The product
                  // and componentMeasure links themselves stay until step 31 removes them.
                  productMeasureSchema.addField("productId", int.class);
                  productMeasureSchema.addField("componentMeasureId", int.class);
              }

              RealmObjectSchema productVendorInfoSchema = schema.get("ProductVendorInfo");
              if(productVendorInfoSchema != null) {
                  productVendorInfoSchema.removeField("vendor_id");
                  productVendorInfoSchema.removeField("product_id");
              }

              RealmObjectSchema settingsSchema = schema.get("Settings");
              if(settingsSchema != null) {
                  settingsSchema.removeField("currentStore_id");
              }

              RealmObjectSchema storeConfigurationSchema = schema.get("StoreConfiguration");
              if(storeConfigurationSchema != null) {
                  storeConfigurationSchema.removeField("store_id");
                  storeConfigurationSchema.removeField("configuration_id");
              }

              RealmObjectSchema storeDCEntitySchema = schema.get("StoreDCEntity");
              if(storeDCEntitySchema != null) {
                  storeDCEntitySchema.removeField("store_id");
              }

              RealmObjectSchema storeDistCenterSchema = schema.get("StoreDistCenter");
              if(storeDistCenterSchema != null) {
                  storeDistCenterSchema.removeField("store_id");
                  storeDistCenterSchema.removeField("distCenter_id");
              }

              RealmObjectSchema storeDistCenterSettingsEntitySchema = schema.get("StoreDistCenterSettingsEntity");
              if(storeDistCenterSettingsEntitySchema != null) {
                  storeDistCenterSettingsEntitySchema.removeField("storeDistCenter_id");
              }

              RealmObjectSchema storeSettingsSchema = schema.get("StoreSettings");
              if(storeSettingsSchema != null) {
                  storeSettingsSchema.removeField("store_id");
              }

              RealmObjectSchema unitOfMeasureSchema = schema.get("UnitOfMeasure");
              if(unitOfMeasureSchema != null) {
                  unitOfMeasureSchema.removeField("conversion_id");
                  unitOfMeasureSchema.removeField("store_id");
                  unitOfMeasureSchema.removeField("store");
              }

              RealmObjectSchema uomConversionSchema = schema.get("UOMConversion");
              if(uomConversionSchema != null) {
                  uomConversionSchema.removeField("store_id");
                  uomConversionSchema.removeField("store");
              }

              RealmObjectSchema vendorSchema = schema.get("Vendor");
              if(vendorSchema != null) {
                  vendorSchema.removeField("store_id");
                  // distributorID is a new nullable string on Vendor, added inside the same guard
                  // that drops its store_id.
                  vendorSchema.addField("distributorID", String.class);
              }

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          // Steps 26 and 27 change no schema. They only pass true to setShouldSignOut and advance.
          if(oldVersion == 26) {

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }


          if(oldVersion == 27) {

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }


          if(oldVersion == 28) {
              // Add ProductDistCenterItem object to keep track of relationship between Product and DistCenterItem object

              schema.create("ProductDistCenterItem")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("productId", int.class)
                      .addField("distCenterItemId", int.class);

              // With ProductDistCenterItem holding productId and distCenterItemId pairs, the
              // allProducts list from step 25 is dropped. Its entries are not copied into the new
              // class, whose id columns start empty.
              RealmObjectSchema distCenterItemSchema = schema.get("DistCenterItem");
              if(distCenterItemSchema != null) {
                  distCenterItemSchema.removeField("allProducts");
              }

              RealmObjectSchema noticeSchema = schema.get("WithdrawalNotice");
              if(noticeSchema != null) {
                  noticeSchema.addField("readDate", Date.class);
              }

              RealmObjectSchema storeSchema = schema.get("Store");
              if(storeSchema != null) {
                  // devStore is a primitive boolean, so existing stores start as false.
                  storeSchema.addField("devStore", boolean.class);
              }

              oldVersion++;
          }

          // Steps 29 and 30 only pass true to setShouldSignOut and advance.
          if(oldVersion == 29) {
              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 30) {

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 31) {
              // Replace object relationships with id fields

              RealmObjectSchema messageSchema = schema.get("Message");
              if(messageSchema != null) {
                  messageSchema.addField("lastModified", String.class);
              }

              RealmObjectSchema productAltInfoSchema = schema.get("ProductAltInfo");
              if(productAltInfoSchema != null) {
                  productAltInfoSchema.removeField("product");
                  productAltInfoSchema.addField("productId", int.class);
              }

              RealmObjectSchema distCenterItemSchema = schema.get("DistCenterItem");
              if(distCenterItemSchema != null) {
                  // The three id columns are added before the matching links are removed, and
                  // nothing copies the linked objects' ids across. Every existing DistCenterItem
                  // therefore reads 0 in distCenterId, replacesItemId and replacedByItemId.
                  // activeUntil is dropped in the same guard.
                  distCenterItemSchema.addField("distCenterId", int.class);
                  distCenterItemSchema.addField("replacesItemId", int.class);
                  distCenterItemSchema.addField("replacedByItemId", int.class);
                  distCenterItemSchema.removeField("distCenter");
                  distCenterItemSchema.removeField("replacesItem");
                  distCenterItemSchema.removeField("replacedByItem");
                  distCenterItemSchema.removeField("activeUntil");
              }

              RealmObjectSchema productSchema = schema.get("Product");
              if(productSchema != null) {
                  // Product drops vendorInfo, the allDistCenterItems list from step 25 and the
                  // distCenterItem link. In their place it gains an int id and two string columns.
                  productSchema.removeField("vendorInfo");
                  productSchema.removeField("allDistCenterItems");
                  productSchema.removeField("distCenterItem");
                  productSchema.addField("distCenterItemId", int.class);
                  productSchema.addField("distCenterItemCodes", String.class);
                  productSchema.addField("distCenterItemZyInvKey", String.class);
              }

              RealmObjectSchema productMeasureSchema = schema.get("ProductMeasure");
              if(productMeasureSchema != null) {
                  productMeasureSchema.removeField("componentMeasure");
                  productMeasureSchema.removeField("product");
              }

              RealmObjectSchema dynamicMeasureInfoSchema = schema.get("DynamicMeasureInfo");
              if(dynamicMeasureInfoSchema != null) {
                  dynamicMeasureInfoSchema.removeField("productMeasure");
              }

              RealmObjectSchema vendorSchema = schema.get("Vendor");
              if(vendorSchema != null) {
                  vendorSchema.removeField("flags");
                  vendorSchema.removeField("posKey");
                  vendorSchema.removeField("posNameKey");
              }

              RealmObjectSchema locationItemSchema = schema.get("LocationItem");
              if(locationItemSchema != null) {
                  locationItemSchema.addField("productId", int.class);
                  locationItemSchema.addField("categoryId", int.class);
                  // productDisabled is a primitive short and productInactive a nullable Boolean.
                  // These and productLowerCaseName start at 0 or null rather than as copies of
                  // Product values.
                  locationItemSchema.addField("productDisabled", short.class);
                  locationItemSchema.addField("productInactive", Boolean.class);
                  locationItemSchema.addField("productLowerCaseName", String.class);
              }

              RealmObjectSchema inventoryItemSchema = schema.get("InventoryItem");
              if(inventoryItemSchema != null) {
                  // InventoryItem swaps its two measure links for int ids the same way, so the new
                  // ids start at 0.
                  inventoryItemSchema.removeField("productMeasure");
                  inventoryItemSchema.removeField("caseProductMeasure");
                  inventoryItemSchema.addField("productMeasureId", int.class);
                  inventoryItemSchema.addField("caseProductMeasureId", int.class);
              }

              RealmObjectSchema scannedBarcodeSchema = schema.get("ScannedBarcode");
              if(scannedBarcodeSchema != null) {
                  scannedBarcodeSchema.addField("errorReason", String.class);
              }


              RealmObjectSchema productVendorInfoSchema = schema.get("ProductVendorInfo");
              // The fetched schema serves only as an existence test. schema.remove then drops the
              // whole ProductVendorInfo class and its objects.
              if(productVendorInfoSchema != null) {
                  schema.remove("ProductVendorInfo");
              }

              SubWayApplication.setShouldSignOut(true);
              oldVersion++;

          }

          // Steps 32 and 33 repeat the same guarded removal. When step 31 ran in the same call the
          // class is already gone, so get returns null; only the sign-out call in 32 and the
          // increments then take effect.
          if(oldVersion == 32) {
              RealmObjectSchema productVendorInfoSchema = schema.get("ProductVendorInfo");
              if(productVendorInfoSchema != null) {
                  schema.remove("ProductVendorInfo");
              }

              SubWayApplication.setShouldSignOut(true);
              oldVersion++;
          }

          if(oldVersion == 33) {
              RealmObjectSchema productVendorInfoSchema = schema.get("ProductVendorInfo");
              if(productVendorInfoSchema != null) {
                  schema.remove("ProductVendorInfo");
              }

              oldVersion++;
          }

          if(oldVersion == 34) {
              RealmObjectSchema locationItemSchema = schema.get("LocationItem");
              RealmObjectSchema productSchema = schema.get("Product");

              // The link is added only when both classes exist and LocationItem has no product
              // field yet, because adding a field name that is already taken throws.
              if(locationItemSchema != null && productSchema != null) {
                  boolean hasProductField = locationItemSchema.hasField("product");
                  if (!hasProductField) {
                      locationItemSchema.addRealmObjectField("product", productSchema);
                  }
              }

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 35) {
              RealmObjectSchema orderSettingsSchema = schema.get("OrderSettings");
              if(orderSettingsSchema != null) {
                  // Both limits are primitive doubles, so existing OrderSettings start at 0 rather
                  // than null.
                  orderSettingsSchema.addField("caseQuantityLimit", double.class);
                  orderSettingsSchema.addField("orderAmountLimit", double.class);
              }

              // No reset needed
              oldVersion++;
          }

          if(oldVersion == 36) {
              RealmObjectSchema distCenterItemSchema = schema.get("DistCenterItem");
              if(distCenterItemSchema != null) {
                  // DistCenterItem.date is nullable. The two Account day counts added below are
                  // primitive ints and start at 0.
                  distCenterItemSchema.addField("date", Date.class);
              }

              RealmObjectSchema accountSchema = schema.get("Account");
              if(accountSchema != null) {
                  accountSchema.addField("newItemDays", int.class);
                  accountSchema.addField("modifiedItemDays", int.class);
              }

              // No reset needed
              oldVersion++;
          }

          // Discounting
          if(oldVersion == 37) {
              RealmObjectSchema storeSettingsSchema = schema.get("StoreSettings");
              if(storeSettingsSchema != null) {
                  // showDiscountAlert and caseCountThreshold are nullable, so existing
                  // StoreSettings read null for both.
                  storeSettingsSchema.addField("showDiscountAlert", Boolean.class);
                  storeSettingsSchema.addField("caseCountThreshold", Double.class);
              }

              // No reset needed
              RealmObjectSchema storeDistCenterSchema = schema.get("StoreDCEntity");
              // The variable named storeDistCenterSchema holds the StoreDCEntity class. The
              // contract and discount classes are created only inside this check, so a file
              // without StoreDCEntity skips them entirely.
              if(storeDistCenterSchema != null) {
                  storeDistCenterSchema.addField("contractNumber", String.class);
                  // DistCenterContract links to StoreDCEntity, and StoreDCEntity gains
                  // discountsContract pointing back at it, so each side has its own link field.
                  RealmObjectSchema contractSchema = schema.create("DistCenterContract")
                          .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                          .addField("identifier", String.class)
                          .addRealmObjectField("storeDistCenter", storeDistCenterSchema);

                  // In DiscountLevel only orderingFrequency is a boxed Double and may be null. The
                  // case counts, priority and discountPerCase are primitives, and isMaximum is a
                  // primitive boolean.
                  schema.create("DiscountLevel")
                          .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                          .addField("isMaximum", boolean.class)
                          .addField("minimumCaseCount", double.class)
                          .addField("maximumCaseCount", double.class)
                          .addField("priority", int.class)
                          .addField("orderingFrequency", Double.class)
                          .addField("discountPerCase", double.class)
                          .addRealmObjectField("contract", contractSchema);

                  storeDistCenterSchema.addRealmObjectField("discountsContract", contractSchema);
              }

              oldVersion++;
          }

          if(oldVersion == 38) {
              RealmObjectSchema storeSchema = schema.get("Store");
              if(storeSchema != null) {
                  // regionId is a primitive int and starts at 0; regionName starts null.
                  storeSchema.addField("regionId", int.class);
                  storeSchema.addField("regionName", String.class);
              }

              // No reset needed
              oldVersion++;
          }

          if(oldVersion == 39) {

              // The six WithdrawalItem image columns are nullable strings. WithdrawalItem itself
              // was created in step 7.
              RealmObjectSchema withdrawalItemSchema = schema.get("WithdrawalItem");
              if(withdrawalItemSchema != null) {
                  withdrawalItemSchema.addField("firstImage", String.class);
                  withdrawalItemSchema.addField("secondImage", String.class);
                  withdrawalItemSchema.addField("thirdImage", String.class);
                  withdrawalItemSchema.addField("firstImagePublicUrl", String.class);
                  withdrawalItemSchema.addField("secondImagePublicUrl", String.class);
                  withdrawalItemSchema.addField("thirdImagePublicUrl", String.class);
              }

              oldVersion++;
          }

          if(oldVersion == 40) {

              // Step 40 builds the inventory template model. InventoryTemplate is created even
              // when Store, Product or Inventory is absent; only the links into those classes
              // depend on the null checks.
              RealmObjectSchema inventorySchema = schema.get("Inventory");
              RealmObjectSchema storeSchema = schema.get("Store");
              RealmObjectSchema productSchema = schema.get("Product");

              // Create template
              RealmObjectSchema inventoryTemplateSchema = schema.create("InventoryTemplate")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("key", String.class)
                      .addField("name", String.class)
                      .addField("type", int.class)
                      .addField("viewOnHome", boolean.class)
                      .addField("position", int.class)
                      .addField("devOnly", boolean.class)
                      .addField("expirationDate", Date.class)
                      .addField("initialView", String.class)
                      .addField("summary", String.class)
                      .addField("uploadToPOS", boolean.class)
                      .addField("isDisabled", boolean.class)
                      .addField("isSystem", boolean.class);

              if(storeSchema != null) {
                  inventoryTemplateSchema.addRealmObjectField("store", storeSchema);
              }

              if(productSchema != null) {
                  // addRealmListField gives each template a list of Products rather than a single
                  // link.
                  inventoryTemplateSchema.addRealmListField("products", productSchema);
              }

              if(inventorySchema != null){
                  inventorySchema.addField("uploadReminderDate", Date.class);
                  inventorySchema.addField("cutoffDate", Date.class);
                  // Inventory gets two nullable dates and a link to the template created above,
                  // but only when Inventory exists.
                  inventorySchema.addRealmObjectField("template", inventoryTemplateSchema);
              }

              // Schedule
              RealmObjectSchema inventoryTimeSchedule = schema.create("InventoryTimeSchedule")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("key", String.class)
                      .addField("repetitionType", int.class)
                      .addField("dailyRepetitionMask", int.class)
                      .addField("daysOfWeek", String.class)
                      .addField("notifyBeforeStart", boolean.class)
                      .addField("notifyBeforeEnd", boolean.class)
                      .addField("notifyMinutesBeforeEnd", Integer.class)
                      .addField("cutOff", int.class)
                      .addRealmObjectField("inventoryTemplate", inventoryTemplateSchema);

              // The schedule links to its template, and the template then links back through
              // inventoryTimeSchedule. The back link can only be added once the schedule class
              // exists.
              inventoryTemplateSchema.addRealmObjectField("inventoryTimeSchedule", inventoryTimeSchedule);

              // Intervals
              RealmObjectSchema inventoryTimeInterval = schema.create("InventoryTimeInterval")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("key", String.class);

              // Time intervals
              RealmObjectSchema inventoryTimeScheduleTime = schema.create("InventoryTimeScheduleTime")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("key", String.class)
                      .addField("minute", Integer.class)
                      .addField("hour", Integer.class)
                      .addField("dayOfWeek", Integer.class)
                      .addField("day", Integer.class)
                      .addField("month", Integer.class)
                      .addField("second", Integer.class)
                      .addRealmObjectField("timeInterval", inventoryTimeInterval);

              // Link them
              inventoryTimeInterval.addRealmObjectField("deadlineTime", inventoryTimeScheduleTime);
              // InventoryTimeInterval is first created with only an id and key, so
              // InventoryTimeScheduleTime can link to it. Its deadlineTime and timeSchedule links
              // are added afterwards, closing the cycle between the classes.
              inventoryTimeInterval.addRealmObjectField("timeSchedule", inventoryTimeSchedule);

              SubWayApplication.setShouldSignOut(true);

              oldVersion++;
          }

          if(oldVersion == 41) {
              RealmObjectSchema inventoryTemplateSchema = schema.get("InventoryTemplate");
              if(inventoryTemplateSchema != null) {
                  inventoryTemplateSchema.addField("listViewFiltering", Integer.class);
                  inventoryTemplateSchema.addField("listViewSorting", Integer.class);
                  // listViewExpanded and version are primitives, so existing templates read false
                  // and 0. The two list-view settings are nullable Integers.
                  inventoryTemplateSchema.addField("listViewExpanded", boolean.class);
                  inventoryTemplateSchema.addField("version", int.class);
              }

              oldVersion++;
          }

          if(oldVersion == 42) {
              RealmObjectSchema tenantSchema = schema.create("Tenant");
              if(tenantSchema != null) {
                  tenantSchema.addField("id", int.class, FieldAttribute.PRIMARY_KEY);
                  tenantSchema.addField("key", String.class);
                  tenantSchema.addField("name", String.class);
                  tenantSchema.addField("imageName", String.class);

                  RealmObjectSchema storeSchema = schema.get("Store");
                  if(storeSchema != null) {
                      // Store gains a single tenant link. The Tenant columns are nullable strings
                      // besides the int primary key.
                      storeSchema.addRealmObjectField("tenant", tenantSchema);
                  }
              }

              // OrderAnalyticsInformation is created unconditionally but is only linked from Order
              // when Order exists. Order also gets two primitive discount totals that start at 0.
              RealmObjectSchema orderAnalyticsSchema = schema.create("OrderAnalyticsInformation")
                      .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                      .addField("key", String.class)
                      .addField("discountMessageShown", boolean.class)
                      .addField("discountAcquiredAfterMessageShown", boolean.class)
                      .addField("minimumQuantityForDiscountMessage", double.class);

              RealmObjectSchema orderSchema = schema.get("Order");
              if(orderSchema != null) {
                  orderSchema.addField("discountAmountPerCase", double.class);
                  orderSchema.addField("totalDiscountAmount", double.class);

                  orderSchema.addRealmObjectField("orderAnalyticsInformation", orderAnalyticsSchema);
              }

              oldVersion++;
          }

          if(oldVersion == 43) {
              RealmObjectSchema productSchema = schema.get("Product");
              if(productSchema != null) {
                  productSchema.addField("userCriticalForOrdering", Boolean.class);
              }

              RealmObjectSchema orderItemEntitySchema = schema.get("OrderItemEntity");
              if(orderItemEntitySchema != null) {
                  // Both OrderItemEntity flags, like userCriticalForOrdering on Product, are
                  // nullable Booleans, so existing rows read null rather than false.
                  orderItemEntitySchema.addField("productNoOrderSuggestion", Boolean.class);
                  orderItemEntitySchema.addField("productCriticalForOrdering", Boolean.class);
              }

              oldVersion++;
          }

          // Steps 44 to 46 and step 49 each add one nullable column behind a null check on its
          // class, and none sets the sign-out flag.
          if(oldVersion == 44) {
              // subopsPreppingDocument;
              RealmObjectSchema productSchema = schema.get("Product");
              if(productSchema != null) {
                  productSchema.addField("subopsPreppingDocument", String.class);
              }

              oldVersion++;
          }

          if(oldVersion == 45) {
              // subOpsLabelPrintNameFR;
              RealmObjectSchema productSchema = schema.get("Product");
              if(productSchema != null) {
                  productSchema.addField("subOpsLabelPrintNameFR", String.class);
              }

              oldVersion++;
          }

          if(oldVersion == 46) {
              // Store tempEnabled;
              RealmObjectSchema storeSchema = schema.get("Store");
              if(storeSchema != null) {
                  storeSchema.addField("tempEnabled", Boolean.class);
              }

              oldVersion++;
          }

          if(oldVersion == 47) {
              // Clear lastModifiedDate of all store settings
              RealmObjectSchema storeSettingsSchema = schema.get("StoreSettings");
              if(storeSettingsSchema != null) {
                  // transform visits every StoreSettings object and writes null into
                  // lastModifiedDate. For set to succeed the column must exist and accept null. No
                  // schema change happens in this step.
                  storeSettingsSchema.transform(new RealmObjectSchema.Function() {
                      @Override
                      public void apply(DynamicRealmObject obj) {
                          obj.set("lastModifiedDate", null);
                      }
                  });
              }

              oldVersion++;
          }

          if(oldVersion == 48) {
              // GoTempType is created before the null checks, so the class exists even without
              // Store. Its fields, including the primary key, are added only inside the Store
              // check.
              RealmObjectSchema goTempTypeSchema = schema.create("GoTempType");
              RealmObjectSchema storeSchema = schema.get("Store");
              RealmObjectSchema productSchema = schema.get("Product");

              if(storeSchema != null) {
                  goTempTypeSchema.addField("id", int.class, FieldAttribute.PRIMARY_KEY);
                  // setRequired makes typeKey and workflowKey non-null strings; String columns
                  // need this explicitly, unlike the primitive isDefaultInGroup. The class is new
                  // and has no rows, so no existing null can block the change.
                  goTempTypeSchema.addField("typeKey", String.class).setRequired("typeKey", true);
                  goTempTypeSchema.addField("workflowKey", String.class).setRequired("workflowKey", true);
                  goTempTypeSchema.addField("categoryKey", String.class);
                  goTempTypeSchema.addField("group", String.class);
                  goTempTypeSchema.addField("intervals", String.class);
                  goTempTypeSchema.addField("isDefaultInGroup", boolean.class);
                  goTempTypeSchema.addRealmObjectField("store", storeSchema);
              }

              if(productSchema != null) {
                  // Each Product gets a list of GoTempType objects, while each GoTempType links to
                  // one Store.
                  productSchema.addRealmListField("goTempTypes", goTempTypeSchema);
              }

              oldVersion++;
          }

          if(oldVersion == 49) {
              // subOpsLabelPrintNameES;
              RealmObjectSchema productSchema = schema.get("Product");
              if(productSchema != null) {
                  productSchema.addField("subOpsLabelPrintNameES", String.class);
              }

              oldVersion++;
          }

          // Step 50 adds nullable strings to DistCenterItem and Product and a nullable Boolean to
          // Account, each behind its own null check.
          if(oldVersion == 50) {
              RealmObjectSchema distCenterItemSchema = schema.get("DistCenterItem");
              RealmObjectSchema productShema = schema.get("Product");
              RealmObjectSchema accountSchema = schema.get("Account");

              if(distCenterItemSchema != null) {
                  distCenterItemSchema.addField("copyId", String.class);
                  distCenterItemSchema.addField("zyDescription", String.class);
              }

              if(productShema != null) {
                  productShema.addField("internalDescription", String.class);
              }

              if(accountSchema != null) {
                  accountSchema.addField("displayAlternateProductName", Boolean.class);
              }

              oldVersion++;
          }


          // Steps 51 to 54 each add a single nullable String column, to Store for 51 to 53 and to
          // Product for 54, and none sets the sign-out flag.
          if(oldVersion == 51) {
              RealmObjectSchema storeSchema = schema.get("Store");

              if(storeSchema != null) {
                  storeSchema.addField("keyStripped", String.class);
              }

              oldVersion++;
          }

          if(oldVersion == 52) {
              RealmObjectSchema storeSchema = schema.get("Store");

              if(storeSchema != null) {
                  storeSchema.addField("country", String.class);
              }

              oldVersion++;
          }

          if(oldVersion == 53) {
              RealmObjectSchema storeSchema = schema.get("Store");

              if(storeSchema != null) {
                  storeSchema.addField("address2", String.class);
              }

              oldVersion++;
          }

          // Step 54 is the last block. A file that reaches it leaves oldVersion at 55, and the
          // method returns with no further changes.
          if(oldVersion == 54) {
              RealmObjectSchema productShema = schema.get("Product");

              if(productShema != null) {
                  productShema.addField("labelType", String.class);
              }

              oldVersion++;
          }
      }

    /**
     * Every Migration returns the same hash and equals every other Migration. Two Realm
     * configurations built with separate instances therefore compare as equal, which matters
     * because Realm refuses to open one file under configurations that differ.
     */
    @Override
    public int hashCode() {
        return 35;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false, as the equals contract
        // requires.
        return o instanceof Migration;
    }
}
