/*
 * Fetches one page of a group's call list through CallListBO, newest first, and turns each entry
 * into a CallDetailsDTO that carries the agent who answered it, as read by DBHandler. The
 * constructor fixes the group, interval, direction and result filters, and fetch adds the caller's
 * account and paging values. Entries with no agent info are dropped, and the rest are returned
 * with the database total.
 */
package de.o33.sfm.calllistmodule;

import de.o33.sfm.calllistmodule.model.AnsweredAgentInfo;
import de.o33.sfm.calllistmodule.model.CallDetailsDTO;
import de.o33.sfm.calllistmodule.model.CallListFetcherResult;
import de.o33.sfm.calllistmodule.model.Interval;
import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.starface.integration.uci.java.v30.types.CallList;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryProperties;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.starface.integration.uci.java.v30.values.OrderDirection;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;

public class CallListFetcher {

    private Log log;
    private CallListBO callsBusinessObject;
    private DBHandler dbHandler;

    /**
     * Serves both as the group restriction of the query and as the group id stored in each DTO. In
     * CallListBO, an empty value widens the query to the user's own calls plus all of their
     * groups.
     */
    private final String groupAccountId;
    private final Interval interval;
    private final CallListEntryDirection callDirection;
    private final CallListEntryResult callResult;

    public CallListFetcher(IRuntimeEnvironment context,
                           String groupAccountId,
                           Interval interval,
                           CallListEntryDirection callDirection,
                           CallListEntryResult callResult) {
        this.groupAccountId = groupAccountId;
        this.interval = interval;
        this.callDirection = callDirection;
        this.callResult = callResult;
        this.log = context.getLog();
        this.dbHandler = new DBHandler(context);
        this.callsBusinessObject = context.provider().fetch(CallListBO.class);
    }

    /**
     * The total count is the number of matching rows in the database, so it can exceed the
     * returned set when entries without agent info are dropped. The set keeps the descending
     * start-time order.
     */
    public CallListFetcherResult fetch(Integer userAccountId, Integer countOffset, Integer countLimit) {
        // userAccountId is unboxed to int inside getCallList, so a null account throws
        // NullPointerException before any query runs.
        CallList callList = getCallList(userAccountId, interval, countOffset, countLimit);
        Integer totalListSize = callList.getTotalCount();
        // The LinkedHashSet keeps the query order, but entries that are equal under
        // CallDetailsDTO.equals are kept only once.
        Set<CallDetailsDTO> callListEntries = callList.getEntries().stream()
                .map(this::buildCallDescription)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toCollection(LinkedHashSet::new));
        log.debug("Fetched " + callListEntries.size() + " of " + callList.getTotalCount() +
                " total call list entries.");
        return new CallListFetcherResult(callListEntries, totalListSize);
    }

    final Optional<CallDetailsDTO> buildCallDescription(CallListEntry callListEntry) {
        // The UCI id is parsed as a number; a non-numeric id throws NumberFormatException, which
        // is not caught here.
        final Long callRecordId = Long.valueOf(callListEntry.getId());
        final AnsweredAgentInfo answeredCall = dbHandler.getAnsweredAgentInfo(callRecordId);
        if (answeredCall == null) {
            log.error("Answered agent name is null or empty");
            return Optional.empty();
        }

        final CallDetailsDTO callDescription = CallDetailsDTO.makeFromCallListEntry(groupAccountId, answeredCall, callListEntry);
        return Optional.of(callDescription);
    }

    private CallList getCallList(int userAccountId, Interval interval, Integer countOffset, Integer countLimit) {
        try {
            // timeTo goes into the startBefore slot and timeFrom into startAfter. A null bound
            // becomes now or the epoch in createCallList. With forPhones false, blank descriptions
            // read "---", and no PSTN prefix is added.
            return callsBusinessObject.getCallList(userAccountId,
                    interval.getTimeTo(),
                    interval.getTimeFrom(),
                    callDirection,
                    callResult,
                    groupAccountId,
                    CallListEntryProperties.startTime,
                    OrderDirection.DESCENDING,
                    countOffset,
                    countLimit,
                    false,
                    false, false);
        } catch (UciException e) {
            // The failure is logged and a fresh, unfilled CallList is returned so that fetch still
            // yields a result.
            log.error("Fetching call list error", e);
            return new CallList();
        }

    }


}
