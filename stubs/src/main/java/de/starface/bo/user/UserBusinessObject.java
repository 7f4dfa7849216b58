// Stand-in for the PBX's user business object: names of accounts from the stand-in's database.
package de.starface.bo.user;

import de.vertico.starface.StarfaceDataSource;

import java.util.List;

public class UserBusinessObject {

    private final StarfaceDataSource dataSource;

    public UserBusinessObject(StarfaceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** "firstname familyname" of the account's person, or the default. */
    public String getNameForAccountIdOrDefault(int accountId, String defaultName) {
        List<String> names = dataSource.query("SELECT p.firstname || ' ' || p.familyname FROM account a "
                + "JOIN person p ON p.id = a.personid WHERE a.id = ?", rs -> rs.getString(1), accountId);
        return names.isEmpty() || names.get(0) == null ? defaultName : names.get(0);
    }
}
