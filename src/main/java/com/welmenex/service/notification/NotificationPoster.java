/*
 * Keeps one shared poster that sends notifications through NotificationManagerCompat. A post is
 * dropped when the context or notification is null or posting is disabled, and it is retried once
 * with sound and lights defaults after a SecurityException.
 */
package com.welmenex.service.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public final class NotificationPoster
{
    private volatile boolean enabled = true;

    NotificationPoster() {}

    /**
     * The instance is created when InstanceHolder is first loaded, and JVM class loading makes
     * that thread-safe without locks.
     */
    public static final class InstanceHolder
    {
        private static final NotificationPoster instance = new NotificationPoster();

        public static NotificationPoster getInstance()
        {
            return instance;
        }
    }

    public final void post(Context context, Notification notification, int id)
    {
        if (context == null || notification == null || !enabled)
            return;

        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        try
        {
            nm.notify(id, notification);
        }
        catch (SecurityException ex)
        {
            // A second SecurityException is not caught and propagates to the caller.
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            nm.notify(id, notification);
        }
    }
}
