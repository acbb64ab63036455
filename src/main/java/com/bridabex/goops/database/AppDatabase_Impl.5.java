/*
 * Hands out data-access objects for the app database, building each one lazily the first time its
 * accessor is called and returning the same instance after that. Every accessor follows the same
 * double-checked locking pattern: read a volatile cache field without a lock, and only if it is
 * null enter a block synchronized on this database object, check again and construct the
 * implementation with this database as its argument. The cache fields are the only state the
 * accessors share, together with the single monitor they all lock. Accessors can be called in any
 * order and from any thread, and none depends on another having been called first.
 */
package com.bridabex.goops.database;

import com.bridabex.goops.database.interfaces.BrandTimerTemplateDao;
import com.bridabex.goops.database.interfaces.BrandTimerTemplateDao_Impl;
import com.bridabex.goops.database.interfaces.BrandTimerTemplateHistoryDao;
import com.bridabex.goops.database.interfaces.BrandTimerTemplateHistoryDao_Impl;
import com.bridabex.goops.database.interfaces.TimerDao;
import com.bridabex.goops.database.interfaces.TimerDao_Impl;
import com.bridabex.goops.database.interfaces.TimerFileDao;
import com.bridabex.goops.database.interfaces.TimerFileDao_Impl;
import com.bridabex.goops.database.interfaces.TimerTemplateDao;
import com.bridabex.goops.database.interfaces.TimerTemplateDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao;
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeCurrencyDao;
import com.bridabex.goops.database.kiosk.dao.NomeCurrencyDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeCustomFieldsDao;
import com.bridabex.goops.database.kiosk.dao.NomeCustomFieldsDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeGroupTagDao;
import com.bridabex.goops.database.kiosk.dao.NomeGroupTagDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientDao;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeSizeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeSizeAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemPriceDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemPriceDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeIngredientAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeIngredientAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeRecipeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeRecipeAssocDao_Impl;
import com.bridabex.goops.database.media.dao.NomeItemMediaCategoryAssocDao;
import com.bridabex.goops.database.media.dao.NomeItemMediaCategoryAssocDao_Impl;
import com.bridabex.goops.database.media.dao.NomeMediaCategoryDao;
import com.bridabex.goops.database.media.dao.NomeMediaCategoryDao_Impl;
import com.bridabex.goops.database.media.dao.NomeMediaDao;
import com.bridabex.goops.database.media.dao.NomeMediaDao_Impl;
import com.bridabex.goops.database.media.dao.NomeMediaItemAssocDao;
import com.bridabex.goops.database.media.dao.NomeMediaItemAssocDao_Impl;
import com.bridabex.goops.nome.dao.BatchDetailsDao;
import com.bridabex.goops.nome.dao.BatchDetailsDao_Impl;
import com.bridabex.goops.nome.dao.BatchEntityDao;
import com.bridabex.goops.nome.dao.BatchEntityDao_Impl;

