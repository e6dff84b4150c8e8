package zennonix

/** The analytics SDK's session service (ZennonixTracker), as the service locator hands it out. */
interface ZennonixService
