/*
 * Declares an empty abstract base class with no fields or methods.
 */
package app.shortcut;

public abstract class BaseHandler {
}
