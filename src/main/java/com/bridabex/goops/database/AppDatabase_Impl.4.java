/*
 * Room database implementation that hands out one DAO object per DAO type, built on first request
 * and cached in a volatile field for the life of this database object. Every accessor uses the
 * same double-checked locking pattern. A lock-free read serves the common case, and a block
 * synchronized on this instance creates the DAO at most once, passing this database to its
 * constructor. The two auto-migration hooks report no specs and no migrations. Accessors can be
 * called in any order and from any thread.
 */
package com.bridabex.goops.database;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import com.bridabex.goops.database.interfaces.EmployeeOffDutyDao;
import com.bridabex.goops.database.interfaces.EmployeeOffDutyDao_Impl;
import com.bridabex.goops.database.interfaces.MainDao;
import com.bridabex.goops.database.interfaces.MainDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeCategoryDao;
import com.bridabex.goops.database.kiosk.dao.NomeCategoryDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeExtraDao;
import com.bridabex.goops.database.kiosk.dao.NomeExtraDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao;
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemExtraAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemExtraAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemLabelTemplateDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemLabelTemplateDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemTimerDetailsDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemTimerDetailsDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizeDowsDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizeDowsDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuCategoryAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuCategoryAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuStyleDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuStyleDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDetailDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDetailDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalPanelDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalPanelDao_Impl;
import com.bridabex.goops.nome.dao.MediaReportDao;
import com.bridabex.goops.nome.dao.MediaReportDao_Impl;
import com.bridabex.goops.nome.dao.PrintReportDao;
import com.bridabex.goops.nome.dao.PrintReportDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.ModulesDao;
import com.bridabex.goops.nome.dao.userDaos.ModulesDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.PermissionsDao;
import com.bridabex.goops.nome.dao.userDaos.PermissionsDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.RolesDao;
import com.bridabex.goops.nome.dao.userDaos.RolesDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.RolesPermissionDao;
import com.bridabex.goops.nome.dao.userDaos.RolesPermissionDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.UserRolesDao;
import com.bridabex.goops.nome.dao.userDaos.UserRolesDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.UsersDao;
import com.bridabex.goops.nome.dao.userDaos.UsersDao_Impl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every lazy getter below locks the same monitor (this). So while one DAO is being constructed for
 * the first time, a first-time request for any other DAO waits. Calls that find their field
 * already set take no lock.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is set once, inside the synchronized block of its getter. No
   * shown code resets it. Volatile ensures that a thread reading the field outside the lock sees a
   * fully constructed DAO, not a reference published before its constructor finished. This field
   * is served by agendaDao(), not by a method named after its type.
   */
  private volatile MainDao _mainDao;

  private volatile NomeCategoryDao _nomeCategoryDao;

  private volatile NomeExtraDao _nomeExtraDao;

  private volatile NomeItemDao _nomeItemDao;

  private volatile NomeItemExtraAssocDao _nomeItemExtraAssocDao;

  private volatile NomeMenuItemAssocDao _nomeMenuItemAssocDao;

  private volatile NomeLabelTemplateDao _nomeLabelTemplateDao;

  private volatile NomeFontsDao _nomeFontsDao;

  private volatile NomeMenuDao _nomeMenuDao;

  private volatile NomeMenuStyleDao _nomeMenuStyleDao;

  private volatile NomeNutritionalPanelDao _nomeNutritionalPanelDao;

  private volatile NomeNutritionalFactDetailDao _nomeNutritionalFactDetailDao;

  private volatile NomeNutritionalFactDao _nomeNutritionalFactDao;

  private volatile NomeItemTimerDetailsDao _nomeItemTimerDetailsDao;

  private volatile NomeItemLabelTemplateDao _nomeItemLabelTemplateDao;

  /**
   * Served by nomeUsersDao(); the getter name and field name differ.
   */
  private volatile UsersDao _usersDao;

  private volatile UserRolesDao _userRolesDao;

  private volatile RolesDao _rolesDao;

  private volatile PermissionsDao _permissionsDao;

  private volatile ModulesDao _modulesDao;

  /**
   * Served by rolePermissionDao() (singular "role"), while the type and field use "Roles".
   */
  private volatile RolesPermissionDao _rolesPermissionDao;

  private volatile NomeMenuCategoryAssocDao _nomeMenuCategoryAssocDao;

  private volatile NomeLabelSizesDao _nomeLabelSizesDao;

  private volatile NomeLabelSizeDowsDao _nomeLabelSizeDowsDao;

  /**
   * Served by nomeLabelSizesAssoc(), which has no "Dao" suffix, unlike the other getters.
   */
  private volatile NomeLabelSizesAssocDao _nomeLabelSizesAssocDao;

  private volatile PrintReportDao _printReportDao;

  private volatile MediaReportDao _mediaReportDao;

  private volatile EmployeeOffDutyDao _employeeOffDutyDao;

  /**
   * Tells Room that no AutoMigrationSpec classes must be supplied when the database is built. The
   * returned set is empty, so no spec instances are required.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs(
      ) {
    // A new mutable HashSet is built on each call. If a caller adds to one returned set, later
    // calls still return an empty set.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * The spec map argument is never read, because no automatic migrations are declared to consume
   * it.
   */
  @Override
  public List<Migration> getAutoMigrations(
     Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Arrays.asList over a zero-length array gives an empty fixed-size list. Calling add or remove
    // on it throws UnsupportedOperationException rather than growing it.
    return Arrays.asList(new Migration[0]);
  }

  /**
   * Lazy accessor for the MainDao. First call builds MainDao_Impl, and every later call returns
   * that same object. For example, if threads A and B both call this while the field is null, both
   * pass the first check. A enters the lock and creates the DAO. B waits, then finds the field set
   * at the inner check and returns A's instance.
   */
  @Override
  public MainDao agendaDao() {
    // Fast path: once the DAO exists, the volatile read alone is enough, so no lock is taken.
    if (_mainDao != null) {
      return _mainDao;
    } else {
      // Locking on this, shared with every other getter, serializes first-time creation across all
      // DAO types.
      synchronized(this) {
        // Re-check under the lock, because another thread may have created the DAO while this one
        // waited. Without it, two MainDao_Impl objects could be created and one caller would keep
        // a different instance.
        if(_mainDao == null) {
          // The DAO receives this database, so its queries run against this instance.
          _mainDao = new MainDao_Impl(this);
        }
        // Reads the field again inside the lock, so the caller gets whichever instance was stored,
        // whether this thread or an earlier one created it.
        return _mainDao;
      }
    }
  }

  /**
   * Same lazy, create-once pattern as agendaDao(), producing a NomeCategoryDao_Impl bound to this
   * database.
   */
  @Override
  public NomeCategoryDao nomeCategoryDao() {
    if (_nomeCategoryDao != null) {
      return _nomeCategoryDao;
    } else {
      synchronized(this) {
        if(_nomeCategoryDao == null) {
          _nomeCategoryDao = new NomeCategoryDao_Impl(this);
        }
        return _nomeCategoryDao;
      }
    }
  }

  /**
   * Builds NomeExtraDao_Impl on first use under the shared lock, and returns the cached object
   * afterwards.
   */
  @Override
  public NomeExtraDao nomeExtraDao() {
    if (_nomeExtraDao != null) {
      return _nomeExtraDao;
    } else {
      synchronized(this) {
        if(_nomeExtraDao == null) {
          _nomeExtraDao = new NomeExtraDao_Impl(this);
        }
        return _nomeExtraDao;
      }
    }
  }

  /**
   * Returns the single NomeItemDao_Impl for this database, creating it on the first call.
   */
  @Override
  public NomeItemDao nomeItemDao() {
    if (_nomeItemDao != null) {
      return _nomeItemDao;
    } else {
      synchronized(this) {
        if(_nomeItemDao == null) {
          _nomeItemDao = new NomeItemDao_Impl(this);
        }
        return _nomeItemDao;
      }
    }
  }

  /**
   * Create-once accessor for NomeItemExtraAssocDao; concurrent first calls still yield one
   * instance because of the inner null check.
   */
  @Override
  public NomeItemExtraAssocDao nomeItemExtraAssocDao() {
    if (_nomeItemExtraAssocDao != null) {
      return _nomeItemExtraAssocDao;
    } else {
      synchronized(this) {
        if(_nomeItemExtraAssocDao == null) {
          _nomeItemExtraAssocDao = new NomeItemExtraAssocDao_Impl(this);
        }
        return _nomeItemExtraAssocDao;
      }
    }
  }

  /**
   * Create-once accessor for NomeMenuItemAssocDao, following the same fast-path and locked
   * re-check sequence.
   */
  @Override
  public NomeMenuItemAssocDao nomeMenuItemAssocDao() {
    if (_nomeMenuItemAssocDao != null) {
      return _nomeMenuItemAssocDao;
    } else {
      synchronized(this) {
        if(_nomeMenuItemAssocDao == null) {
          _nomeMenuItemAssocDao = new NomeMenuItemAssocDao_Impl(this);
        }
        return _nomeMenuItemAssocDao;
      }
    }
  }

  /**
   * Returns the cached NomeLabelTemplateDao_Impl, building it under the lock only while the field
   * is still null.
   */
  @Override
  public NomeLabelTemplateDao nomeLabelTemplateDao() {
    if (_nomeLabelTemplateDao != null) {
      return _nomeLabelTemplateDao;
    } else {
      synchronized(this) {
        if(_nomeLabelTemplateDao == null) {
          _nomeLabelTemplateDao = new NomeLabelTemplateDao_Impl(this);
        }
        return _nomeLabelTemplateDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeFontsDao, with one instance per database object.
   */
  @Override
  public NomeFontsDao nomeFontsDao() {
    if (_nomeFontsDao != null) {
      return _nomeFontsDao;
    } else {
      synchronized(this) {
        if(_nomeFontsDao == null) {
          _nomeFontsDao = new NomeFontsDao_Impl(this);
        }
        return _nomeFontsDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeMenuDao, with one instance per database object.
   */
  @Override
  public NomeMenuDao nomeMenuDao() {
    if (_nomeMenuDao != null) {
      return _nomeMenuDao;
    } else {
      synchronized(this) {
        if(_nomeMenuDao == null) {
          _nomeMenuDao = new NomeMenuDao_Impl(this);
        }
        return _nomeMenuDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeMenuStyleDao. The first caller pays the construction cost, and later
   * callers just read the field.
   */
  @Override
  public NomeMenuStyleDao nomeMenuStyleDao() {
    if (_nomeMenuStyleDao != null) {
      return _nomeMenuStyleDao;
    } else {
      synchronized(this) {
        if(_nomeMenuStyleDao == null) {
          _nomeMenuStyleDao = new NomeMenuStyleDao_Impl(this);
        }
        return _nomeMenuStyleDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeNutritionalPanelDao, following the same double-checked pattern.
   */
  @Override
  public NomeNutritionalPanelDao nomeNutritionalPanelDao() {
    if (_nomeNutritionalPanelDao != null) {
      return _nomeNutritionalPanelDao;
    } else {
      synchronized(this) {
        if(_nomeNutritionalPanelDao == null) {
          _nomeNutritionalPanelDao = new NomeNutritionalPanelDao_Impl(this);
        }
        return _nomeNutritionalPanelDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeNutritionalFactDetailDao, following the same double-checked pattern.
   */
  @Override
  public NomeNutritionalFactDetailDao nomeNutritionalFactDetailDao() {
    if (_nomeNutritionalFactDetailDao != null) {
      return _nomeNutritionalFactDetailDao;
    } else {
      synchronized(this) {
        if(_nomeNutritionalFactDetailDao == null) {
          _nomeNutritionalFactDetailDao = new NomeNutritionalFactDetailDao_Impl(this);
        }
        return _nomeNutritionalFactDetailDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeNutritionalFactDao, following the same double-checked pattern.
   */
  @Override
  public NomeNutritionalFactDao nomeNutritionalFactDao() {
    if (_nomeNutritionalFactDao != null) {
      return _nomeNutritionalFactDao;
    } else {
      synchronized(this) {
        if(_nomeNutritionalFactDao == null) {
          _nomeNutritionalFactDao = new NomeNutritionalFactDao_Impl(this);
        }
        return _nomeNutritionalFactDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeItemTimerDetailsDao; the field stays null until this is first called.
   */
  @Override
  public NomeItemTimerDetailsDao nomeItemTimerDetailsDao() {
    if (_nomeItemTimerDetailsDao != null) {
      return _nomeItemTimerDetailsDao;
    } else {
      synchronized(this) {
        if(_nomeItemTimerDetailsDao == null) {
          _nomeItemTimerDetailsDao = new NomeItemTimerDetailsDao_Impl(this);
        }
        return _nomeItemTimerDetailsDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeItemLabelTemplateDao; the field stays null until this is first called.
   */
  @Override
  public NomeItemLabelTemplateDao nomeItemLabelTemplateDao() {
    if (_nomeItemLabelTemplateDao != null) {
      return _nomeItemLabelTemplateDao;
    } else {
      synchronized(this) {
        if(_nomeItemLabelTemplateDao == null) {
          _nomeItemLabelTemplateDao = new NomeItemLabelTemplateDao_Impl(this);
        }
        return _nomeItemLabelTemplateDao;
      }
    }
  }

  /**
   * Builds or returns the cached UsersDao_Impl; this is the only getter that fills _usersDao.
   */
  @Override
  public UsersDao nomeUsersDao() {
    if (_usersDao != null) {
      return _usersDao;
    } else {
      synchronized(this) {
        if(_usersDao == null) {
          _usersDao = new UsersDao_Impl(this);
        }
        return _usersDao;
      }
    }
  }

  /**
   * Builds or returns the cached UserRolesDao_Impl, using the shared monitor for first-time
   * creation.
   */
  @Override
  public UserRolesDao userRolesDao() {
    if (_userRolesDao != null) {
      return _userRolesDao;
    } else {
      synchronized(this) {
        if(_userRolesDao == null) {
          _userRolesDao = new UserRolesDao_Impl(this);
        }
        return _userRolesDao;
      }
    }
  }

  /**
   * Builds or returns the cached RolesDao_Impl, using the shared monitor for first-time creation.
   */
  @Override
  public RolesDao rolesDao() {
    if (_rolesDao != null) {
      return _rolesDao;
    } else {
      synchronized(this) {
        if(_rolesDao == null) {
          _rolesDao = new RolesDao_Impl(this);
        }
        return _rolesDao;
      }
    }
  }

  /**
   * Builds or returns the cached PermissionsDao_Impl, using the shared monitor for first-time
   * creation.
   */
  @Override
  public PermissionsDao permissionsDao() {
    if (_permissionsDao != null) {
      return _permissionsDao;
    } else {
      synchronized(this) {
        if(_permissionsDao == null) {
          _permissionsDao = new PermissionsDao_Impl(this);
        }
        return _permissionsDao;
      }
    }
  }

  /**
   * Builds or returns the cached ModulesDao_Impl, using the shared monitor for first-time
   * creation.
   */
  @Override
  public ModulesDao modulesDao() {
    if (_modulesDao != null) {
      return _modulesDao;
    } else {
      synchronized(this) {
        if(_modulesDao == null) {
          _modulesDao = new ModulesDao_Impl(this);
        }
        return _modulesDao;
      }
    }
  }

  /**
   * Builds or returns the cached RolesPermissionDao_Impl; this is the only getter that fills
   * _rolesPermissionDao.
   */
  @Override
  public RolesPermissionDao rolePermissionDao() {
    if (_rolesPermissionDao != null) {
      return _rolesPermissionDao;
    } else {
      synchronized(this) {
        if(_rolesPermissionDao == null) {
          _rolesPermissionDao = new RolesPermissionDao_Impl(this);
        }
        return _rolesPermissionDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeMenuCategoryAssocDao, with one instance per database object.
   */
  @Override
  public NomeMenuCategoryAssocDao nomeMenuCategoryAssocDao() {
    if (_nomeMenuCategoryAssocDao != null) {
      return _nomeMenuCategoryAssocDao;
    } else {
      synchronized(this) {
        if(_nomeMenuCategoryAssocDao == null) {
          _nomeMenuCategoryAssocDao = new NomeMenuCategoryAssocDao_Impl(this);
        }
        return _nomeMenuCategoryAssocDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeLabelSizesDao, with one instance per database object.
   */
  @Override
  public NomeLabelSizesDao nomeLabelSizesDao() {
    if (_nomeLabelSizesDao != null) {
      return _nomeLabelSizesDao;
    } else {
      synchronized(this) {
        if(_nomeLabelSizesDao == null) {
          _nomeLabelSizesDao = new NomeLabelSizesDao_Impl(this);
        }
        return _nomeLabelSizesDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeLabelSizeDowsDao, with one instance per database object.
   */
  @Override
  public NomeLabelSizeDowsDao nomeLabelSizeDowsDao() {
    if (_nomeLabelSizeDowsDao != null) {
      return _nomeLabelSizeDowsDao;
    } else {
      synchronized(this) {
        if(_nomeLabelSizeDowsDao == null) {
          _nomeLabelSizeDowsDao = new NomeLabelSizeDowsDao_Impl(this);
        }
        return _nomeLabelSizeDowsDao;
      }
    }
  }

  /**
   * Lazy accessor for NomeLabelSizesAssocDao. It keeps the same double-checked pattern despite its
   * different method name.
   */
  @Override
  public NomeLabelSizesAssocDao nomeLabelSizesAssoc() {
    if (_nomeLabelSizesAssocDao != null) {
      return _nomeLabelSizesAssocDao;
    } else {
      synchronized(this) {
        if(_nomeLabelSizesAssocDao == null) {
          _nomeLabelSizesAssocDao = new NomeLabelSizesAssocDao_Impl(this);
        }
        return _nomeLabelSizesAssocDao;
      }
    }
  }

  /**
   * Lazy accessor for PrintReportDao. The first call constructs it with this database, and later
   * calls return it unchanged.
   */
  @Override
  public PrintReportDao printReportDao() {
    if (_printReportDao != null) {
      return _printReportDao;
    } else {
      synchronized(this) {
        if(_printReportDao == null) {
          _printReportDao = new PrintReportDao_Impl(this);
        }
        return _printReportDao;
      }
    }
  }

  /**
   * Lazy accessor for MediaReportDao. The first call constructs it with this database, and later
   * calls return it unchanged.
   */
  @Override
  public MediaReportDao mediaReportDao() {
    if (_mediaReportDao != null) {
      return _mediaReportDao;
    } else {
      synchronized(this) {
        if(_mediaReportDao == null) {
          _mediaReportDao = new MediaReportDao_Impl(this);
        }
        return _mediaReportDao;
      }
    }
  }

  /**
   * Lazy accessor for EmployeeOffDutyDao, the last of the cached DAOs, following the same
   * create-once pattern as every getter above.
   */
  @Override
  public EmployeeOffDutyDao employeeOffDutyDao() {
    if (_employeeOffDutyDao != null) {
      return _employeeOffDutyDao;
    } else {
      synchronized(this) {
        if(_employeeOffDutyDao == null) {
          _employeeOffDutyDao = new EmployeeOffDutyDao_Impl(this);
        }
        return _employeeOffDutyDao;
      }
    }
  }
}
