/*
 * Classifies a login as admin when it exactly equals any entry of the admin-login list.
 */
package de.o33.sfm.calllistmodule.model;

import java.util.List;

public enum Role {
    ROLE_USER,
    ROLE_ADMIN;

    public static Role determineUserRole(List<String> adminLogins, String currentUserLogin) {
        return adminLogins.stream().anyMatch(adminLogin -> adminLogin.equals(currentUserLogin)) ? ROLE_ADMIN : ROLE_USER;
    }
}
