/*
 * Persists a distribution center as a Realm object keyed by an integer id, with a name, contact
 * strings, a time zone and a StoreDistCenter link. Public getters and setters go through realmGet$
 * and realmSet$ methods, which here just touch the fields, so a RealmObjectProxy subclass that
 * overrides them reaches the database instead. Items are not stored on the center but queried by
 * the distCenterId each DistCenterItem carries. Identity is the id alone, and deletion is handed
 * to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.DistCenterRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

@SuppressWarnings("Unused")
public class DistCenter extends RealmObject implements DeleteRules, DistCenterRealmProxyInterface
{
	/**
	 * Primary key and the sole input to equals, hashCode and getItems; this class exposes no
	 * setter for it.
	 */
	@PrimaryKey
	private int id;

	private String key;
	private String name;
	private String updateToken;
	private Date updatedOn;

	private String exportName;
	private String emails;
	private String phoneNumbers;
	private String timeZone;
	private StoreDistCenter storeDistCenter;

	public DistCenter()
	{
		// Only a Realm proxy subclass passes this check and gets its object context injected; a
		// plain new DistCenter() skips the body and keeps using the fields directly.
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public int getId()
	{
		return realmGet$id();
	}

	public String getKey()
	{
		return realmGet$key();
	}

	public void setKey(String key)
	{
		realmSet$key(key);
	}

	public String getName()
	{
		return realmGet$name();
	}

	public void setName(String name)
	{
		realmSet$name(name);
	}

	public void setUpdateToken(String updateToken)
	{
		realmSet$updateToken(updateToken);
	}

	public void setUpdatedOn(Date updatedOn)
	{
		realmSet$updatedOn(updatedOn);
	}

	public void setExportName(String exportName)
	{
		realmSet$exportName(exportName);
	}

	public void setEmails(String emails)
	{
		realmSet$emails(emails);
	}

	public void setPhoneNumbers(String phoneNumbers)
	{
		realmSet$phoneNumbers(phoneNumbers);
	}

	public void setTimeZone(String timeZone)
	{
		realmSet$timeZone(timeZone);
	}

	public StoreDistCenter getStoreDistCenter()
	{
		return realmGet$storeDistCenter();
	}

	public void setStoreDistCenter(StoreDistCenter storeDistCenter)
	{
		realmSet$storeDistCenter(storeDistCenter);
	}

	public RealmList<DistCenterItem> getItems()
	{
		// Queries DistCenterItem rows whose distCenterId equals this id on every call, so the list
		// reflects the store at call time rather than a cached field.
		return RealmService.getInstance().findAllAndConvert("distCenterId", realmGet$id(), DistCenterItem.class);
	}

	@Override
	public boolean equals(Object o)
	{
		// Two DistCenters with the same id are equal even when name or key differ, e.g. id 7 named
		// A and id 7 named B; null and other types fall back to RealmObject's equals.
		if (o != null && o instanceof DistCenter)
		{
			return ((DistCenter) o).realmGet$id() == realmGet$id();
		}
		else
		{
			return super.equals(o);
		}
	}

	@Override
	public int hashCode()
	{
		// Returning the id keeps hashing consistent with equals: id 7 hashes to 7.
		return realmGet$id();
	}

	@Override
	public void delete(DeleteRulesVisitor visitor)
	{
		// Passing this with static type DistCenter lets Java pick the visitor's delete overload
		// for this class, so the deletion rules live in the visitor.
		visitor.delete(this);
	}

	@Override
	public String realmGet$emails()
	{
		return emails;
	}

	@Override
	public String realmGet$exportName()
	{
		return exportName;
	}

	@Override
	public int realmGet$id()
	{
		return id;
	}

	@Override
	public String realmGet$key()
	{
		return key;
	}

	@Override
	public String realmGet$name()
	{
		return name;
	}

	@Override
	public String realmGet$phoneNumbers()
	{
		return phoneNumbers;
	}

	@Override
	public StoreDistCenter realmGet$storeDistCenter()
	{
		return storeDistCenter;
	}

	@Override
	public String realmGet$timeZone()
	{
		return timeZone;
	}

	@Override
	public String realmGet$updateToken()
	{
		return updateToken;
	}

	@Override
	public Date realmGet$updatedOn()
	{
		return updatedOn;
	}

	@Override
	public void realmSet$emails(String emails)
	{
		this.emails = emails;
	}

	@Override
	public void realmSet$exportName(String exportName)
	{
		this.exportName = exportName;
	}

	@Override
	public void realmSet$key(String key)
	{
		this.key = key;
	}

	@Override
	public void realmSet$name(String name)
	{
		this.name = name;
	}

	@Override
	public void realmSet$phoneNumbers(String phoneNumbers)
	{
		this.phoneNumbers = phoneNumbers;
	}

	@Override
	public void realmSet$storeDistCenter(StoreDistCenter storeDistCenter)
	{
		this.storeDistCenter = storeDistCenter;
	}

	@Override
	public void realmSet$timeZone(String timeZone)
	{
		this.timeZone = timeZone;
	}

	@Override
	public void realmSet$updateToken(String updateToken)
	{
		this.updateToken = updateToken;
	}

	@Override
	public void realmSet$updatedOn(Date updatedOn)
	{
		this.updatedOn = updatedOn;
	}
}
