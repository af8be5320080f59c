package a.a.a.c.c.a;

/**
 * Thrown when a document's MRZ can't give the chip's access key.
 */
public class ValidationException extends Exception {

    public ValidationException(final String message) {
        super(message);
    }
}
