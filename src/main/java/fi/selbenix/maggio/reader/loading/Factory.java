/*
 * Holds the rule engine, ad manager, download queue and file-system executor passed to the
 * constructor in final fields, so that one object carries this shared set of loading services
 * wherever it is handed.
 */
package fi.selbenix.maggio.reader.loading;

import fi.selbenix.ads.AdManager;
import fi.selbenix.common.interfaces.IUrlDownloadQueue;
import fi.selbenix.maggio.reader.rendering.RuleEngine;

import java.util.concurrent.Executor;

/** The reader's shared loading pieces, handed to each library issue. */
public class Factory {
    private final RuleEngine mRuleEngine;
    private final AdManager mAdManager;
    private final IUrlDownloadQueue mDownloadQueue;
    private final Executor mFileSystemExecutor;

    public Factory(RuleEngine ruleEngine, AdManager adManager, IUrlDownloadQueue downloadQueue, Executor fileSystemExecutor) {
        mRuleEngine = ruleEngine;
        mAdManager = adManager;
        mDownloadQueue = downloadQueue;
        mFileSystemExecutor = fileSystemExecutor;
    }
}