/**
 * Concrete database that overrides the abstract DAO accessors of AppDatabase, pairing each DAO
 * interface with its matching _Impl class and holding one cached instance per interface.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for the media category DAO, null until the first call to nomeMediaCategoryDao. Like
   * every cache field below it is volatile, so a thread reading it without the lock sees either
   * null or a fully constructed instance, never a half-built one. Without volatile the unlocked
   * fast-path read in the accessor could observe a reference whose constructor writes are not yet
   * visible.
   */
  private volatile NomeMediaCategoryDao _nomeMediaCategoryDao;

  private volatile NomeMediaDao _nomeMediaDao;

  private volatile NomeMediaItemAssocDao _nomeMediaItemAssocDao;

  private volatile NomeItemMediaCategoryAssocDao _nomeItemMediaCategoryAssocDao;

  private volatile NomeCustomFieldsDao _nomeCustomFieldsDao;

  private volatile BatchDetailsDao _batchDetailsDao;

  private volatile BatchEntityDao _batchEntityDao;

  private volatile TimerDao _timerDao;

  private volatile TimerTemplateDao _timerTemplateDao;

  private volatile TimerFileDao _timerFileDao;

  private volatile BrandTimerTemplateDao _brandTimerTemplateDao;

  private volatile BrandTimerTemplateHistoryDao _brandTimerTemplateHistoryDao;

  private volatile PreppingCalculationInfoDao _preppingCalculationInfoDao;

  private volatile PreppingProductsConfigurationDao _preppingProductsConfigurationDao;

  private volatile PreppingRevisionDao _preppingRevisionDao;

  private volatile PreppingThawingItemDao _preppingThawingItemDao;

  private volatile PreppingThawingScheduleDao _preppingThawingScheduleDao;

  private volatile UnscheduledPreppingDao _unscheduledPreppingDao;

  private volatile NomeIngredientDao _nomeIngredientDao;

  private volatile NomeRecipeDao _nomeRecipeDao;

  private volatile NomeItemRecipeAssocDao _nomeItemRecipeAssocDao;

  private volatile NomeRecipeRecipeAssocDao _nomeRecipeRecipeAssocDao;

  private volatile NomeRecipeIngredientAssocDao _nomeRecipeIngredientAssocDao;

  private volatile NomeCurrencyDao _nomeCurrencyDao;

  private volatile NomeItemRecipeSizeAssocDao _nomeItemRecipeSizeAssocDao;

  private volatile NomeMenuItemPriceDao _nomeMenuItemPriceDao;

  /**
   * Last of the per-interface caches. Adding a new DAO means adding a volatile field here plus an
   * accessor that copies the pattern below, including the second null check inside the lock.
   */
  private volatile NomeGroupTagDao _nomeGroupTagDao;

  /**
   * Returns the single media category DAO, creating it on first use. Worked case: the first call
   * finds null, locks, finds null again, builds the instance and returns it; every later call
   * returns at the fast path without locking.
   */
  @Override
  public NomeMediaCategoryDao nomeMediaCategoryDao() {
    // Unlocked fast path: once the field has been set, callers never contend for the monitor,
    // which keeps repeated accessor calls cheap.
    if (_nomeMediaCategoryDao != null) {
      return _nomeMediaCategoryDao;
    } else {
      // The lock is this database object itself, the same monitor every accessor in the class
      // uses, so first-time construction of different DAOs is serialized as well, not only
      // concurrent requests for the same one.
      synchronized(this) {
        // Second check under the lock. Trace with two threads A and B: both see null at the fast
        // path; A takes the lock and builds the instance; B then takes the lock, finds the field
        // set and skips construction. Dropping this check would let B overwrite A's instance,
        // leaving two callers with different DAO objects.
        if(_nomeMediaCategoryDao == null) {
          // The implementation receives this database instance; the write to the volatile field
          // publishes it to threads that later take the fast path.
          _nomeMediaCategoryDao = new NomeMediaCategoryDao_Impl(this);
        }
        // Returning from inside the synchronized block reads the field while the lock is still
        // held, so the value returned is the one this thread or the thread before it stored.
        return _nomeMediaCategoryDao;
      }
    }
  }

  @Override
  public NomeMediaDao nomeMediaDao() {
    if (_nomeMediaDao != null) {
      return _nomeMediaDao;
    } else {
      synchronized(this) {
        if(_nomeMediaDao == null) {
          _nomeMediaDao = new NomeMediaDao_Impl(this);
        }
        return _nomeMediaDao;
      }
    }
  }

  @Override
  public NomeMediaItemAssocDao nomeMediaItemAssocDao() {
    if (_nomeMediaItemAssocDao != null) {
      return _nomeMediaItemAssocDao;
    } else {
      synchronized(this) {
        if(_nomeMediaItemAssocDao == null) {
          _nomeMediaItemAssocDao = new NomeMediaItemAssocDao_Impl(this);
        }
        return _nomeMediaItemAssocDao;
      }
    }
  }

  @Override
  public NomeItemMediaCategoryAssocDao nomeItemMediaCategoryAssocDao() {
    if (_nomeItemMediaCategoryAssocDao != null) {
      return _nomeItemMediaCategoryAssocDao;
    } else {
      synchronized(this) {
        if(_nomeItemMediaCategoryAssocDao == null) {
          _nomeItemMediaCategoryAssocDao = new NomeItemMediaCategoryAssocDao_Impl(this);
        }
        return _nomeItemMediaCategoryAssocDao;
      }
    }
  }

  @Override
  public NomeCustomFieldsDao nomeCustomFieldsDao() {
    if (_nomeCustomFieldsDao != null) {
      return _nomeCustomFieldsDao;
    } else {
      synchronized(this) {
        if(_nomeCustomFieldsDao == null) {
          _nomeCustomFieldsDao = new NomeCustomFieldsDao_Impl(this);
        }
        return _nomeCustomFieldsDao;
      }
    }
  }

  /**
   * Batch details DAO accessor; same lazy, once-only construction, with its own cache field so
   * building it has no effect on batchEntityDao.
   */
  @Override
  public BatchDetailsDao batchDetailsDao() {
    if (_batchDetailsDao != null) {
      return _batchDetailsDao;
    } else {
      synchronized(this) {
        if(_batchDetailsDao == null) {
          _batchDetailsDao = new BatchDetailsDao_Impl(this);
        }
        return _batchDetailsDao;
      }
    }
  }

  /**
   * Batch entity DAO accessor. Calling it and batchDetailsDao at the same moment on first use
   * makes one wait for the other, since both lock the same database object.
   */
  @Override
  public BatchEntityDao batchEntityDao() {
    if (_batchEntityDao != null) {
      return _batchEntityDao;
    } else {
      synchronized(this) {
        if(_batchEntityDao == null) {
          _batchEntityDao = new BatchEntityDao_Impl(this);
        }
        return _batchEntityDao;
      }
    }
  }

  /**
   * Timer DAO accessor. The first call pays the construction cost of TimerDao_Impl while holding
   * the shared lock; later calls only perform one volatile read.
   */
  @Override
  public TimerDao timerDao() {
    if (_timerDao != null) {
      return _timerDao;
    } else {
      synchronized(this) {
        if(_timerDao == null) {
          _timerDao = new TimerDao_Impl(this);
        }
        return _timerDao;
      }
    }
  }

  @Override
  public TimerTemplateDao timerTemplateDao() {
    if (_timerTemplateDao != null) {
      return _timerTemplateDao;
    } else {
      synchronized(this) {
        if(_timerTemplateDao == null) {
          _timerTemplateDao = new TimerTemplateDao_Impl(this);
        }
        return _timerTemplateDao;
      }
    }
  }

  /**
   * Timer file DAO accessor, separate from the timer and template caches; each interface is built
   * independently when first requested.
   */
  @Override
  public TimerFileDao timerFileDao() {
    if (_timerFileDao != null) {
      return _timerFileDao;
    } else {
      synchronized(this) {
        if(_timerFileDao == null) {
          _timerFileDao = new TimerFileDao_Impl(this);
        }
        return _timerFileDao;
      }
    }
  }

  @Override
  public BrandTimerTemplateDao brandTimerTemplateDao() {
    if (_brandTimerTemplateDao != null) {
      return _brandTimerTemplateDao;
    } else {
      synchronized(this) {
        if(_brandTimerTemplateDao == null) {
          _brandTimerTemplateDao = new BrandTimerTemplateDao_Impl(this);
        }
        return _brandTimerTemplateDao;
      }
    }
  }

  /**
   * Brand timer template history DAO accessor, cached apart from brandTimerTemplateDao so
   * requesting one never constructs the other.
   */
  @Override
  public BrandTimerTemplateHistoryDao brandTimerTemplateHistoryDao() {
    if (_brandTimerTemplateHistoryDao != null) {
      return _brandTimerTemplateHistoryDao;
    } else {
      synchronized(this) {
        if(_brandTimerTemplateHistoryDao == null) {
          _brandTimerTemplateHistoryDao = new BrandTimerTemplateHistoryDao_Impl(this);
        }
        return _brandTimerTemplateHistoryDao;
      }
    }
  }

  /**
   * Prepping calculation info DAO accessor. The prepping accessors that follow each own their own
   * field, so callers that touch only one prepping area never construct the others.
   */
  @Override
  public PreppingCalculationInfoDao preppingCalculationInfoDao() {
    if (_preppingCalculationInfoDao != null) {
      return _preppingCalculationInfoDao;
    } else {
      synchronized(this) {
        if(_preppingCalculationInfoDao == null) {
          _preppingCalculationInfoDao = new PreppingCalculationInfoDao_Impl(this);
        }
        return _preppingCalculationInfoDao;
      }
    }
  }

  @Override
  public PreppingProductsConfigurationDao preppingProductsConfigurationDao() {
    if (_preppingProductsConfigurationDao != null) {
      return _preppingProductsConfigurationDao;
    } else {
      synchronized(this) {
        if(_preppingProductsConfigurationDao == null) {
          _preppingProductsConfigurationDao = new PreppingProductsConfigurationDao_Impl(this);
        }
        return _preppingProductsConfigurationDao;
      }
    }
  }

  @Override
  public PreppingRevisionDao preppingRevisionDao() {
    if (_preppingRevisionDao != null) {
      return _preppingRevisionDao;
    } else {
      synchronized(this) {
        if(_preppingRevisionDao == null) {
          _preppingRevisionDao = new PreppingRevisionDao_Impl(this);
        }
        return _preppingRevisionDao;
      }
    }
  }

  @Override
  public PreppingThawingItemDao preppingThawingItemDao() {
    if (_preppingThawingItemDao != null) {
      return _preppingThawingItemDao;
    } else {
      synchronized(this) {
        if(_preppingThawingItemDao == null) {
          _preppingThawingItemDao = new PreppingThawingItemDao_Impl(this);
        }
        return _preppingThawingItemDao;
      }
    }
  }

  /**
   * Thawing schedule DAO accessor, independent of the thawing item DAO above; both follow the same
   * fast-path, lock, recheck, construct sequence.
   */
  @Override
  public PreppingThawingScheduleDao preppingThawingScheduleDao() {
    if (_preppingThawingScheduleDao != null) {
      return _preppingThawingScheduleDao;
    } else {
      synchronized(this) {
        if(_preppingThawingScheduleDao == null) {
          _preppingThawingScheduleDao = new PreppingThawingScheduleDao_Impl(this);
        }
        return _preppingThawingScheduleDao;
      }
    }
  }

  /**
   * Unscheduled prepping DAO accessor; if the field is already non-null the monitor is never
   * entered, so it cannot block behind another accessor's first construction.
   */
  @Override
  public UnscheduledPreppingDao unscheduledPreppingDao() {
    if (_unscheduledPreppingDao != null) {
      return _unscheduledPreppingDao;
    } else {
      synchronized(this) {
        if(_unscheduledPreppingDao == null) {
          _unscheduledPreppingDao = new UnscheduledPreppingDao_Impl(this);
        }
        return _unscheduledPreppingDao;
      }
    }
  }

  /**
   * Ingredient DAO accessor, the first of the kiosk recipe and pricing group that ends with
   * nomeGroupTagDao.
   */
  @Override
  public NomeIngredientDao nomeIngredientDao() {
    if (_nomeIngredientDao != null) {
      return _nomeIngredientDao;
    } else {
      synchronized(this) {
        if(_nomeIngredientDao == null) {
          _nomeIngredientDao = new NomeIngredientDao_Impl(this);
        }
        return _nomeIngredientDao;
      }
    }
  }

  @Override
  public NomeRecipeDao nomeRecipeDao() {
    if (_nomeRecipeDao != null) {
      return _nomeRecipeDao;
    } else {
      synchronized(this) {
        if(_nomeRecipeDao == null) {
          _nomeRecipeDao = new NomeRecipeDao_Impl(this);
        }
        return _nomeRecipeDao;
      }
    }
  }

  @Override
  public NomeItemRecipeAssocDao nomeItemRecipeAssocDao() {
    if (_nomeItemRecipeAssocDao != null) {
      return _nomeItemRecipeAssocDao;
    } else {
      synchronized(this) {
        if(_nomeItemRecipeAssocDao == null) {
          _nomeItemRecipeAssocDao = new NomeItemRecipeAssocDao_Impl(this);
        }
        return _nomeItemRecipeAssocDao;
      }
    }
  }

  /**
   * Recipe-to-recipe association DAO accessor; repeated calls return the identical object, so
   * callers may compare or store the reference.
   */
  @Override
  public NomeRecipeRecipeAssocDao nomeRecipeRecipeAssocDao() {
    if (_nomeRecipeRecipeAssocDao != null) {
      return _nomeRecipeRecipeAssocDao;
    } else {
      synchronized(this) {
        if(_nomeRecipeRecipeAssocDao == null) {
          _nomeRecipeRecipeAssocDao = new NomeRecipeRecipeAssocDao_Impl(this);
        }
        return _nomeRecipeRecipeAssocDao;
      }
    }
  }

  @Override
  public NomeRecipeIngredientAssocDao nomeRecipeIngredientAssocDao() {
    if (_nomeRecipeIngredientAssocDao != null) {
      return _nomeRecipeIngredientAssocDao;
    } else {
      synchronized(this) {
        if(_nomeRecipeIngredientAssocDao == null) {
          _nomeRecipeIngredientAssocDao = new NomeRecipeIngredientAssocDao_Impl(this);
        }
        return _nomeRecipeIngredientAssocDao;
      }
    }
  }

  /**
   * Currency DAO accessor; a null return is not possible, since the locked branch assigns the
   * field whenever it finds it null before returning it.
   */
  @Override
  public NomeCurrencyDao nomeCurrencyDao() {
    if (_nomeCurrencyDao != null) {
      return _nomeCurrencyDao;
    } else {
      synchronized(this) {
        if(_nomeCurrencyDao == null) {
          _nomeCurrencyDao = new NomeCurrencyDao_Impl(this);
        }
        return _nomeCurrencyDao;
      }
    }
  }

  @Override
  public NomeItemRecipeSizeAssocDao nomeItemRecipeSizeAssocDao() {
    if (_nomeItemRecipeSizeAssocDao != null) {
      return _nomeItemRecipeSizeAssocDao;
    } else {
      synchronized(this) {
        if(_nomeItemRecipeSizeAssocDao == null) {
          _nomeItemRecipeSizeAssocDao = new NomeItemRecipeSizeAssocDao_Impl(this);
        }
        return _nomeItemRecipeSizeAssocDao;
      }
    }
  }

  /**
   * Menu item price DAO accessor, built on demand like the recipe and size association DAOs next
   * to it.
   */
  @Override
  public NomeMenuItemPriceDao nomeMenuItemPriceDao() {
    if (_nomeMenuItemPriceDao != null) {
      return _nomeMenuItemPriceDao;
    } else {
      synchronized(this) {
        if(_nomeMenuItemPriceDao == null) {
          _nomeMenuItemPriceDao = new NomeMenuItemPriceDao_Impl(this);
        }
        return _nomeMenuItemPriceDao;
      }
    }
  }

  /**
   * Group tag DAO accessor, the last accessor of the class; it keeps the same order of steps as
   * every accessor above, which any edit to one accessor should keep.
   */
  @Override
  public NomeGroupTagDao nomeGroupTagDao() {
    if (_nomeGroupTagDao != null) {
      return _nomeGroupTagDao;
    } else {
      synchronized(this) {
        if(_nomeGroupTagDao == null) {
          _nomeGroupTagDao = new NomeGroupTagDao_Impl(this);
        }
        // Returned under the lock so a thread that just lost the construction race still gets the
        // instance the winning thread stored.
        return _nomeGroupTagDao;
      }
    }
  }
}
