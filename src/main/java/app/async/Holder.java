/*
 * Declares a read-only container whose one method returns the held value.
 */
package app.async;

public interface Holder<T> {
    T get();
}
