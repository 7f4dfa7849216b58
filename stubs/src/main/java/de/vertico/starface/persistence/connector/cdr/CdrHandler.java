// Stand-in for the PBX's call record handler on the cdrsummary table of the stand-in's database.
package de.vertico.starface.persistence.connector.cdr;

import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.persistence.databean.calllist.CallList;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class CdrHandler {

    /**
     * The account's own rows: its non-group calls when includeNonGroupCalls, group calls whose
     * callto is in groupMembership; incoming and answered when set; calldate in the range; deleted
     * rows only with showDeleted.
     */
    private static final String MATCHING = " FROM cdrsummary WHERE accountid = ?"
            + " AND ((? AND NOT groupcall) OR (groupcall AND callto = ANY (CAST(? AS integer[]))))"
            + " AND incoming = COALESCE(?, incoming) AND answered = COALESCE(?, answered)"
            + " AND calldate BETWEEN ? AND ? AND (? OR NOT deleted)";

    private final StarfaceDataSource dataSource;

    public CdrHandler(StarfaceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public CallList getCallListForSelectFilter(CallListSelectFilter filter, int limit, int offset) {
        Object[] params = {filter.getAccountId(), filter.isIncludeNonGroupCalls(),
                filter.getGroupMembership() == null ? null : filter.getGroupMembership().toArray(new Integer[0]),
                filter.getIncoming(), filter.getAnswered(), filter.getDateFrom(), filter.getDateUntil(),
                filter.isShowDeleted()};
        String order = " ORDER BY " + filter.getSortColumn().column + (filter.isSortAscending() ? " ASC" : " DESC")
                + ", id" + (filter.isSortAscending() ? " ASC" : " DESC");
        Object[] pageParams = Arrays.copyOf(params, params.length + 2);
        pageParams[params.length] = limit;
        pageParams[params.length + 1] = offset;
        List<CallInfo> page = dataSource.query("SELECT *" + MATCHING + order + " LIMIT ? OFFSET ?", CallInfo::new, pageParams);
        int total = dataSource.query("SELECT count(*)" + MATCHING, rs -> rs.getInt(1), params).get(0);
        return new CallList(page, total);
    }

    /** Throws unless every id is a row of the account. */
    public void checkCdrOwner(Collection<Long> cdrIds, int accountId) throws UciException {
        int owned = dataSource.query("SELECT count(*) FROM cdrsummary WHERE accountid = ? AND id = ANY (CAST(? AS bigint[]))",
                rs -> rs.getInt(1), accountId, cdrIds.toArray(new Long[0])).get(0);
        if (owned != new HashSet<>(cdrIds).size()) {
            throw new UciException("Not every call list entry of " + cdrIds + " belongs to account " + accountId);
        }
    }

    /** Marks the account's rows deleted, by that account. */
    public void deleteCdrData(Collection<Long> cdrIds, int accountId) {
        dataSource.update("UPDATE cdrsummary SET deleted = true, deletedby = ? WHERE accountid = ? AND id = ANY (CAST(? AS bigint[]))",
                accountId, accountId, cdrIds.toArray(new Long[0]));
    }
}
