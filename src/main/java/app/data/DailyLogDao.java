/*
 * Empty interface: it declares no methods, so an implementation has nothing to supply.
 */
package app.data;

public interface DailyLogDao {
}
