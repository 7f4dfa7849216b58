package de.o33.sfm.calllistmodule;

import de.starface.bo.callhandling.CallService;
import de.starface.bo.events.CallCdrDeletedEvent;
import de.starface.bo.user.UserBusinessObject;
import de.starface.ch.processing.model.data.config.GlobalLineConfiguration;
import de.starface.core.component.StarfaceDependencyInjection;
import de.starface.core.component.annotation.ComponentField;
import de.starface.core.component.annotation.ServiceField;
import de.starface.integration.openfire.OpenfireServices;
import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.starface.integration.uci.java.v30.exceptions.UciIllegalArgumentException;
import de.starface.integration.uci.java.v30.types.CallList;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryProperties;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.starface.integration.uci.java.v30.values.OrderDirection;
import de.starface.integration.uci.utils.UciConversion;
import de.starface.integration.uci.utils.UciValidate;
import de.vertico.starface.persistence.connector.GroupHandler;
import de.vertico.starface.persistence.connector.cdr.CallInfo;
import de.vertico.starface.persistence.connector.cdr.CallListSelectFilter;
import de.vertico.starface.persistence.connector.cdr.CdrHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class CallListBO extends StarfaceDependencyInjection {

    @ComponentField
    CdrHandler cdrHandler;

    @ComponentField
    GroupHandler groupHandler;

    @ComponentField
    OpenfireServices openfireServices;

    @ComponentField
    UserBusinessObject userBusinessObject;

    /**
     * We need this service object to get the global line configuration.
     */
    @ServiceField
    CallService callService;

    /**
     * Returns the call list for the given filter settings.
     *
     * @param accountId            The account of the user requesting the call list.
     * @param startBefore          Only entries that started before this date will be returned. Defaults to current date.
     * @param startAfter           Only entries that started after this date will be returned. Defaults to 01.01.1970.
     * @param directionRestriction Restricts the returned entries to the given direction. This argument is optional and
     *                             if not set, entries with all directions will be returned (default).
     * @param resultRestriction    Restricts the returned entries to the given result. This argument is optional and if
     *                             not set, entries with either result will be returned (default).
     * @param groupRestriction     Restricts the entries returned to those who are connected with the given account (directly
     *                             or indirectly, e.g. by a group). Accepts the special value "NON_GROUP".<br>
     *                             May be one of:
     *                             <ul>
     *                             <li>If filter is "NON_GROUP", call entries that are not
     *                             related to any group are returned.</li>
     *                             <li>If not defined (null or empty), call entries from calls from that account are returned,
     *                             as well those to/from the groups the user is a member of.</li>
     *                             <li>If it is a group-account, returned
     *                             call entries are this group account only and therefore only accessible to group members.</li>
     *                             </ul>
     * @param orderProperty        The property to sort the returned entries by. Defaults to the start time.
     * @param orderDirection       The ordering direction. If not set, the default order direction of the
     *                             <code>orderProperty</code> is used.
     * @param countOffset          The offset of the query. For pagination purpose.
     * @param countLimit           The limit of the query.
     * @param withPstnPrefix       true if the external line prefix shall be prepended to the phone numbers of entries
     *                             that request it, false otherwise.
     * @param forPhones            true if entries without description shall get an empty description instead of "---".
     * @param showDeleted          true if deleted entries shall be returned as well.
     * @return The call list.
     */
    public CallList getCallList(int accountId, Date startBefore,
                                Date startAfter,
                                CallListEntryDirection directionRestriction,
                                CallListEntryResult resultRestriction,
                                String groupRestriction,
                                CallListEntryProperties orderProperty, OrderDirection orderDirection,
                                int countOffset, int countLimit,
                                boolean withPstnPrefix, boolean forPhones, boolean showDeleted) throws UciException {

        // The persistence-layer list is built first and only then converted, so the prefix lookup
        // below affects number formatting alone, never which rows are selected.
        de.vertico.starface.persistence.databean.calllist.CallList callList = createCallList(accountId, startBefore, startAfter, directionRestriction, resultRestriction,
                groupRestriction, orderProperty, orderDirection, countOffset, countLimit, withPstnPrefix, showDeleted);

        if (withPstnPrefix) {

            // shall we return global phone numbers?
            GlobalLineConfiguration glc = callService.getGlobalLineConfiguration();

            // The prefix is only used when the global line configuration actually has one;
            // otherwise the request falls through to the empty-prefix conversion, so
            // withPstnPrefix never fails on a missing prefix.
            if (glc.getExternalPrefix().isPresent()) {
                return convertCallListToUciCallList(startBefore, startAfter,
                        directionRestriction, resultRestriction, groupRestriction,
                        orderProperty, orderDirection, countOffset, countLimit,
                        callList, glc.getExternalPrefix().get(), forPhones);
            }
        }

        // An empty prefix leaves numbers unchanged even for entries that request a PSTN prefix,
        // because the prefix is simply concatenated in front.
        return convertCallListToUciCallList(startBefore, startAfter, directionRestriction, resultRestriction,
                groupRestriction, orderProperty, orderDirection,
                countOffset, countLimit, callList, "", forPhones);
    }

    /**
     * Fills in defaults for null filter arguments, builds the select filter and queries the CDR
     * handler. The returned list's result length is the total match count used for pagination,
     * separate from the page of entries it holds.
     */
    public de.vertico.starface.persistence.databean.calllist.CallList createCallList(int accountId, Date startBefore, Date startAfter,
                                                                                     CallListEntryDirection directionRestriction, CallListEntryResult resultRestriction,
                                                                                     String groupRestriction,
                                                                                     CallListEntryProperties orderProperty,
                                                                                     OrderDirection orderDirection,
                                                                                     int countOffset, int countLimit,
                                                                                     boolean withPstnPrefix, boolean showDeleted) throws UciException {

        // Epoch zero as lower bound means "no lower limit" when the caller passes null.
        if (startAfter == null) {
            startAfter = new Date(0);
        }

        // A null upper bound becomes the moment of the call, so calls starting later are excluded
        // from this query.
        if (startBefore == null) {
            startBefore = new Date();
        }

        if (orderProperty == null) {
            orderProperty = CallListEntryProperties.startTime;
        }

        // Must run after the orderProperty default, since the default direction is taken from the
        // property.
        if (orderDirection == null) {
            orderDirection = orderProperty.getDefaultOrderDirection();
        }

        CallListSelectFilter selectFilter = prepareSelectFilter(accountId, startBefore, startAfter,
                directionRestriction, resultRestriction, groupRestriction, orderProperty, orderDirection, showDeleted);

        return cdrHandler.getCallListForSelectFilter(selectFilter, countLimit, countOffset);
    }

    /**
     * Echoes the effective filter settings back into the UCI result alongside the converted
     * entries. The dates and order values are the defaulted ones only when passed in that way;
     * getCallList passes the caller's originals, so they may still be null here.
     */
    private CallList convertCallListToUciCallList(Date startBefore, Date startAfter, CallListEntryDirection directionRestriction,
                                                  CallListEntryResult resultRestriction,
                                                  String groupRestriction,
                                                  CallListEntryProperties orderProperty, OrderDirection orderDirection,
                                                  int countOffset,
                                                  int countLimit,
                                                  de.vertico.starface.persistence.databean.calllist.CallList callList,
                                                  String pstnPrefix,
                                                  boolean forPhones) {

        CallList result = new CallList();
        result.setGroupRestriction(groupRestriction);
        result.setCountLimit(countLimit);
        result.setCountOffset(countOffset);
        result.setDirectionRestriction(directionRestriction);
        result.setOrderDirection(orderDirection);
        result.setOrderProperty(orderProperty);
        result.setResultRestriction(resultRestriction);
        result.setStartAfter(startAfter);
        result.setStartBefore(startBefore);
        result.setEntries(convertCallInfosToCallListEntries(callList.getCallList(), pstnPrefix, forPhones));
        result.setTotalCount(callList.getResultLength());

        return result;
    }

    /**
     * Translates UCI filter values into a persistence select filter. Null direction or result
     * restrictions leave the corresponding filter field unset, meaning no restriction.
     */
    private CallListSelectFilter prepareSelectFilter(int accountId, Date startBefore, Date startAfter,
                                                     CallListEntryDirection directionRestriction,
                                                     CallListEntryResult resultRestriction, String groupRestriction,
                                                     CallListEntryProperties orderProperty,
                                                     OrderDirection orderDirection,
                                                     boolean showDeleted) throws UciIllegalArgumentException {

        CallListSelectFilter selectFilter = new CallListSelectFilter();

        selectFilter.setAccountId(accountId);
        selectFilter.setShowDeleted(showDeleted);
        // Both group settings derive from the same string: empty or "NON_GROUP" includes non-group
        // calls, and the membership set below decides which groups are added.
        selectFilter.setIncludeNonGroupCalls(convertUciGroupRestrictionToSfIncludeNonGroupCalls(groupRestriction));
        selectFilter.setGroupMembership(
                convertUciGroupRestrictionToSfGroupMembership(groupRestriction, accountId));

        if (directionRestriction != null) {
            switch (directionRestriction) {
                case INBOUND:
                    selectFilter.setIncoming(Boolean.TRUE);
                    break;
                case OUTBOUND:
                    selectFilter.setIncoming(Boolean.FALSE);
                    break;
                default:
                    // nothing
            }
        }

        if (resultRestriction != null) {
            switch (resultRestriction) {
                case ANSWERED:
                    selectFilter.setAnswered(Boolean.TRUE);
                    break;
                case MISSED:
                    selectFilter.setAnswered(Boolean.FALSE);
                    break;
                default:
                    // nothing
            }
        }

        // orderProperty and orderDirection must be non-null here; switching on a null enum throws,
        // which createCallList prevents by defaulting them first.
        switch (orderProperty) {
            case callDescription:
                selectFilter.setSortColumn(CallListSelectFilter.SortColumn.Name);
                break;
            case calledNumber:
                selectFilter.setSortColumn(CallListSelectFilter.SortColumn.CalledNumber);
                break;
            case callerNumber:
                selectFilter.setSortColumn(CallListSelectFilter.SortColumn.CallerNumber);
                break;
            case duration:
                selectFilter.setSortColumn(CallListSelectFilter.SortColumn.Duration);
                break;
            case startTime:
                selectFilter.setSortColumn(CallListSelectFilter.SortColumn.CallDate);
                break;
            default:
                selectFilter.setSortColumn(CallListSelectFilter.SortColumn.CallDate);
                break;
        }

        // Any direction other than ascending or descending leaves the filter's sort order at its
        // own default.
        switch (orderDirection) {
            case ASCENDING:
                selectFilter.setSortAscending(true);
                break;
            case DESCENDING:
                selectFilter.setSortAscending(false);
                break;
            default:
                // nothing
        }

        // The UCI "after" bound maps to the filter's start date and "before" to its end date;
        // swapping them yields an empty range.
        selectFilter.setDateFrom(startAfter);
        selectFilter.setDateUntil(startBefore);

        return selectFilter;
    }

    private List<CallListEntry> convertCallInfosToCallListEntries(List<CallInfo> sourceList, String pstnPrefix, boolean forPhones) {

        List<CallListEntry> resultList = new ArrayList<>(sourceList.size());

        for (CallInfo callInfo : sourceList) {
            resultList.add(convertCallInfoToCallListEntry(callInfo, pstnPrefix, forPhones));
        }

        return resultList;
    }

    /**
     * Builds one UCI entry from a CDR row. The call partner is the caller for inbound calls and
     * the callee for outbound ones; account ids of zero or below mean no known account, so the
     * caller ID name is used instead of an account name.
     */
    private CallListEntry convertCallInfoToCallListEntry(CallInfo callInfo, String pstnPrefix, boolean forPhones) {

        CallListEntry entry = new CallListEntry();

        entry.setId(UciConversion.convertSfIdToUciId(callInfo.getCdrId()));
        // The prefix is applied to both numbers of the entry, not just the external one.
        if (callInfo.isPstnPrefixRequested()) {
            entry.setCalledNumber(pstnPrefix + callInfo.getDst());
            entry.setCallerNumber(pstnPrefix + callInfo.getSrc());
        } else {
            entry.setCalledNumber(callInfo.getDst());
            entry.setCallerNumber(callInfo.getSrc());
        }

        if (callInfo.isIncoming()) {
            entry.setDirection(CallListEntryDirection.INBOUND);
            entry.setCallerJabberId(getJidForAccountId(callInfo.getCallfrom()));
            entry.setCallPartnerAccountId(String.valueOf(callInfo.getCallfrom()));
            if (callInfo.getCallfrom() > 0) {
                String name = userBusinessObject.getNameForAccountIdOrDefault(callInfo.getCallfrom(), "---");
                if (name != null) {
                    entry.setCallDescription(name);
                }
            } else {
                entry.setCallDescription(callInfo.getClidName());
            }
        } else {
            entry.setDirection(CallListEntryDirection.OUTBOUND);
            entry.setCallerJabberId(getJidForAccountId(callInfo.getCallto()));
            entry.setCallPartnerAccountId(String.valueOf(callInfo.getCallto()));
            if (callInfo.getCallto() > 0) {
                String name = userBusinessObject.getNameForAccountIdOrDefault(callInfo.getCallto(), "---");
                if (name != null) {
                    entry.setCallDescription(name);
                }
            } else {
                entry.setCallDescription(callInfo.getClidName());
            }
        }

        // Covers blank account names and blank caller ID names alike; phones receive an empty
        // description, other clients the "---" placeholder.
        if (StringUtils.isBlank(entry.getCallDescription())) {
            if (forPhones) {
                entry.setCallDescription("");
            } else {
                entry.setCallDescription("---");
            }
        }

        entry.setDuration(callInfo.getDuration());
        entry.setStartTime(new Date(callInfo.getCalldate()));

        // A call with a voicemail counts as missed even if the channel was answered, because the
        // voicemail picked it up.
        if (callInfo.isAnswered() && (callInfo.getVoicemailId() < 1)) {
            entry.setResult(CallListEntryResult.ANSWERED);
        } else {
            entry.setResult(CallListEntryResult.MISSED);
        }

        // An empty string rather than null marks "no voicemail"; ids of zero or below are not
        // converted.
        if (callInfo.getVoicemailId() > 0) {
            entry.setVoicemailId(UciConversion.convertSfIdToUciId(callInfo.getVoicemailId()));
        } else {
            entry.setVoicemailId("");
        }

        // For group calls the called account is the group, so its id is reported as the group id.
        if (callInfo.isGroupcall()) {
            entry.setGroupId(UciConversion.convertSfIdToUciId(callInfo.getCallto()));
        } else {
            entry.setGroupId("");
        }

        return entry;
    }

    /**
     * Account ids of zero or below have no Jabber id and yield an empty string; a null lookup
     * result is also turned into an empty string.
     */
    private String getJidForAccountId(int accountId) {
        return accountId <= 0 ? "" : StringUtils.trimToEmpty(
                openfireServices.getJidForAccountId(accountId));
    }

    /**
     * Deletes many call list entries via {@link CdrHandler#deleteCdrData(Collection, int)}
     *
     * @param accountId The user requesting this action, which is also set as deleting-user and checked for cdr ownership.
     * @param callIds   The ids of the call list entries.
     * @throws UciException if cdr ownership invalid.
     */
    public void deleteCallListEntries(int accountId, Collection<String> callIds) throws UciException {
        // All ids are converted before anything is deleted, so a single malformed id aborts the
        // whole batch with no partial deletion.
        UciValidate.Argument.notNull(callIds, "callIds");

        List<Long> sfCallIds = new ArrayList<Long>();
        for (String callId : callIds) {
            int sfCallId = UciConversion.convertUciIdToSfId(callId, "callId");
            sfCallIds.add((long) sfCallId);
        }

        // Ownership is checked for the full set before deleting, so a foreign id in the list
        // prevents deletion of every entry.
        cdrHandler.checkCdrOwner(sfCallIds, accountId);
        cdrHandler.deleteCdrData(sfCallIds, accountId);

        // The event carries the original UCI id strings, copied so later changes to the caller's
        // collection do not affect it.
        eventService.publish(new CallCdrDeletedEvent(accountId, new ArrayList<>(callIds)), log);
    }

    private static boolean convertUciGroupRestrictionToSfIncludeNonGroupCalls(String groupRestriction) {
        return StringUtils.isEmpty(groupRestriction) || StringUtils.equals(groupRestriction, "NON_GROUP");
    }

    /**
     * Returns null for "NON_GROUP" (no group calls), the caller's full group set when
     * unrestricted, or a single group. A requested group the caller is not a member of also yields
     * null, so it behaves like "NON_GROUP" instead of failing.
     */
    private Set<Integer> convertUciGroupRestrictionToSfGroupMembership(String groupRestriction, int accountId) throws UciIllegalArgumentException {
        if (StringUtils.equals(groupRestriction, "NON_GROUP")) {
            return null;

        } else if (StringUtils.isEmpty(groupRestriction)) {
            return groupHandler.getGroupsWhereAccountIsMemberCached(accountId);

        } else {
            // Throws for a group id that is not a valid UCI id before any membership lookup.
            int requestedGroup = UciConversion.convertUciIdToSfId(groupRestriction, "groupRestriction");

            Set<Integer> groupMembership = groupHandler.getGroupsWhereAccountIsMemberCached(accountId);

            if (groupMembership.contains(requestedGroup)) {
                Set<Integer> includeGroups = new HashSet<>();
                includeGroups.add(requestedGroup);
                return includeGroups;

            } else {
                return null;
            }
        }
    }

}
