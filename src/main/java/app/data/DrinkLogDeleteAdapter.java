package app.data;

import app.model.TimedValue;

/**
 * Deletes a drinkLogs row by id.
 */
public class DrinkLogDeleteAdapter extends b.s.b_2 {
    public DrinkLogDeleteAdapter(DrinkLogDaoImpl dao, b.s.s database) {
        super(database);
    }

    @Override
    public String c() {
        return "DELETE FROM `drinkLogs` WHERE `id` = ?";
    }

    @Override
    public void a(b.u.a.f_2 statement, Object object) {
        TimedValue log = (TimedValue)object;
        // The log's count field is bound as the row id.
        statement.a(1, log.count);
    }
}
