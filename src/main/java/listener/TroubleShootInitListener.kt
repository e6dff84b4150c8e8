package listener

/**
 * Handed to the notification troubleshooter when the troubleshoot screen sets it up; the
 * troubleshooter keeps it for as long as it runs.
 */
class TroubleShootInitListener
