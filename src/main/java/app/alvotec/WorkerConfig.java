/*
 * Holds one shared Compose lambda around AlvoTecContent.INSTANCE, created when the class loads.
 */
package app.alvotec;

public abstract class WorkerConfig {

    public static final androidx.compose.runtime.internal.ComposableLambda widgetContent =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(506683667, false, AlvoTecContent.INSTANCE);
}
