/*
 * Contract for a stateful collector. It is configured through setters for a NameResolver, name
 * sets and o_2 options, and reports started and modified state. The interface itself enforces no
 * call order.
 */
package kotlin.typeannotations;

import Hf.o_2;

import java.util.LinkedHashSet;
import java.util.Set;

public interface TypeCollector {
   void clear();

   boolean isStarted();

   void setNameResolver(NameResolver resolver);

   void setOrderedNames(LinkedHashSet names);

   void prepare();

   void refresh();

   void reset();

   Set getNames();

   boolean isModified();

   void flush();

   void complete();

   void setNames(Set names);

   void setOptions(o_2 options);

   void start();

   void stop();
}
