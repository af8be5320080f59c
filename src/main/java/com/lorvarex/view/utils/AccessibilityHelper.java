/*
 * Sends a spoken announcement through the system AccessibilityManager, doing nothing when
 * accessibility is turned off.
 */
package com.lorvarex.view.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityHelper {

	/**
	 * Helper method to make an accessibility announcement
	 *
	 * @param context
	 * @param accessibilityText
	 */
	public static void announceForAccessibilityIfNeeded(Context context, String accessibilityText) {
		AccessibilityManager accessibilityManager =
				(AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Checking first skips building the event when no service is listening;
		// sendAccessibilityEvent throws IllegalStateException if accessibility is disabled.
		if (accessibilityManager.isEnabled()) {
			AccessibilityEvent alertEvent = AccessibilityEvent.obtain();
			alertEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			// Uses the runtime class of the given context, such as an Activity subclass.
			alertEvent.setClassName(context.getClass().getName());
			alertEvent.setPackageName(context.getPackageName());
			alertEvent.getText().add(accessibilityText);
			accessibilityManager.sendAccessibilityEvent(alertEvent);
		}
	}

}
