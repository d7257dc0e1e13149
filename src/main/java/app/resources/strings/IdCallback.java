/*
 * Declares a one-method callback that is handed a single int id.
 */
package app.resources.strings;

public interface IdCallback {
    public void onIdResolved(int id);
}
