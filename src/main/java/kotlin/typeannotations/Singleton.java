/*
 * Stateless class whose only member is the shared INSTANCE, created at class load.
 */
package kotlin.typeannotations;

public final class Singleton {
   public static final Singleton INSTANCE = new Singleton();
}
