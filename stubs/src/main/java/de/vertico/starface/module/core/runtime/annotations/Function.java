// Stand-in for the PBX's module runtime: marks a class that the runtime runs.
package de.vertico.starface.module.core.runtime.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Function {

    String name() default "";

    String description() default "";
}
