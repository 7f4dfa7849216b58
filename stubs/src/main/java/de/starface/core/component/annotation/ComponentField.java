// Stand-in for the PBX's component runtime: a field that the runtime sets from its components.
package de.starface.core.component.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ComponentField {
}
