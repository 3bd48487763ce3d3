package app.model;

import java.util.Date;

public class TimedValue {
    public int count;
    public Date date;
    public int total;

    public TimedValue(int value, Date date, int total) {
        this.count = value;
        this.date = date;
        this.total = total;
    }

    /**
     * Only date and total are set here; count keeps its default of 0.
     */
    public TimedValue(Date date, int value) {
        this.date = date;
        this.total = value;
    }
}
