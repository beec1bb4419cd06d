/*
 * An unchecked exception for an unusable break position; the int constructor puts the position in
 * the message.
 */
package sos.reports;

public class InvalidBreakPosition extends RuntimeException {
    public InvalidBreakPosition() {
    }

    public InvalidBreakPosition(String message) {
        super(message);
    }

    public InvalidBreakPosition(int position) {
        this("Invalid break position: " + position);
    }
}
