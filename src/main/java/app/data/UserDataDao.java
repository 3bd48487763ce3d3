/*
 * Declares the user-data DAO type, with no methods of its own.
 */
package app.data;

public interface UserDataDao {
}
