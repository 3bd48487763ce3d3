package com.lannero.drinkwaterreminder.database;

import android.content.Context;

import b.s.h;
import b.s.t;
import b.u.a.a.e_2;

import app.data.AppDatabaseCallback;
import app.data.DailyLogDao;
import app.data.DailyLogDaoImpl;
import app.data.DrinkLogDao;
import app.data.DrinkLogDaoImpl;
import app.data.UserDataDao;
import app.data.UserDataDaoImpl;

import java.util.HashMap;
import java.util.Set;

/*
  Database internal implementation (room).
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile plus the locked re-check in each getter ensures every DAO is built at most once and
   * is fully visible to other threads.
   */
  public volatile DrinkLogDao drinkLogDao;

  public volatile DailyLogDao dailyLogDao;

  public volatile UserDataDao userDataDao;

  @Override
  public b.u.a.c_2 a(b.s.a_2 config) {
    final t _openCallback = new t(config, new AppDatabaseCallback(this, 1), "b66465e7f4db7f3f956676d0f999f7f6", "bdc6fcbcdb0f902af4810e4b1495a2cc");
    final Context context = config.b;
    final String name = config.c;
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return ((e_2) config.a).a(new b.u.a.c_2.b_2(context, name, _openCallback));
  }

  @Override
  public h d() {
    // No shadow tables or views, so both maps are empty. Only the three listed tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new h(this, _shadowTablesMap, _viewTables, "drinkLogs","dailyLogs","userData");
  }

  @Override
  public DailyLogDao getDailyLogDao() {
    // Lock-free fast path. The check is repeated under the lock because another thread may have
    // created the DAO in between.
    if (dailyLogDao != null) {
      return dailyLogDao;
    } else {
      synchronized(this) {
        if(dailyLogDao == null) {
          dailyLogDao = new DailyLogDaoImpl(this);
        }
        return dailyLogDao;
      }
    }
  }

  @Override
  public DrinkLogDao getDrinkLogDao() {
    if (drinkLogDao != null) {
      return drinkLogDao;
    } else {
      synchronized(this) {
        if(drinkLogDao == null) {
          drinkLogDao = new DrinkLogDaoImpl(this);
        }
        return drinkLogDao;
      }
    }
  }

  @Override
  public UserDataDao getUserDataDao() {
    if (userDataDao != null) {
      return userDataDao;
    } else {
      synchronized(this) {
        if(userDataDao == null) {
          userDataDao = new UserDataDaoImpl(this);
        }
        return userDataDao;
      }
    }
  }
}
