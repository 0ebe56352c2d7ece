/*
 * Turns a navigation argument value into a String with serialize and back into a value with
 * deserialize.
 */
package app.nav2;

public interface ArgCodec {
    Object deserialize(String str);

    String serialize(Object obj);
}
