// Stand-in for the PBX's group handler: groups are accounts, members are rows of groupmember.
package de.vertico.starface.persistence.connector;

import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.persistence.databean.core.Group;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupHandler {

    private static final String SELECT_GROUP = "SELECT g.id, g.description FROM account g WHERE g.accounttypeid <> 1";

    private final StarfaceDataSource dataSource;

    public GroupHandler(StarfaceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<Group> getGroups() {
        return dataSource.query(SELECT_GROUP + " ORDER BY g.id", rs -> new Group(rs.getInt(1), rs.getString(2)));
    }

    /** The groups that any account of the person is a member of. */
    public List<Group> getGroupsForPersonId(int personId) {
        return dataSource.query(SELECT_GROUP + " AND g.id IN (SELECT m.groupaccountid FROM groupmember m "
                        + "JOIN account a ON a.id = m.accountid WHERE a.personid = ?) ORDER BY g.id",
                rs -> new Group(rs.getInt(1), rs.getString(2)), personId);
    }

    public Set<Integer> getGroupsWhereAccountIsMemberCached(int accountId) {
        return new LinkedHashSet<>(dataSource.query("SELECT groupaccountid FROM groupmember WHERE accountid = ?",
                rs -> rs.getInt(1), accountId));
    }

    public boolean isGroupAgent(int accountId, int groupAccountId) {
        return getAccountsForGroup(groupAccountId).contains(accountId);
    }

    /** The members of the group, ordered by id. */
    public List<Integer> getAccountsForGroup(int groupAccountId) {
        return dataSource.query("SELECT accountid FROM groupmember WHERE groupaccountid = ? ORDER BY accountid",
                rs -> rs.getInt(1), groupAccountId);
    }
}
