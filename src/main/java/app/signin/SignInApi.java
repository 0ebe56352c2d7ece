/*
 * Static setup that creates one ClientKey and one Api named "SignIn.API" from that key and a new
 * ClientBuilder, and exposes both as shared constants.
 */
package app.signin;

import api.Api;
import api.ClientBuilder;

import client.ClientKey;

import com.google.android.gms.common.api.Scope;

public abstract class SignInApi {
    public static final ClientKey clientKey;
    public static final Api api;

    static {
        ClientBuilder clientBuilder = new ClientBuilder();
        clientKey = new ClientKey(4);
        // The two Scope objects are created here and not stored in any field.
        new Scope(1, "profile");
        new Scope(1, "email");
        api = new Api("SignIn.API", clientKey, clientBuilder);
    }
}
