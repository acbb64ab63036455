/*
 * Supplies the app's data-access objects from one database instance: 29 getters, each paired with
 * its own volatile field, hand out one shared object per DAO type. Every getter follows the same
 * check, lock, recheck sequence. The first caller builds the DAO by passing this database to the
 * implementation's constructor, and later callers on any thread get that same object without
 * taking the lock. All getters share one monitor, this instance, so first-time creation of
 * different DAOs is serialized even though cached reads are not. Nothing in the class resets a
 * field, so each DAO, once built, lives as long as the database object.
 */
package com.bridabex.goops.database;
import com.bridabex.goops.database.interfaces.LicensingInfoDao;
import com.bridabex.goops.database.interfaces.LicensingInfoDao_Impl;
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao;
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao_Impl;
import com.bridabex.goops.database.kiosk.dao.BrandTimerMenuItemAssocDao;
import com.bridabex.goops.database.kiosk.dao.BrandTimerMenuItemAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.EPCDao;
import com.bridabex.goops.database.kiosk.dao.EPCDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeConfigPresetDao;
import com.bridabex.goops.database.kiosk.dao.NomeConfigPresetDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeExtraGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeExtraGroupTagAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientGroupTagAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemGroupTagAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeGroupTagAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRollModuleDao;
import com.bridabex.goops.database.kiosk.dao.NomeRollModuleDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeSelectionModuleDao;
import com.bridabex.goops.database.kiosk.dao.NomeSelectionModuleDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeStoreDao;
import com.bridabex.goops.database.kiosk.dao.NomeStoreDao_Impl;
import com.bridabex.goops.database.kiosk.dao.PrintQueueCommandDao;
import com.bridabex.goops.database.kiosk.dao.PrintQueueCommandDao_Impl;
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLogDao;
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLogDao_Impl;
import com.bridabex.goops.database.kiosk.dao.ReportImageDao;
import com.bridabex.goops.database.kiosk.dao.ReportImageDao_Impl;
import com.bridabex.goops.database.kiosk.dao.ReportImageTemplateHistoryDao;
import com.bridabex.goops.database.kiosk.dao.ReportImageTemplateHistoryDao_Impl;
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao;
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao_Impl;
import com.bridabex.goops.database.settings.NomeSettingsDao;
import com.bridabex.goops.database.settings.NomeSettingsDao_Impl;
import com.bridabex.goops.database.settings.PrinterModelDao;
import com.bridabex.goops.database.settings.PrinterModelDao_Impl;
import com.bridabex.goops.database.settings.PrinterTypeDao;
import com.bridabex.goops.database.settings.PrinterTypeDao_Impl;
import com.bridabex.goops.database.settings.PrinterTypePageAssignedInstructionDao;
import com.bridabex.goops.database.settings.PrinterTypePageAssignedInstructionDao_Impl;
import com.bridabex.goops.database.settings.PrinterTypePageDao;
import com.bridabex.goops.database.settings.PrinterTypePageDao_Impl;
import com.bridabex.goops.database.settings.PrinterTypeSensorTypeDao;
import com.bridabex.goops.database.settings.PrinterTypeSensorTypeDao_Impl;
import com.bridabex.goops.database.settings.ZYLogDao;
import com.bridabex.goops.database.settings.ZYLogDao_Impl;
import com.bridabex.goops.nome.dao.TemplateHistoryDao;
import com.bridabex.goops.nome.dao.TemplateHistoryDao_Impl;
import com.bridabex.goops.scale.ScaleDao;
import com.bridabex.goops.scale.ScaleDao_Impl;
import com.bridabex.goops.scale.ScaleModelDao;
import com.bridabex.goops.scale.ScaleModelDao_Impl;
import com.bridabex.goops.scale.ScaleModelTypeDao;
import com.bridabex.goops.scale.ScaleModelTypeDao_Impl;
import com.bridabex.goops.scale.ScaleUoMDao;
import com.bridabex.goops.scale.ScaleUoMDao_Impl;

