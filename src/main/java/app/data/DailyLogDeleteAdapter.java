package app.data;

import app.model.TimedCount;

/**
 * Deletes a dailyLogs row by id.
 */
public class DailyLogDeleteAdapter extends b.s.b_2 {
    public DailyLogDeleteAdapter(DailyLogDaoImpl dao, b.s.s database) {
        super(database);
    }

    @Override
    public String c() {
        return "DELETE FROM `dailyLogs` WHERE `id` = ?";
    }

    @Override
    public void a(b.u.a.f_2 statement, Object object) {
        TimedCount log = (TimedCount)object;
        // The log's count field is bound as the row id.
        statement.a(1, log.count);
    }
}
