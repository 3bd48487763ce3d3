package app.model;

import java.util.Date;

public class TimedCount {
    public int count;
    public Date date;
    public int total;

    public TimedCount(int count, Date date, int total) {
        this.count = count;
        this.date = date;
        this.total = total;
    }

    /**
     * Only date and total are set here; count keeps its default of 0.
     */
    public TimedCount(Date date, int count) {
        this.date = date;
        this.total = count;
    }
}
