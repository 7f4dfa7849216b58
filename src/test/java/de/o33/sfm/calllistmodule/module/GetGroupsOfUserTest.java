/*
 * Runs the GetGroupsOfUser module and compares its groups output with the complete XML document:
 * an items root holding one item per group, with id before name. A user gets the groups he is a
 * member of, an admin listed in the comma-separated adminLogins gets every group, and an empty
 * login gives no output at all.
 */
package de.o33.sfm.calllistmodule.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.o33.sfm.calllistmodule.PbxDatabase;
import de.vertico.starface.module.core.runtime.ModuleRunner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GetGroupsOfUserTest {

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
    private static final String SUPPORT = "<item><id>21</id><name>Support</name></item>";
    private static final String SALES = "<item><id>22</id><name>Sales</name></item>";

    @BeforeAll
    static void loadSample() throws Exception {
        PbxDatabase.reset();
    }

    private static Object groups(String userLogin, String adminLogins) throws Exception {
        return ModuleRunner.run("GetGroupsOfUser", "userLogin=" + userLogin, "adminLogins=" + adminLogins).get("groups");
    }

    @Test
    void userGetsTheGroupsHeIsMemberOf() throws Exception {
        assertEquals(XML + "<items>" + SUPPORT + "</items>", groups("bernd", "anna"));
        // A non-admin in no group gets an empty items element, not a missing output.
        assertEquals(XML + "<items/>", groups("dieter", "anna"));
        // An empty login gives null rather than an empty document.
        assertNull(groups("", "anna"));
    }

    @Test
    void adminGetsEveryGroupWhateverHisMembership() throws Exception {
        assertEquals(XML + "<items>" + SUPPORT + SALES + "</items>", groups("anna", "anna"));
        // adminLogins is split at commas, so bernd counts as an admin even when listed second, and
        // then gets every group, not only his own.
        assertEquals(XML + "<items>" + SUPPORT + SALES + "</items>", groups("bernd", "boss,bernd"));
        // When anna is not listed as an admin she is treated as a user, and since she belongs to
        // no group she gets an empty list.
        assertEquals(XML + "<items/>", groups("anna", "boss"));
    }
}
