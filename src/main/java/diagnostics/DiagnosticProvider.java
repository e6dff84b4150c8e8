package diagnostics;

import java.io.File;

import org.json.JSONObject;

/**
 * What the feedback screens read from the host: the diagnostic details, the log file and whether
 * attachments are shown as a grid.
 */
public interface DiagnosticProvider {
    JSONObject getDiagnosticInfo();

    File getLogFile();

    Boolean isGridViewEnabled();
}
