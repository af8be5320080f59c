package a.a.a.e;

/**
 * The SDK's state flag: 0 while a transaction is being set up, reset before each flow starts.
 */
public class SdkState {
    public static int state;

    public static void set(int value) {
        state = value;
    }

    /**
     * Whether the screens may act: the state is the one a flow starts with.
     */
    public static boolean isValid() {
        return state == 0;
    }
}
