// Stand-in for the PBX's module runtime: a field that the runtime sets before execute.
package de.vertico.starface.module.core.runtime.annotations;

import de.vertico.starface.module.core.model.VariableType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InputVar {

    String label() default "";

    VariableType type() default VariableType.STRING;
}
