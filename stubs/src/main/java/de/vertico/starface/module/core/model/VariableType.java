// Stand-in for the PBX's module runtime: the types of a function's variables.
package de.vertico.starface.module.core.model;

public enum VariableType {
    STRING
}
