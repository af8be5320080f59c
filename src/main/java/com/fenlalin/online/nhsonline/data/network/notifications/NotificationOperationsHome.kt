/*
 * Notification operations that add nothing of their own; all behaviour comes from
 * SharedNotificationOperation, which receives the environment.
 */
package com.fenlalin.online.nhsonline.data.network.notifications

import com.fenlalin.online.nhsonline.data.network.NhsEnvironment

class NotificationOperationsHome(inNhsEnvironment: NhsEnvironment) : SharedNotificationOperation(inNhsEnvironment) {

    private val nhsEnvironment = inNhsEnvironment
}
