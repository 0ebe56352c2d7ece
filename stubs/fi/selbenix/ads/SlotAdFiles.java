/*
 * Stand-in for the Richie ad SDK's slot ad selector files (fi.selbenix.ads.SlotAdFiles), not in the
 * sources: where the selector script, its etag and its state would be kept (see SlotAdManager).
 */
package fi.selbenix.ads;

import java.io.File;
import java.util.concurrent.Executor;

final class SlotAdFiles {
    SlotAdFiles(Executor callbackExecutor, Executor fileExecutor, File selectorFile, File etagFile, File stateFile) {
    }
}
