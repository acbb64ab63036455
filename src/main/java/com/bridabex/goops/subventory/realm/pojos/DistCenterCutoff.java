/*
 * Persists one cutoff entry for a DistCenter as a Realm object: a day-of-week string and an hhMM
 * time string, linked to the center and keyed by an integer id. Equality and hashing use the id
 * only, and deletion is dispatched to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.DistCenterCutoffRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class DistCenterCutoff extends RealmObject implements DeleteRules, DistCenterCutoffRealmProxyInterface
{
	@PrimaryKey
	private int id;

	private DistCenter distCenter;

	/**
	 * Both strings are stored exactly as passed; the setters do no parsing or range checks, so
	 * their format is up to the caller.
	 */
	private String dayOfWeek;
	private String hhMM;

	public DistCenterCutoff()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public void setDayOfWeek(String dayOfWeek)
	{
		realmSet$dayOfWeek(dayOfWeek);
	}

	public void setHhMM(String hhMM)
	{
		realmSet$hhMM(hhMM);
	}

	public void setDistCenter(DistCenter distCenter)
	{
		realmSet$distCenter(distCenter);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o != null && o instanceof DistCenterCutoff)
		{
			// Equal ids mean equal cutoffs whatever their day, time or center; null and other
			// types fall back to RealmObject's equals.
			return ((DistCenterCutoff) o).realmGet$id() == realmGet$id();
		}
		else
		{
			return super.equals(o);
		}
	}

	@Override
	public int hashCode()
	{
		return realmGet$id();
	}

	@Override
	public void delete(DeleteRulesVisitor visitor)
	{
		// The static type DistCenterCutoff selects the visitor's overload for cutoffs.
		visitor.delete(this);
	}

	@Override
	public String realmGet$dayOfWeek()
	{
		return dayOfWeek;
	}

	@Override
	public DistCenter realmGet$distCenter()
	{
		return distCenter;
	}

	@Override
	public String realmGet$hhMM()
	{
		return hhMM;
	}

	@Override
	public int realmGet$id()
	{
		return id;
	}

	@Override
	public void realmSet$dayOfWeek(String dayOfWeek)
	{
		this.dayOfWeek = dayOfWeek;
	}

	@Override
	public void realmSet$distCenter(DistCenter distCenter)
	{
		this.distCenter = distCenter;
	}

	@Override
	public void realmSet$hhMM(String hhMM)
	{
		this.hhMM = hhMM;
	}
}
