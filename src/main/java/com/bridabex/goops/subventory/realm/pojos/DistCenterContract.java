/*
 * Persists a contract as a Realm object with an integer id, an identifier string and a link to a
 * StoreDCEntity, read and written through realmGet$ and realmSet$ methods that a proxy subclass
 * can override. Its discount levels are looked up on demand rather than stored on it.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.DistCenterContractRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class DistCenterContract extends RealmObject implements DistCenterContractRealmProxyInterface
{
	@PrimaryKey
	private int id;
	private String identifier;


	private StoreDCEntity storeDistCenter;

	public DistCenterContract()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public void setIdentifier(String identifier)
	{
		realmSet$identifier(identifier);
	}

	public List<DiscountLevel> getDiscountLevels()
	{
		// The field path contract.id filters DiscountLevel rows through their linked contract,
		// matching those whose contract has this id; the query runs again on each call.
		return RealmService.getInstance().findAllAndConvert("contract.id", realmGet$id(), DiscountLevel.class);
	}

	public void setStoreDistCenter(StoreDCEntity storeDistCenter)
	{
		realmSet$storeDistCenter(storeDistCenter);
	}

	public String getIdentifier()
	{
		return realmGet$identifier();
	}

	public int getId()
	{
		return realmGet$id();
	}

	@Override
	public int realmGet$id()
	{
		return id;
	}

	@Override
	public String realmGet$identifier()
	{
		return identifier;
	}

	@Override
	public StoreDCEntity realmGet$storeDistCenter()
	{
		return storeDistCenter;
	}

	@Override
	public void realmSet$identifier(String identifier)
	{
		this.identifier = identifier;
	}

	@Override
	public void realmSet$storeDistCenter(StoreDCEntity storeDistCenter)
	{
		this.storeDistCenter = storeDistCenter;
	}
}
