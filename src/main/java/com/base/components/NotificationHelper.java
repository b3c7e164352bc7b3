package com.base.components;

/**
 * Kept for StatusReceiver.showNotification, which creates one before each notification; the
 * notification itself is built there.
 */
public final class NotificationHelper
{
}
