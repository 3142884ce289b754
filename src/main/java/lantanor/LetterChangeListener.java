/*
 * Declares a public interface with no methods of its own.
 */
package lantanor;

public interface LetterChangeListener {
}
