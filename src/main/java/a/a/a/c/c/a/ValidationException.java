package a.a.a.c.c.a;

/**
 * An MRZ whose layout or check digits don't hold.
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
