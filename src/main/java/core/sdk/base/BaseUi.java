package core.sdk.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * The SDK's screen helpers.
 */
public class BaseUi {

    /**
     * Hands a debug text to the screen's handler, under the key its callback reads.
     */
    public static void sendDebugMessage(final Handler handler, final String text) {
        final Message message = handler.obtainMessage();
        final Bundle data = new Bundle();
        data.putString("com.lorvarex.DebugInfo", text);
        message.setData(data);
        handler.sendMessage(message);
    }
}
