/*
 * Supplies the DeskModuleFetcher that callers use to load module data.
 */
package app.desk2;

public interface DeskProvider {
    DeskModuleFetcher getModule();
}
