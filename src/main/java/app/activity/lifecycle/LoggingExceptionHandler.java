package app.activity.lifecycle;

import logging.AppLogger;
import logging.LogTag;
import logging.Logger2;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * loggerId picks the tag or logger used for uncaught coroutine exceptions.
 */
public final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final int loggerId;

    public LoggingExceptionHandler(
            CoroutineContext.Key<?> key,
            int loggerId
    ) {
        super(key);
        this.loggerId = loggerId;
    }

    private final void logUncaught(
            CoroutineContext context,
            Throwable throwable
    ) {
    }

    private final void logFailure(
            CoroutineContext context,
            Throwable throwable
    ) {
    }

    @Override
    public final void handleException(
            CoroutineContext context,
            Throwable throwable
    ) {
        switch (loggerId) {
            case 0:
                LogTag.logError("SettingsBuildVariantCommon", "Coroutine exception caught", throwable);
                return;
            case 1:
                LogTag.logError("OnboardingViewModel", "Coroutine exception caught", throwable);
                return;
            case 2:
                LogTag.logError("WebViewBridge", "Coroutine exception caught", throwable);
                return;
            case 3:
                LogTag.logError("BasePapersViewModel", "Coroutine exception caught", throwable);
                return;
            case 4:
                // Id 4 silently ignores the exception.
                return;
            case 5:
                LogTag.logError("AlvoTecReceiver", "Coroutine exception caught", throwable);
                return;
            case 6:
                LogTag.logError("AlvoTecConfigurationViewModel", "Coroutine exception caught", throwable);
                return;
            case 7:
                LogTag.logError("ArticleViewModel", "Coroutine exception caught", throwable);
                return;
            case 8: {
                AppLogger.logger.error(
                        throwable,
                        "Coroutine exception caught in forwardHorizontalDragGestures"
                );
                return;
            }
            case 9:
                LogTag.logError(
                        "Services/AEPUIService",
                        "An error occurred while processing the presentation: "
                                + throwable.getMessage(),
                        throwable
                );
                return;
            case 10: {
                AppLogger.logger.error(throwable, "Coroutine exception caught");
                return;
            }
            case 11:
                LogTag.logError("SearchViewModel", "Coroutine exception caught", throwable);
                return;
            case 12:
                LogTag.logError("ApplicationLifecycleObserver", "unhandled coroutine exception caught", throwable);
                return;
            case 13:
                LogTag.logError("FontsScaleViewModel", "Coroutine exception caught", throwable);
                return;
            case 14:
                LogTag.logError("SettingsViewModel", "Coroutine exception caught", throwable);
                return;
            case 15: {
                Logger2 logger = AppLogger.logger;
                logger.setTag("InkBaseViewModel");
                logger.logThrowable(throwable);
                return;
            }
            case 16: {
                Logger2 logger = AppLogger.logger;
                logger.setTag("AudienceMeasureManagerImpl");
                logger.logThrowable(throwable);
                return;
            }
            case 17:
                // Ids 17 and 18 only print the stack trace.
                throwable.printStackTrace();
                return;
            case 18:
                throwable.printStackTrace();
                return;
            case 19: {
                Logger2 logger = AppLogger.logger;
                logger.setTag("CdpProvider");
                logger.logThrowable(throwable);
                return;
            }
            // Id 21 logs and then falls through to id 20's return; id 20 alone ignores the
            // exception.
            case 21:
                LogTag.logError("FindScreenViewModel", "Coroutine exception caught", throwable);
            case 20:
                return;
            case 22:
                LogTag.logError("SessionManager", "Coroutine exception caught", throwable);
                return;
            // Every id without its own case, for example 23 or -1, is logged under the
            // HomeScreenViewModel tag.
            default:
                LogTag.logError("HomeScreenViewModel", "Coroutine exception caught", throwable);
        }
    }
}
