/*
 * Holds a set of call details together with a separately supplied total count, which need not
 * equal the set's size. Both are kept as given.
 */
package de.o33.sfm.calllistmodule.model;

import java.util.Set;

public class CallListFetcherResult {
    private Set<CallDetailsDTO> callList;
    private Integer totalListSize;

    public CallListFetcherResult(Set<CallDetailsDTO> callList, Integer totalListSize) {
        this.callList = callList;
        this.totalListSize = totalListSize;
    }

    public Set<CallDetailsDTO> getCallList() {
        return callList;
    }

    public Integer getTotalListSize() {
        return totalListSize;
    }
}
