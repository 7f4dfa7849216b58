/*
 * Checks that the GetAccountIdByLogin module resolves a login to its account id, and that an
 * unknown login gives -1 instead of failing.
 */
package de.o33.sfm.calllistmodule.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.o33.sfm.calllistmodule.PbxDatabase;
import de.vertico.starface.module.core.runtime.ModuleRunner;

import org.junit.jupiter.api.Test;

class GetAccountIdByLoginTest {

    @Test
    void accountIdOfLogin() throws Exception {
        PbxDatabase.reset();
        assertEquals(13, ModuleRunner.run("GetAccountIdByLogin", "userLogin=clara").get("userAccountId"));
        assertEquals(-1, ModuleRunner.run("GetAccountIdByLogin", "userLogin=nobody").get("userAccountId"));
    }
}
