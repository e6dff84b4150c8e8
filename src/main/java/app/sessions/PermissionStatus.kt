package app.sessions

/**
 * The IM channel-access states that ImManager.selectedPosition holds once the host app has
 * answered the permission check (-1 until then): every channel, the departments' channels only,
 * or none.
 */
object PermissionStatus {
    private const val ALL_ACCESS = 0
    private const val DEPARTMENT_ACCESS = 1
    private const val NO_ACCESS = 2

    /** No restriction reported: every channel is shown. */
    @JvmStatic fun allAccess(): Int = ALL_ACCESS
    @JvmStatic fun unknown(): Int = ALL_ACCESS
    @JvmStatic fun unknownPermission(): Int = ALL_ACCESS
    @JvmStatic fun notConfigured(): Int = ALL_ACCESS

    /** Only the channels of the departments in ImManager.departmentMap. */
    @JvmStatic fun departmentAccess(): Int = DEPARTMENT_ACCESS
    @JvmStatic fun granted(): Int = DEPARTMENT_ACCESS

    /** No channel may be shown. */
    @JvmStatic fun noAccess(): Int = NO_ACCESS
    @JvmStatic fun denied(): Int = NO_ACCESS
}
