/*
 * An empty public class with no fields or methods.
 */
package app.achievements;

public class UnusedStubTwo {
}
