package compose.locals;

import V.Q0_2;

import eventapi.ProvidedValueFactory;

public abstract class DefaultLocals {
   /**
    * Created once when the class loads and shared by every reader.
    */
   public static final Q0_2 defaultLocal = new Q0_2(new ProvidedValueFactory(4));
}
