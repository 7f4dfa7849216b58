// Stand-in for the PBX's account handler on the stand-in's database.
package de.vertico.starface.persistence.connector;

import de.vertico.starface.StarfaceDataSource;

import java.util.List;

public class PersonAndAccountHandler {

    private final StarfaceDataSource dataSource;

    public PersonAndAccountHandler(StarfaceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** -1 when no account has the login. */
    public int getAccountidByLogin(String login) {
        return first(dataSource.query("SELECT id FROM account WHERE login = ?", rs -> rs.getInt(1), login));
    }

    /** -1 when the account is unknown or has no person. */
    public int getPersonidForAccountIdCached(int accountId) {
        return first(dataSource.query("SELECT personid FROM account WHERE id = ? AND personid IS NOT NULL",
                rs -> rs.getInt(1), accountId));
    }

    private static int first(List<Integer> ids) {
        return ids.isEmpty() ? -1 : ids.get(0);
    }
}
