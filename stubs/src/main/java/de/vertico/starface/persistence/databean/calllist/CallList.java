// Stand-in for the PBX's call list bean: one page of rows and the count of all matching rows.
package de.vertico.starface.persistence.databean.calllist;

import de.vertico.starface.persistence.connector.cdr.CallInfo;

import java.util.List;

public class CallList {

    private final List<CallInfo> callList;
    private final int resultLength;

    public CallList(List<CallInfo> callList, int resultLength) {
        this.callList = callList;
        this.resultLength = resultLength;
    }

    public List<CallInfo> getCallList() {
        return callList;
    }

    public int getResultLength() {
        return resultLength;
    }
}
