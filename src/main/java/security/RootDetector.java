package security;

import java.io.File;

/** Tells whether the device looks rooted: an su binary stands on one of the usual paths. */
public class RootDetector {

    public static final RootDetector instance = new RootDetector();

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su"};

    public boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