/**
 * Database implementation. Each DAO implementation is created lazily on first
 * access, guarded by a lock on this instance, and cached in a volatile field.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until nomeRecipeGroupTagAssocDao() first runs. Volatile matters because the getter's
   * unlocked read must see a fully constructed object, not a reference whose constructor writes
   * are not yet visible to the reading thread.
   */
  private volatile NomeRecipeGroupTagAssocDao _nomeRecipeGroupTagAssocDao;

  private volatile NomeItemGroupTagAssocDao _nomeItemGroupTagAssocDao;

  private volatile NomeExtraGroupTagAssocDao _nomeExtraGroupTagAssocDao;

  private volatile NomeIngredientGroupTagAssocDao _nomeIngredientGroupTagAssocDao;

  private volatile BrandTimerMenuItemAssocDao _brandTimerMenuItemAssocDao;

  private volatile TimerAssignedItemAssocDao _timerAssignedItemAssocDao;

  /**
   * Each field here follows the same rule as the first: written at most once, only under the lock
   * on this instance, and read without the lock afterwards.
   */
  private volatile NomeConfigPresetDao _nomeConfigPresetDao;

  private volatile NomeRollModuleDao _nomeRollModuleDao;

  private volatile NomeSelectionModuleDao _nomeSelectionModuleDao;

  private volatile NomeStoreDao _nomeStoreDao;

  private volatile PrinterModelDao _printerModelDao;

  private volatile PrinterTypeDao _printerTypeDao;

  private volatile PrinterTypePageDao _printerTypePageDao;

  private volatile PrinterTypePageAssignedInstructionDao _printerTypePageAssignedInstructionDao;

  private volatile PrinterTypeSensorTypeDao _printerTypeSensorTypeDao;

  private volatile NomeSettingsDao _nomeSettingsDao;

  /**
   * Keeps the capitalization of its type; its getter is the one method in this class whose name
   * starts with an upper-case letter.
   */
  private volatile ZYLogDao _zYLogDao;

  private volatile TemplateHistoryDao _templateHistoryDao;

  private volatile LicensingInfoDao _licensingInfoDao;

  private volatile OpsPrinterDeviceDao _opsPrinterDeviceDao;

  private volatile ReportImageDao _reportImageDao;

  private volatile ReportImageTemplateHistoryDao _reportImageTemplateHistoryDao;

  private volatile ScaleDao _scaleDao;

  private volatile ScaleModelDao _scaleModelDao;

  private volatile ScaleModelTypeDao _scaleModelTypeDao;

  private volatile ScaleUoMDao _scaleUoMDao;

  private volatile PrintQueueCommandDao _printQueueCommandDao;

  private volatile EPCDao _ePCDao;

  private volatile RemotePrintingLogDao _remotePrintingLogDao;

  @Override
  public NomeRecipeGroupTagAssocDao nomeRecipeGroupTagAssocDao() {
    // Fast path: once the field is set, callers return without locking. A plain read suffices
    // because the field is volatile and never goes back to null.
    if (_nomeRecipeGroupTagAssocDao != null) {
      return _nomeRecipeGroupTagAssocDao;
    } else {
      // Locks on this instance, the same monitor every getter uses, so two threads racing to build
      // different DAOs also wait on each other during first creation.
      synchronized(this) {
        // Rechecks under the lock: a thread that blocked while another created the DAO finds the
        // field set and skips a second construction. Without this check two instances could exist,
        // and callers could hold different objects.
        if(_nomeRecipeGroupTagAssocDao == null) {
          // The new object gets this database as its constructor argument; the volatile write then
          // publishes it to the fast path of other threads.
          _nomeRecipeGroupTagAssocDao = new NomeRecipeGroupTagAssocDao_Impl(this);
        }
        // Returns from inside the block, so the value read is the one this thread saw or wrote
        // while holding the lock.
        return _nomeRecipeGroupTagAssocDao;
      }
    }
  }

  /**
   * Same sequence as the getter above. For example, if threads A and B both see null, A enters the
   * lock and creates the object; B then enters, finds the field non-null, and both return A's
   * instance.
   */
  @Override
  public NomeItemGroupTagAssocDao nomeItemGroupTagAssocDao() {
    if (_nomeItemGroupTagAssocDao != null) {
      return _nomeItemGroupTagAssocDao;
    } else {
      synchronized(this) {
        if(_nomeItemGroupTagAssocDao == null) {
          _nomeItemGroupTagAssocDao = new NomeItemGroupTagAssocDao_Impl(this);
        }
        return _nomeItemGroupTagAssocDao;
      }
    }
  }

  /**
   * Only the first call, or calls racing with it, pay for the lock; every call after the volatile
   * write takes the single-read fast path.
   */
  @Override
  public NomeExtraGroupTagAssocDao nomeExtraGroupTagAssocDao() {
    if (_nomeExtraGroupTagAssocDao != null) {
      return _nomeExtraGroupTagAssocDao;
    } else {
      synchronized(this) {
        if(_nomeExtraGroupTagAssocDao == null) {
          _nomeExtraGroupTagAssocDao = new NomeExtraGroupTagAssocDao_Impl(this);
        }
        return _nomeExtraGroupTagAssocDao;
      }
    }
  }

  @Override
  public NomeIngredientGroupTagAssocDao nomeIngredientGroupTagAssocDao() {
    if (_nomeIngredientGroupTagAssocDao != null) {
      return _nomeIngredientGroupTagAssocDao;
    } else {
      synchronized(this) {
        if(_nomeIngredientGroupTagAssocDao == null) {
          _nomeIngredientGroupTagAssocDao = new NomeIngredientGroupTagAssocDao_Impl(this);
        }
        return _nomeIngredientGroupTagAssocDao;
      }
    }
  }

  /**
   * Named brandTimerNomeItemAssocDao but backed by _brandTimerMenuItemAssocDao of type
   * BrandTimerMenuItemAssocDao. The spelling is fixed by the overridden declaration, so callers
   * must use it as it stands.
   */
  @Override
  public BrandTimerMenuItemAssocDao brandTimerNomeItemAssocDao() {
    if (_brandTimerMenuItemAssocDao != null) {
      return _brandTimerMenuItemAssocDao;
    } else {
      synchronized(this) {
        if(_brandTimerMenuItemAssocDao == null) {
          _brandTimerMenuItemAssocDao = new BrandTimerMenuItemAssocDao_Impl(this);
        }
        return _brandTimerMenuItemAssocDao;
      }
    }
  }

  @Override
  public TimerAssignedItemAssocDao timerAssignedItemAssocDao() {
    if (_timerAssignedItemAssocDao != null) {
      return _timerAssignedItemAssocDao;
    } else {
      synchronized(this) {
        if(_timerAssignedItemAssocDao == null) {
          _timerAssignedItemAssocDao = new TimerAssignedItemAssocDao_Impl(this);
        }
        return _timerAssignedItemAssocDao;
      }
    }
  }

  /**
   * If the implementation's constructor throws, the assignment never happens and the field stays
   * null. The exception leaves the synchronized block, which releases the lock, and the next call
   * tries construction again.
   */
  @Override
  public NomeConfigPresetDao nomeConfigPresetDao() {
    if (_nomeConfigPresetDao != null) {
      return _nomeConfigPresetDao;
    } else {
      synchronized(this) {
        if(_nomeConfigPresetDao == null) {
          _nomeConfigPresetDao = new NomeConfigPresetDao_Impl(this);
        }
        return _nomeConfigPresetDao;
      }
    }
  }

  @Override
  public NomeRollModuleDao nomeRollModuleDao() {
    if (_nomeRollModuleDao != null) {
      return _nomeRollModuleDao;
    } else {
      synchronized(this) {
        if(_nomeRollModuleDao == null) {
          _nomeRollModuleDao = new NomeRollModuleDao_Impl(this);
        }
        return _nomeRollModuleDao;
      }
    }
  }

  /**
   * Because construction runs while the monitor on this instance is held, a slow constructor here
   * delays first access to every other DAO getter that has not yet cached its object.
   */
  @Override
  public NomeSelectionModuleDao nomeSelectionModuleDao() {
    if (_nomeSelectionModuleDao != null) {
      return _nomeSelectionModuleDao;
    } else {
      synchronized(this) {
        if(_nomeSelectionModuleDao == null) {
          _nomeSelectionModuleDao = new NomeSelectionModuleDao_Impl(this);
        }
        return _nomeSelectionModuleDao;
      }
    }
  }

  @Override
  public NomeStoreDao nomeStoreDao() {
    if (_nomeStoreDao != null) {
      return _nomeStoreDao;
    } else {
      synchronized(this) {
        if(_nomeStoreDao == null) {
          _nomeStoreDao = new NomeStoreDao_Impl(this);
        }
        return _nomeStoreDao;
      }
    }
  }

  /**
   * The field is read twice on the fast path, once to test and once to return. That is consistent
   * only because no shown code writes null back after the object is set.
   */
  @Override
  public PrinterModelDao printerModelDao() {
    if (_printerModelDao != null) {
      return _printerModelDao;
    } else {
      synchronized(this) {
        if(_printerModelDao == null) {
          _printerModelDao = new PrinterModelDao_Impl(this);
        }
        return _printerModelDao;
      }
    }
  }

  @Override
  public PrinterTypeDao printerTypeDao() {
    if (_printerTypeDao != null) {
      return _printerTypeDao;
    } else {
      synchronized(this) {
        if(_printerTypeDao == null) {
          _printerTypeDao = new PrinterTypeDao_Impl(this);
        }
        return _printerTypeDao;
      }
    }
  }

  /**
   * Example of a first call: the field is null, so the lock is taken; the recheck is still null, a
   * PrinterTypePageDao_Impl is built; the method returns it, and later calls stop at the first
   * check.
   */
  @Override
  public PrinterTypePageDao printerTypePageDao() {
    if (_printerTypePageDao != null) {
      return _printerTypePageDao;
    } else {
      synchronized(this) {
        if(_printerTypePageDao == null) {
          _printerTypePageDao = new PrinterTypePageDao_Impl(this);
        }
        return _printerTypePageDao;
      }
    }
  }

  @Override
  public PrinterTypePageAssignedInstructionDao printerTypePageAssignedInstructionDao() {
    if (_printerTypePageAssignedInstructionDao != null) {
      return _printerTypePageAssignedInstructionDao;
    } else {
      synchronized(this) {
        if(_printerTypePageAssignedInstructionDao == null) {
          _printerTypePageAssignedInstructionDao = new PrinterTypePageAssignedInstructionDao_Impl(this);
        }
        return _printerTypePageAssignedInstructionDao;
      }
    }
  }

  @Override
  public PrinterTypeSensorTypeDao printerTypeSensorTypeDao() {
    if (_printerTypeSensorTypeDao != null) {
      return _printerTypeSensorTypeDao;
    } else {
      synchronized(this) {
        if(_printerTypeSensorTypeDao == null) {
          _printerTypeSensorTypeDao = new PrinterTypeSensorTypeDao_Impl(this);
        }
        return _printerTypeSensorTypeDao;
      }
    }
  }

  /**
   * Returns a non-null object whenever it returns normally: either the fast-path check passed, or
   * the locked path assigned a freshly constructed instance before returning.
   */
  @Override
  public NomeSettingsDao nomeSettingsDao() {
    if (_nomeSettingsDao != null) {
      return _nomeSettingsDao;
    } else {
      synchronized(this) {
        if(_nomeSettingsDao == null) {
          _nomeSettingsDao = new NomeSettingsDao_Impl(this);
        }
        return _nomeSettingsDao;
      }
    }
  }

  /**
   * The only getter with an upper-case name, matching its return type. Renaming it means changing
   * the supertype declaration and every caller together.
   */
  @Override
  public ZYLogDao ZYLogDao() {
    if (_zYLogDao != null) {
      return _zYLogDao;
    } else {
      synchronized(this) {
        if(_zYLogDao == null) {
          _zYLogDao = new ZYLogDao_Impl(this);
        }
        return _zYLogDao;
      }
    }
  }

  /**
   * Named nomeTemplateHistoryDao but returns TemplateHistoryDao from the nome.dao package, cached
   * in _templateHistoryDao; it is unrelated to the report-image history getter further down.
   */
  @Override
  public TemplateHistoryDao nomeTemplateHistoryDao() {
    if (_templateHistoryDao != null) {
      return _templateHistoryDao;
    } else {
      synchronized(this) {
        if(_templateHistoryDao == null) {
          _templateHistoryDao = new TemplateHistoryDao_Impl(this);
        }
        return _templateHistoryDao;
      }
    }
  }

  @Override
  public LicensingInfoDao licensingInfoDao() {
    if (_licensingInfoDao != null) {
      return _licensingInfoDao;
    } else {
      synchronized(this) {
        if(_licensingInfoDao == null) {
          _licensingInfoDao = new LicensingInfoDao_Impl(this);
        }
        return _licensingInfoDao;
      }
    }
  }

  @Override
  public OpsPrinterDeviceDao opsPrinterDeviceDao() {
    if (_opsPrinterDeviceDao != null) {
      return _opsPrinterDeviceDao;
    } else {
      synchronized(this) {
        if(_opsPrinterDeviceDao == null) {
          _opsPrinterDeviceDao = new OpsPrinterDeviceDao_Impl(this);
        }
        return _opsPrinterDeviceDao;
      }
    }
  }

  @Override
  public ReportImageDao reportImageDao() {
    if (_reportImageDao != null) {
      return _reportImageDao;
    } else {
      synchronized(this) {
        if(_reportImageDao == null) {
          _reportImageDao = new ReportImageDao_Impl(this);
        }
        return _reportImageDao;
      }
    }
  }

  /**
   * Separate field, type and cache from nomeTemplateHistoryDao(), though both take the same
   * monitor on this instance when first created.
   */
  @Override
  public ReportImageTemplateHistoryDao reportImageTemplateHistoryDao() {
    if (_reportImageTemplateHistoryDao != null) {
      return _reportImageTemplateHistoryDao;
    } else {
      synchronized(this) {
        if(_reportImageTemplateHistoryDao == null) {
          _reportImageTemplateHistoryDao = new ReportImageTemplateHistoryDao_Impl(this);
        }
        return _reportImageTemplateHistoryDao;
      }
    }
  }

  /**
   * The scale getters that follow each build their own implementation; creating one does not
   * create the others, even though they share a package.
   */
  @Override
  public ScaleDao scaleDao() {
    if (_scaleDao != null) {
      return _scaleDao;
    } else {
      synchronized(this) {
        if(_scaleDao == null) {
          _scaleDao = new ScaleDao_Impl(this);
        }
        return _scaleDao;
      }
    }
  }

  @Override
  public ScaleModelDao scaleModelDao() {
    if (_scaleModelDao != null) {
      return _scaleModelDao;
    } else {
      synchronized(this) {
        if(_scaleModelDao == null) {
          _scaleModelDao = new ScaleModelDao_Impl(this);
        }
        return _scaleModelDao;
      }
    }
  }

  @Override
  public ScaleModelTypeDao scaleModelTypeDao() {
    if (_scaleModelTypeDao != null) {
      return _scaleModelTypeDao;
    } else {
      synchronized(this) {
        if(_scaleModelTypeDao == null) {
          _scaleModelTypeDao = new ScaleModelTypeDao_Impl(this);
        }
        return _scaleModelTypeDao;
      }
    }
  }

  /**
   * The method spelling scaleUomDao differs in case from the type ScaleUoMDao and its field;
   * callers must use the method's spelling.
   */
  @Override
  public ScaleUoMDao scaleUomDao() {
    if (_scaleUoMDao != null) {
      return _scaleUoMDao;
    } else {
      synchronized(this) {
        if(_scaleUoMDao == null) {
          _scaleUoMDao = new ScaleUoMDao_Impl(this);
        }
        return _scaleUoMDao;
      }
    }
  }

  /**
   * Every caller shares the returned object, so any state it holds is visible to all threads that
   * fetched it through this getter.
   */
  @Override
  public PrintQueueCommandDao printQueueCommandDao() {
    if (_printQueueCommandDao != null) {
      return _printQueueCommandDao;
    } else {
      synchronized(this) {
        if(_printQueueCommandDao == null) {
          _printQueueCommandDao = new PrintQueueCommandDao_Impl(this);
        }
        return _printQueueCommandDao;
      }
    }
  }

  /**
   * Field _ePCDao, type EPCDao and method epcDao each use different casing; keep all three as they
   * are when editing.
   */
  @Override
  public EPCDao epcDao() {
    if (_ePCDao != null) {
      return _ePCDao;
    } else {
      synchronized(this) {
        if(_ePCDao == null) {
          _ePCDao = new EPCDao_Impl(this);
        }
        return _ePCDao;
      }
    }
  }

  /**
   * Last of the 29 getters. A new DAO needs a volatile field and a getter of this exact shape; a
   * non-volatile field would leave the unlocked first read without the visibility guarantee the
   * fast path depends on.
   */
  @Override
  public RemotePrintingLogDao remotePrintingLogDao() {
    if (_remotePrintingLogDao != null) {
      return _remotePrintingLogDao;
    } else {
      synchronized(this) {
        if(_remotePrintingLogDao == null) {
          _remotePrintingLogDao = new RemotePrintingLogDao_Impl(this);
        }
        return _remotePrintingLogDao;
      }
    }
  }
}
