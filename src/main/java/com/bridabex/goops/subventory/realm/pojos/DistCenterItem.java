/*
 * Persists one distribution-center item as a Realm object with prices, pack and display units,
 * replacement references and assorted text attributes. The static makeKey joins an inventory key,
 * two formatted pack numbers, a pack unit and an optional copy id into one string, and productKey
 * applies it to the item's own fields without the copy id. Items refer to their center and to
 * other items by plain integer ids rather than links, so getReplacedByItem resolves the
 * replacement through a RealmService query. Public accessors go through realmGet$ and realmSet$
 * methods a proxy subclass can override; equality and hashing use the id alone.
 */
package com.bridabex.goops.subventory.realm.pojos;

import android.text.TextUtils;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.utilities.Utilities;

import io.realm.DistCenterItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class DistCenterItem extends RealmObject implements DeleteRules, DistCenterItemRealmProxyInterface
{
	// Builds "zyInvKey@packPerCase_packSize_packUOM", with "/copyId" appended when a copy id is given
	public static String makeKey(String zyInvKey, double packPerCase, double packSize, String packUOM, String copyId)
	{
		// Both pack numbers go through formatNumber with identical arguments and a fixed
		// en-US-POSIX Locale rather than the device default, so the two parts of the key are
		// rendered the same way.
		String packPerCaseString = Utilities.getUtilities().formatNumber(packPerCase, 0, 5, new Locale("en", "US", "POSIX"), false);
		String packSizeString = Utilities.getUtilities().formatNumber(packSize, 0, 5, new Locale("en", "US", "POSIX"), false);
		// Example: zyInvKey ABC, pack numbers rendered as 12 and 16, packUOM oz gives
		// ABC@12_16_oz; a null zyInvKey or packUOM is written by String.format as the text null,
		// so the result is never null.
		String key = String.format("%s@%s_%s_%s", zyInvKey, packPerCaseString, packSizeString, packUOM);
		// TextUtils.isEmpty is true for both null and an empty string, so either leaves the key
		// without a suffix; copyId b turns ABC@12_16_oz into ABC@12_16_oz/b, so items differing
		// only in copyId get different keys.
		if (!TextUtils.isEmpty(copyId)) key += "/" + copyId;
		return key;
	}

	public String productKey()
	{
		// Passes null as copyId, so items that differ only in copyId return the same product key,
		// the form without a slash suffix.
		return DistCenterItem.makeKey(realmGet$zyInvKey(), realmGet$packPerCase(), realmGet$packSize(), realmGet$packUOM(), null);
	}

	/**
	 * Primary key and the only field equals and hashCode compare; unlike DistCenter's id, it has a
	 * public setter here.
	 */
	@PrimaryKey
	private int id;
	/**
	 * Indexed, which speeds equality queries on key at some cost on writes; nothing in this class
	 * fills it or checks that it matches makeKey.
	 */
	@Index
	private String key;

	private int distCenterId; // All the DcItems at this dc

	private String active;

	private boolean isParent;

	/**
	 * Plain int ids instead of Realm links, holding 0 until set; getReplacedByItem turns
	 * replacedByItemId into an item by querying the id field.
	 */
	private int replacedByItemId;
	private int subExInventoryItemId;

	private String subShopProductKey;

	private String replaces;
	private int replacesItemId;

	// the rest of the fields
	private Double configNetPrice;
	private Double customNetPrice;
	private Double invoiceNetPrice;
	private Double listPrice;
	private Double discount;


	private String copyId;
	private String codes;

	private String zyDescription;
	private String itemDescription;

	// These describe the UOM of this product
	private double packSize;
	private String packUOM;
	private double packPerCase;
	/**
	 * Boxed, unlike packSize, so it can be null; productKey does not use it.
	 */
	private Double dynamicPackSize;

	/**
	 * The display pack fields are stored independently of the pack fields; nothing here derives
	 * one from the other.
	 */
	private double displayPackSize;
	private String displayPackUOM;
	private String displayPackKey;

	private double eachSize;
	private String eachUOM;

	/**
	 * Primitive double, so an unset tax reads 0 rather than null.
	 */
	private double tax;
	private String zyInvKey;
	private String productId;

	private String splitInfo;

	private String spc;
	/**
	 * Kept as single strings exactly as set; any splitting or parsing is left to callers.
	 */
	private String excludeAreas;
	private String flags;

	private Date date;

	public DistCenterItem()
	{
		// Only a Realm proxy subclass passes this check and gets its object context injected; a
		// plain new DistCenterItem() skips the body and uses the fields directly.
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public void setDistCenterId(int distCenterId)
	{
		realmSet$distCenterId(distCenterId);
	}

	public String getActive()
	{
		return realmGet$active();
	}

	public void setActive(String active)
	{
		realmSet$active(active);
	}

	public DistCenterItem getReplacedByItem()
	{
		// Resolves replacedByItemId by querying the id field on each call, so the result reflects
		// the store at call time rather than a stored link.
		return RealmService.getInstance().find("id", realmGet$replacedByItemId(), DistCenterItem.class);
	}

	public int getId()
	{
		return realmGet$id();
	}

	public void setId(int id)
	{
		realmSet$id(id);
	}

	public String getZyDescription()
	{
		return realmGet$zyDescription();
	}

	public void setZyDescription(String zyDescription)
	{
		realmSet$zyDescription(zyDescription);
	}

	public Double getConfigNetPrice()
	{
		return realmGet$configNetPrice();
	}

	public void setConfigNetPrice(Double configNetPrice)
	{
		realmSet$configNetPrice(configNetPrice);
	}

	public void setCustomNetPrice(Double customNetPrice)
	{
		realmSet$customNetPrice(customNetPrice);
	}

	public void setCopyId(String copyId)
	{
		realmSet$copyId(copyId);
	}

	public String getDisplayPackKey()
	{
		return realmGet$displayPackKey();
	}

	public void setDisplayPackKey(String displayPackKey)
	{
		realmSet$displayPackKey(displayPackKey);
	}

	public double getDisplayPackSize()
	{
		return realmGet$displayPackSize();
	}

	public void setDisplayPackSize(double displayPackSize)
	{
		realmSet$displayPackSize(displayPackSize);
	}

	public String getDisplayPackUOM()
	{
		return realmGet$displayPackUOM();
	}

	public void setDisplayPackUOM(String displayPackUOM)
	{
		realmSet$displayPackUOM(displayPackUOM);
	}

	public void setEachSize(double eachSize)
	{
		realmSet$eachSize(eachSize);
	}

	public String getEachUOM()
	{
		return realmGet$eachUOM();
	}

	public void setEachUOM(String eachUOM)
	{
		realmSet$eachUOM(eachUOM);
	}

	/**
	 * Named isParent rather than getIsParent, while the setter is setIsParent; both work on the
	 * same isParent field.
	 */
	public boolean isParent()
	{
		return realmGet$isParent();
	}

	public void setIsParent(boolean isParent)
	{
		realmSet$isParent(isParent);
	}

	public String getItemDescription()
	{
		return realmGet$itemDescription();
	}

	public void setItemDescription(String itemDescription)
	{
		realmSet$itemDescription(itemDescription);
	}

	public String getKey()
	{
		return realmGet$key();
	}

	public void setKey(String key)
	{
		realmSet$key(key);
	}

	public double getPackPerCase()
	{
		return realmGet$packPerCase();
	}

	public void setPackPerCase(double packPerCase)
	{
		realmSet$packPerCase(packPerCase);
	}

	public double getPackSize()
	{
		return realmGet$packSize();
	}

	public void setPackSize(double packSize)
	{
		realmSet$packSize(packSize);
	}

	public String getPackUOM()
	{
		return realmGet$packUOM();
	}

	public void setPackUOM(String packUOM)
	{
		realmSet$packUOM(packUOM);
	}

	public String getProductId()
	{
		return realmGet$productId();
	}

	public void setProductId(String productId)
	{
		realmSet$productId(productId);
	}

	public void setSpc(String spc)
	{
		realmSet$spc(spc);
	}

	public int getSubExInventoryItemId()
	{
		return realmGet$subExInventoryItemId();
	}

	public void setSubExInventoryItemId(int subExInventoryItemId)
	{
		realmSet$subExInventoryItemId(subExInventoryItemId);
	}

	public String getSubShopProductKey()
	{
		return realmGet$subShopProductKey();
	}

	public void setSubShopProductKey(String subShopProductKey)
	{
		realmSet$subShopProductKey(subShopProductKey);
	}

	public void setTax(double tax)
	{
		realmSet$tax(tax);
	}

	public String getZyInvKey()
	{
		return realmGet$zyInvKey();
	}

	public void setZyInvKey(String zyInvKey)
	{
		realmSet$zyInvKey(zyInvKey);
	}

	public Double getInvoiceNetPrice()
	{
		return realmGet$invoiceNetPrice();
	}

	public void setInvoiceNetPrice(Double invoiceNetPrice)
	{
		realmSet$invoiceNetPrice(invoiceNetPrice);
	}

	public void setSplitInfo(String splitInfo)
	{
		realmSet$splitInfo(splitInfo);
	}

	public String getFlags()
	{
		return realmGet$flags();
	}

	public void setFlags(String flags)
	{
		realmSet$flags(flags);
	}

	public void setReplacesItemId(int replacesItemId)
	{
		realmSet$replacesItemId(replacesItemId);
	}

	public void setReplacedByItemId(int replacedByItemId)
	{
		realmSet$replacedByItemId(replacedByItemId);
	}

	public String getReplaces()
	{
		return realmGet$replaces();
	}

	public void setReplaces(String replaces)
	{
		realmSet$replaces(replaces);
	}

	public Double getDynamicPackSize()
	{
		return realmGet$dynamicPackSize();
	}

	public void setDynamicPackSize(Double dynamicPackSize)
	{
		realmSet$dynamicPackSize(dynamicPackSize);
	}

	public String getCodes()
	{
		return realmGet$codes();
	}

	public void setCodes(String codes)
	{
		realmSet$codes(codes);
	}

	public void setListPrice(Double listPrice)
	{
		realmSet$listPrice(listPrice);
	}

	public void setDiscount(Double discount)
	{
		realmSet$discount(discount);
	}

	public String getExcludeAreas()
	{
		return realmGet$excludeAreas();
	}

	public void setExcludeAreas(String excludeAreas)
	{
		realmSet$excludeAreas(excludeAreas);
	}

	@Override
	public boolean equals(Object o)
	{
		// Two items with the same id are equal even when keys, prices or copyIds differ, e.g. two
		// objects with id 42; null and other types fall back to RealmObject's equals.
		if (o != null && o instanceof DistCenterItem)
		{
			return ((DistCenterItem) o).realmGet$id() == realmGet$id();
		}
		else
		{
			return super.equals(o);
		}
	}

	@Override
	public int hashCode()
	{
		// Returning the id keeps hashing consistent with equals: id 42 hashes to 42.
		return realmGet$id();
	}

	@Override
	public void delete(DeleteRulesVisitor visitor)
	{
		// Handing this to the visitor with static type DistCenterItem lets Java choose the
		// visitor's overload for items.
		visitor.delete(this);
	}

	public void setDate(Date date)
	{
		realmSet$date(date);
	}

	/**
	 * From here on, each realmGet$ and realmSet$ method reads or writes exactly one field; the
	 * public accessors above call these rather than the fields so that a proxy override takes
	 * effect.
	 */
	@Override
	public String realmGet$active()
	{
		return active;
	}

	@Override
	public String realmGet$codes()
	{
		return codes;
	}

	@Override
	public Double realmGet$configNetPrice()
	{
		return configNetPrice;
	}

	@Override
	public String realmGet$copyId()
	{
		return copyId;
	}

	@Override
	public Double realmGet$customNetPrice()
	{
		return customNetPrice;
	}

	@Override
	public Date realmGet$date()
	{
		return date;
	}

	@Override
	public Double realmGet$discount()
	{
		return discount;
	}

	@Override
	public String realmGet$displayPackKey()
	{
		return displayPackKey;
	}

	@Override
	public double realmGet$displayPackSize()
	{
		return displayPackSize;
	}

	@Override
	public String realmGet$displayPackUOM()
	{
		return displayPackUOM;
	}

	@Override
	public int realmGet$distCenterId()
	{
		return distCenterId;
	}

	@Override
	public Double realmGet$dynamicPackSize()
	{
		return dynamicPackSize;
	}

	@Override
	public double realmGet$eachSize()
	{
		return eachSize;
	}

	@Override
	public String realmGet$eachUOM()
	{
		return eachUOM;
	}

	@Override
	public String realmGet$excludeAreas()
	{
		return excludeAreas;
	}

	@Override
	public String realmGet$flags()
	{
		return flags;
	}

	@Override
	public int realmGet$id()
	{
		return id;
	}

	@Override
	public Double realmGet$invoiceNetPrice()
	{
		return invoiceNetPrice;
	}

	@Override
	public boolean realmGet$isParent()
	{
		return isParent;
	}

	@Override
	public String realmGet$itemDescription()
	{
		return itemDescription;
	}

	@Override
	public String realmGet$key()
	{
		return key;
	}

	@Override
	public Double realmGet$listPrice()
	{
		return listPrice;
	}

	@Override
	public double realmGet$packPerCase()
	{
		return packPerCase;
	}

	@Override
	public double realmGet$packSize()
	{
		return packSize;
	}

	@Override
	public String realmGet$packUOM()
	{
		return packUOM;
	}

	@Override
	public String realmGet$productId()
	{
		return productId;
	}

	@Override
	public int realmGet$replacedByItemId()
	{
		return replacedByItemId;
	}

	@Override
	public String realmGet$replaces()
	{
		return replaces;
	}

	@Override
	public int realmGet$replacesItemId()
	{
		return replacesItemId;
	}

	@Override
	public String realmGet$spc()
	{
		return spc;
	}

	@Override
	public String realmGet$splitInfo()
	{
		return splitInfo;
	}

	@Override
	public int realmGet$subExInventoryItemId()
	{
		return subExInventoryItemId;
	}

	@Override
	public String realmGet$subShopProductKey()
	{
		return subShopProductKey;
	}

	@Override
	public double realmGet$tax()
	{
		return tax;
	}

	@Override
	public String realmGet$zyDescription()
	{
		return zyDescription;
	}

	@Override
	public String realmGet$zyInvKey()
	{
		return zyInvKey;
	}

	/**
	 * Setters store whatever they are given, null included for object types; no validation happens
	 * at this level.
	 */
	@Override
	public void realmSet$active(String active)
	{
		this.active = active;
	}

	@Override
	public void realmSet$codes(String codes)
	{
		this.codes = codes;
	}

	@Override
	public void realmSet$configNetPrice(Double configNetPrice)
	{
		this.configNetPrice = configNetPrice;
	}

	@Override
	public void realmSet$copyId(String copyId)
	{
		this.copyId = copyId;
	}

	@Override
	public void realmSet$customNetPrice(Double customNetPrice)
	{
		this.customNetPrice = customNetPrice;
	}

	@Override
	public void realmSet$date(Date date)
	{
		this.date = date;
	}

	@Override
	public void realmSet$discount(Double discount)
	{
		this.discount = discount;
	}

	@Override
	public void realmSet$displayPackKey(String displayPackKey)
	{
		this.displayPackKey = displayPackKey;
	}

	@Override
	public void realmSet$displayPackSize(double displayPackSize)
	{
		this.displayPackSize = displayPackSize;
	}

	@Override
	public void realmSet$displayPackUOM(String displayPackUOM)
	{
		this.displayPackUOM = displayPackUOM;
	}

	@Override
	public void realmSet$distCenterId(int distCenterId)
	{
		this.distCenterId = distCenterId;
	}

	@Override
	public void realmSet$dynamicPackSize(Double dynamicPackSize)
	{
		this.dynamicPackSize = dynamicPackSize;
	}

	@Override
	public void realmSet$eachSize(double eachSize)
	{
		this.eachSize = eachSize;
	}

	@Override
	public void realmSet$eachUOM(String eachUOM)
	{
		this.eachUOM = eachUOM;
	}

	@Override
	public void realmSet$excludeAreas(String excludeAreas)
	{
		this.excludeAreas = excludeAreas;
	}

	@Override
	public void realmSet$flags(String flags)
	{
		this.flags = flags;
	}

	public void realmSet$id(int id)
	{
		this.id = id;
	}

	@Override
	public void realmSet$invoiceNetPrice(Double invoiceNetPrice)
	{
		this.invoiceNetPrice = invoiceNetPrice;
	}

	@Override
	public void realmSet$isParent(boolean isParent)
	{
		this.isParent = isParent;
	}

	@Override
	public void realmSet$itemDescription(String itemDescription)
	{
		this.itemDescription = itemDescription;
	}

	@Override
	public void realmSet$key(String key)
	{
		this.key = key;
	}

	@Override
	public void realmSet$listPrice(Double listPrice)
	{
		this.listPrice = listPrice;
	}

	@Override
	public void realmSet$packPerCase(double packPerCase)
	{
		this.packPerCase = packPerCase;
	}

	@Override
	public void realmSet$packSize(double packSize)
	{
		this.packSize = packSize;
	}

	@Override
	public void realmSet$packUOM(String packUOM)
	{
		this.packUOM = packUOM;
	}

	@Override
	public void realmSet$productId(String productId)
	{
		this.productId = productId;
	}

	@Override
	public void realmSet$replacedByItemId(int replacedByItemId)
	{
		this.replacedByItemId = replacedByItemId;
	}

	@Override
	public void realmSet$replaces(String replaces)
	{
		this.replaces = replaces;
	}

	@Override
	public void realmSet$replacesItemId(int replacesItemId)
	{
		this.replacesItemId = replacesItemId;
	}

	@Override
	public void realmSet$spc(String spc)
	{
		this.spc = spc;
	}

	@Override
	public void realmSet$splitInfo(String splitInfo)
	{
		this.splitInfo = splitInfo;
	}

	@Override
	public void realmSet$subExInventoryItemId(int subExInventoryItemId)
	{
		this.subExInventoryItemId = subExInventoryItemId;
	}

	@Override
	public void realmSet$subShopProductKey(String subShopProductKey)
	{
		this.subShopProductKey = subShopProductKey;
	}

	@Override
	public void realmSet$tax(double tax)
	{
		this.tax = tax;
	}

	@Override
	public void realmSet$zyDescription(String zyDescription)
	{
		this.zyDescription = zyDescription;
	}

	@Override
	public void realmSet$zyInvKey(String zyInvKey)
	{
		this.zyInvKey = zyInvKey;
	}
}
