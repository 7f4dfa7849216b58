/*
 * Runs the CheckCredentials module through ModuleRunner with a login, a password and a
 * comma-separated adminLogins list, and reads its loginStatus output. Correct credentials give
 * ROLE_ADMIN for listed logins and ROLE_USER for all others. A wrong password or an unknown login
 * gives FORBIDDEN.
 */
package de.o33.sfm.calllistmodule.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.o33.sfm.calllistmodule.PbxDatabase;
import de.vertico.starface.module.core.runtime.ModuleRunner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CheckCredentialsTest {

    @BeforeAll
    static void loadSample() throws Exception {
        PbxDatabase.reset();
    }

    private static Object status(String login, String passwd) throws Exception {
        return ModuleRunner.run("CheckCredentials", "login=" + login, "passwd=" + passwd, "adminLogins=anna,boss")
                .get("loginStatus");
    }

    @Test
    void rolesFromAdminLoginsAndForbiddenForWrongCredentials() throws Exception {
        assertEquals("ROLE_ADMIN", status("anna", "anna-pw"));
        assertEquals("ROLE_USER", status("bernd", "bernd-pw"));
        assertEquals("FORBIDDEN", status("bernd", "anna-pw"));
        assertEquals("FORBIDDEN", status("nobody", "anna-pw"));
    }

    @Test
    void databaseErrorIsInternalServerError() throws Exception {
        // Pointing pbx.db.url at port 1 on localhost makes the database connection fail, and the
        // module has to report INTERNAL_SERVER_ERROR instead of throwing. The finally block clears
        // the setting so that other tests still reach the database.
        System.setProperty("pbx.db.url", "jdbc:postgresql://localhost:1/pbx");
        try {
            assertEquals("INTERNAL_SERVER_ERROR", status("anna", "anna-pw"));
        } finally {
            System.clearProperty("pbx.db.url");
        }
    }
}
