// Stand-in for the PBX's event that call list entries of an account were deleted.
package de.starface.bo.events;

import java.util.List;

public class CallCdrDeletedEvent {

    private final int accountId;
    private final List<String> callIds;

    public CallCdrDeletedEvent(int accountId, List<String> callIds) {
        this.accountId = accountId;
        this.callIds = callIds;
    }

    public int getAccountId() {
        return accountId;
    }

    public List<String> getCallIds() {
        return callIds;
    }

    @Override
    public String toString() {
        return "CallCdrDeletedEvent[accountId=" + accountId + ", callIds=" + callIds + "]";
    }
}
