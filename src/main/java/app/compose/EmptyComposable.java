package app.compose;

import lang.Unit;

import functions.Function2;

import app.dispatch4.Composer2;

public final class EmptyComposable implements Function2 {
    public static final EmptyComposable INSTANCE = new EmptyComposable();

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer2 composer2 = (Composer2) composer;
        // The low two bits equal to 2 with a skipping composer mean nothing changed, so it draws
        // nothing.
        if ((((Number) changed).intValue() & 3) == 2 && composer2.isSkipping()) {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
