package app.data;

import app.model.TimedValue;

import b.v.U;

/**
 * Binds a TimedValue to an insert into drinkLogs.
 */
public class DrinkLogInsertAdapter extends b.s.c_2 {
    public DrinkLogInsertAdapter(DrinkLogDaoImpl daoImpl, b.s.s database) {
        super(database);
    }

    @Override
    public String c() {
        // nullif turns an id of 0 into NULL for a new id. OR ABORT fails the statement on a
        // conflict instead of skipping it.
        return "INSERT OR ABORT INTO `drinkLogs`(`id`,`time`,`quantity`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public void a(b.u.a.f_2 statement, Object object) {
        TimedValue log = (TimedValue)object;

        statement.a(1, log.count);
        Long date = U.a(log.date);
        if (date == null) {
            statement.a(2);
        } else {
            statement.a(2, date.longValue());
        }
        // quantity is NOT NULL, but binding an int always gives it a value.
        statement.a(3, log.total);
    }
}
