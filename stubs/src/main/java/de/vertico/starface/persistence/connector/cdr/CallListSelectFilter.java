// Stand-in for the PBX's call list filter: what CdrHandler selects from cdrsummary.
package de.vertico.starface.persistence.connector.cdr;

import java.util.Date;
import java.util.Set;

public class CallListSelectFilter {

    /** The columns a call list sorts by. */
    public enum SortColumn {
        Name("clidname"),
        CalledNumber("dst"),
        CallerNumber("src"),
        Duration("duration"),
        CallDate("calldate");

        final String column;

        SortColumn(String column) {
            this.column = column;
        }
    }

    private int accountId;
    private boolean showDeleted;
    private boolean includeNonGroupCalls;
    private Set<Integer> groupMembership;
    private Boolean incoming;
    private Boolean answered;
    private SortColumn sortColumn = SortColumn.CallDate;
    private boolean sortAscending;
    private Date dateFrom;
    private Date dateUntil;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public boolean isShowDeleted() {
        return showDeleted;
    }

    public void setShowDeleted(boolean showDeleted) {
        this.showDeleted = showDeleted;
    }

    public boolean isIncludeNonGroupCalls() {
        return includeNonGroupCalls;
    }

    public void setIncludeNonGroupCalls(boolean includeNonGroupCalls) {
        this.includeNonGroupCalls = includeNonGroupCalls;
    }

    public Set<Integer> getGroupMembership() {
        return groupMembership;
    }

    public void setGroupMembership(Set<Integer> groupMembership) {
        this.groupMembership = groupMembership;
    }

    public Boolean getIncoming() {
        return incoming;
    }

    public void setIncoming(Boolean incoming) {
        this.incoming = incoming;
    }

    public Boolean getAnswered() {
        return answered;
    }

    public void setAnswered(Boolean answered) {
        this.answered = answered;
    }

    public SortColumn getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(SortColumn sortColumn) {
        this.sortColumn = sortColumn;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateUntil() {
        return dateUntil;
    }

    public void setDateUntil(Date dateUntil) {
        this.dateUntil = dateUntil;
    }
}
