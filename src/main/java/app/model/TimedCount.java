package app.model;

import java.util.Date;

public class TimedCount {
    public int id;
    public Date date;
    public int total;

    public TimedCount(int id, Date date, int total) {
        this.id = id;
        this.date = date;
        this.total = total;
    }

    /**
     * Only date and total are set here; id keeps its default of 0.
     */
    public TimedCount(Date date, int total) {
        this.date = date;
        this.total = total;
    }
}
