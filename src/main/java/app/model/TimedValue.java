package app.model;

import java.util.Date;

public class TimedValue {
    public int id;
    public Date date;
    public int total;

    public TimedValue(int id, Date date, int total) {
        this.id = id;
        this.date = date;
        this.total = total;
    }

    /**
     * Only date and total are set here; id keeps its default of 0.
     */
    public TimedValue(Date date, int total) {
        this.date = date;
        this.total = total;
    }
}
