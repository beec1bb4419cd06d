package sos.reports;

/**
 * Exception to signal an error or atypical condition which prevents quick or
 * efficient gathering of elements within the selection coordinates.
 */
public class NotSelectableException extends Exception {

	/**
	 * Checked exception, so every caller must catch or declare it.
	 */
	public NotSelectableException() {
		super();
	}

	public NotSelectableException(String s) {
		super(s);
	}
}
