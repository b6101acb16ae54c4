/*
 * Checked exception that only carries a message string to its caller.
 */
package src;

class LayoutException extends Exception {
	LayoutException(String message) {
		super(message);
	}
}
