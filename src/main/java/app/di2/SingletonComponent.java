/*
 * Singleton-level component holding the application component, a reference to itself and a wrapped
 * DependencyProvider created once per instance.
 */
package app.di2;

public final class SingletonComponent implements r9.a_2, r9.e_2, t9.a_2 {
    public final u9.c_2 dependencyProvider;
    public final AppComponent2 module;
    public final SingletonComponent self;

    public SingletonComponent(AppComponent2 appComponent2) {
        this.module = appComponent2;
        this.self = this;
        this.dependencyProvider = u9.a_2.a(new DependencyProvider());
    }
}
