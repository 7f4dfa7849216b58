/*
 * Resolves a login to its account id through the platform's person-and-account handler and stores
 * it in userAccountId. GetExtendedCallList runs this function in-process by setting userLogin,
 * calling execute and reading the output.
 */
package de.o33.sfm.calllistmodule.module;

import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

@Function
public class GetAccountIdByLogin implements IBaseExecutable {
    @InputVar(label = "User login")
    public String userLogin;
    @OutputVar
    public Integer userAccountId;

    @Override
    public void execute(IRuntimeEnvironment context) {
        PersonAndAccountHandler accountHandler = context.provider().fetch(PersonAndAccountHandler.class);
        userAccountId = accountHandler.getAccountidByLogin(userLogin);
    }


}
