// Stand-in for the PBX's module runtime: what a @Function class implements.
package de.vertico.starface.module.core.runtime;

public interface IBaseExecutable {

    void execute(IRuntimeEnvironment context) throws Exception;
}
