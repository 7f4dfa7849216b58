// Stand-in for the PBX's UCI library: one page of a call list with the filter that selected it.
package de.starface.integration.uci.java.v30.types;

import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryProperties;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.starface.integration.uci.java.v30.values.OrderDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallList {

    private String groupRestriction;
    private int countLimit;
    private int countOffset;
    private CallListEntryDirection directionRestriction;
    private OrderDirection orderDirection;
    private CallListEntryProperties orderProperty;
    private CallListEntryResult resultRestriction;
    private Date startAfter;
    private Date startBefore;
    private List<CallListEntry> entries = new ArrayList<>();
    private int totalCount;

    public String getGroupRestriction() {
        return groupRestriction;
    }

    public void setGroupRestriction(String groupRestriction) {
        this.groupRestriction = groupRestriction;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public int getCountOffset() {
        return countOffset;
    }

    public void setCountOffset(int countOffset) {
        this.countOffset = countOffset;
    }

    public CallListEntryDirection getDirectionRestriction() {
        return directionRestriction;
    }

    public void setDirectionRestriction(CallListEntryDirection directionRestriction) {
        this.directionRestriction = directionRestriction;
    }

    public OrderDirection getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(OrderDirection orderDirection) {
        this.orderDirection = orderDirection;
    }

    public CallListEntryProperties getOrderProperty() {
        return orderProperty;
    }

    public void setOrderProperty(CallListEntryProperties orderProperty) {
        this.orderProperty = orderProperty;
    }

    public CallListEntryResult getResultRestriction() {
        return resultRestriction;
    }

    public void setResultRestriction(CallListEntryResult resultRestriction) {
        this.resultRestriction = resultRestriction;
    }

    public Date getStartAfter() {
        return startAfter;
    }

    public void setStartAfter(Date startAfter) {
        this.startAfter = startAfter;
    }

    public Date getStartBefore() {
        return startBefore;
    }

    public void setStartBefore(Date startBefore) {
        this.startBefore = startBefore;
    }

    public List<CallListEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<CallListEntry> entries) {
        this.entries = entries;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
