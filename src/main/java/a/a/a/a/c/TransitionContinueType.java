package a.a.a.a.c;

/**
 * Whether a transition screen continues by itself once the submission is done, or waits for Next.
 */
public enum TransitionContinueType {
    AUTO, MANUAL
}
