package app.data;

import app.model.TimedCount;

import b.v.U;

/**
 * Binds a TimedCount to an insert into dailyLogs.
 */
public class DailyLogInsertAdapter extends b.s.c_2 {
    public DailyLogInsertAdapter(DailyLogDaoImpl daoImpl, b.s.s database) {
        super(database);
    }

    @Override
    public String c() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new id. OR IGNORE skips a
        // conflicting row without raising an error.
        return "INSERT OR IGNORE INTO `dailyLogs`(`id`,`date`,`value`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public void a(b.u.a.f_2 statement, Object object) {
        TimedCount log = (TimedCount)object;

        statement.a(1, log.count);
        Long date = U.a(log.date);
        if (date == null) {
            // A null date is stored as NULL, which the date column allows.
            statement.a(2);
        } else {
            statement.a(2, date.longValue());
        }
        statement.a(3, log.total);
    }
}
