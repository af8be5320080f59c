package internal.sdk.core.util;

/**
 * How the capture overlay shows the document: green ready, yellow almost, red not usable.
 */
public enum IndicatorColor {
    GREEN, YELLOW, RED
}
