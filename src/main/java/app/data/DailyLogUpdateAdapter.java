package app.data;

import app.model.TimedCount;

import b.v.U;

public class DailyLogUpdateAdapter extends b.s.b_2 {
    public DailyLogUpdateAdapter(DailyLogDaoImpl daoImpl, b.s.s database) {
        super(database);
    }

    @Override
    public String c() {
        // OR IGNORE skips the update without raising an error when it would break a constraint.
        return "UPDATE OR IGNORE `dailyLogs` SET `id` = ?,`date` = ?,`value` = ? WHERE `id` = ?";
    }

    @Override
    public void a(b.u.a.f_2 statement, Object object) {
        TimedCount log = (TimedCount)object;

        statement.a(1, log.count);
        Long date = U.a(log.date);
        if (date == null) {
            statement.a(2);
        } else {
            statement.a(2, date.longValue());
        }
        statement.a(3, log.total);
        // The same count is bound to both SET id and WHERE id, so a row's id never changes.
        statement.a(4, log.count);
    }
}
