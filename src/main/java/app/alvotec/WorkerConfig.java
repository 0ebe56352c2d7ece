package app.alvotec;

public abstract class WorkerConfig {

    /**
     * Created once when the class loads and shared by every widget worker.
     */
    public static final d0.b_2 widgetContent = new d0.b_2(AlvoTecContent.INSTANCE, 506683667, false);
}
