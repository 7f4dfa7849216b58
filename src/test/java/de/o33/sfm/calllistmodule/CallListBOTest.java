/*
 * Runs CallListBO against the sample PBX data, always as account 12. Before each test the data is
 * reloaded, and CallListBO is fetched from a fresh ModuleRunner whose EventService collects
 * published events in a list instead of logging them. The helpers request one page at offset 0
 * with limit 20 and reduce it to entry ids in page order, so the assertions check order as well as
 * content. Tests that set pbx.externalPrefix clear it in a finally block so that later tests see
 * no prefix.
 */
package de.o33.sfm.calllistmodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.starface.bo.events.CallCdrDeletedEvent;
import de.starface.bo.events.EventService;
import de.starface.integration.uci.java.v30.exceptions.UciException;
import de.starface.integration.uci.java.v30.exceptions.UciIllegalArgumentException;
import de.starface.integration.uci.java.v30.types.CallList;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryProperties;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.starface.integration.uci.java.v30.values.OrderDirection;
import de.vertico.starface.module.core.runtime.ModuleRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** On the sample data: bernd (account 12) owns the calls 8, 6 (a call to his group 21), 5, 3 and the deleted 2. */
class CallListBOTest {

    /**
     * Used as the account id in every getCallList and deleteCallListEntries call, and expected
     * back as the account id of the published deletion event.
     */
    private static final int BERND = 12;

    /**
     * Filled by the EventService registered in loadSample. JUnit Jupiter creates a new test
     * instance for each test method by default, so each test starts with an empty list, and
     * published.get(0) is that test's first event.
     */
    private final List<Object> published = new ArrayList<>();
    private CallListBO callListBO;

    @BeforeEach
    void loadSample() throws Exception {
        // The reload has to come first, because deletions are stored in the database: without it
        // the calls that one test deletes would be missing in the next.
        PbxDatabase.reset();
        ModuleRunner environment = new ModuleRunner();
        // Registered in the provider before CallListBO is fetched, because the deletion tests
        // expect the event in published rather than in the log.
        environment.provider().put(EventService.class, new EventService() {
            @Override
            public void publish(Object event, Log log) {
                published.add(event);
            }
        });
        callListBO = environment.provider().fetch(CallListBO.class);
    }

    private CallList callList(String groupRestriction, boolean withPstnPrefix, boolean forPhones, boolean showDeleted)
            throws UciException {
        // The arguments are, in order: account, startBefore, startAfter, direction, result,
        // groupRestriction, order property, order direction, offset, limit, withPstnPrefix,
        // forPhones and showDeleted. Limit 20 is larger than the number of sample calls, so every
        // match lands on this page.
        return callListBO.getCallList(BERND, null, null, null, null, groupRestriction, null, null, 0, 20,
                withPstnPrefix, forPhones, showDeleted);
    }

    private static List<String> ids(CallList callList) {
        return callList.getEntries().stream().map(CallListEntry::getId).collect(Collectors.toList());
    }

    /**
     * orElseThrow throws NoSuchElementException when the id is not on the page, which fails the
     * test at this point.
     */
    private static CallListEntry entry(CallList callList, String id) {
        return callList.getEntries().stream().filter(entry -> entry.getId().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void getCallListConvertsTheAccountsCalls() throws Exception {
        // No order is given, yet the ids come newest first. That matches startTime's default
        // direction, DESCENDING. The deleted call 2 is absent because showDeleted is false, and
        // totalCount counts only the four visible calls.
        CallList callList = callList(null, false, false, false);
        assertEquals(List.of("8", "6", "5", "3"), ids(callList));
        assertEquals(4, callList.getTotalCount());
        CallListEntry voicemail = entry(callList, "3");
        assertEquals(CallListEntryResult.MISSED, voicemail.getResult());
        assertEquals("7", voicemail.getVoicemailId());
        assertEquals("---", voicemail.getCallDescription());
        assertEquals("21", entry(callList, "6").getGroupId());
        CallListEntry outbound = entry(callList, "5");
        assertEquals(CallListEntryDirection.OUTBOUND, outbound.getDirection());
        // For an outbound call, the description and the jabber id come from the called partner's
        // account, not from account 12.
        assertEquals("Clara Wolf", outbound.getCallDescription());
        assertEquals("clara@localhost", outbound.getCallerJabberId());
    }

    @Test
    void prefixOnlyWhereSetAndRequestedAndEmptyNamesForPhones() throws Exception {
        // While pbx.externalPrefix is unset, requesting the prefix leaves the number exactly as
        // stored.
        assertEquals("01701234567", entry(callList(null, true, false, false), "8").getCallerNumber());
        System.setProperty("pbx.externalPrefix", "0");
        try {
            CallList prefixed = callList(null, true, true, false);
            // With prefix "0" and both flags set, the external caller number of call 8 gains a
            // leading zero: 01701234567 becomes 001701234567. The internal caller number 201 of
            // outbound call 5 stays 201.
            assertEquals("001701234567", entry(prefixed, "8").getCallerNumber());
            assertEquals("0201", entry(prefixed, "8").getCalledNumber());
            assertEquals("201", entry(prefixed, "5").getCallerNumber());
            assertEquals("", entry(prefixed, "3").getCallDescription());
            // Even with the prefix property set, a request without withPstnPrefix returns the
            // unprefixed number.
            assertEquals("01701234567", entry(callList(null, false, false, false), "8").getCallerNumber());
        } finally {
            System.clearProperty("pbx.externalPrefix");
        }
    }

    @Test
    void everyPropertySortsByItsColumnBothWays() throws Exception {
        // Each list is the expected ascending order of the four visible calls. The descending
        // check expects the exact reverse, which only holds if the sample has no ties in any of
        // these columns. Adding rows with equal values would break this test even if the sorting
        // is correct.
        Map<CallListEntryProperties, List<String>> ascending = Map.of(
                CallListEntryProperties.startTime, List.of("3", "5", "6", "8"),
                CallListEntryProperties.duration, List.of("3", "5", "8", "6"),
                CallListEntryProperties.callerNumber, List.of("6", "8", "3", "5"),
                CallListEntryProperties.calledNumber, List.of("3", "8", "5", "6"),
                CallListEntryProperties.callDescription, List.of("8", "6", "3", "5"));
        for (Map.Entry<CallListEntryProperties, List<String>> order : ascending.entrySet()) {
            List<String> descending = new ArrayList<>(order.getValue());
            Collections.reverse(descending);
            // The third argument names the property in the failure message. Without it, a failing
            // entry of the map loop could not be told apart from the others.
            assertEquals(order.getValue(), ids(callListBO.getCallList(BERND, null, null, null, null, null,
                    order.getKey(), OrderDirection.ASCENDING, 0, 20, false, false, false)), order.getKey().name());
            assertEquals(descending, ids(callListBO.getCallList(BERND, null, null, null, null, null,
                    order.getKey(), OrderDirection.DESCENDING, 0, 20, false, false, false)), order.getKey().name());
        }
    }

    @Test
    void groupRestrictionPicksGroupAndNonGroupCalls() throws Exception {
        // "NON_GROUP" keeps only the calls without a group, so group call 6 drops out. The empty
        // string applies no restriction, and a numeric id keeps only that group's calls.
        assertEquals(List.of("8", "5", "3"), ids(callList("NON_GROUP", false, false, false)));
        assertEquals(List.of("8", "6", "5", "3"), ids(callList("", false, false, false)));
        assertEquals(List.of("6"), ids(callList("21", false, false, false)));
        // A well-formed group id that matches none of the account's calls gives an empty page, not
        // an error.
        assertEquals(List.of(), ids(callList("22", false, false, false)));
        // A group restriction that is neither empty, NON_GROUP nor numeric is refused, and the
        // message has to name the parameter.
        UciIllegalArgumentException malformed = assertThrows(UciIllegalArgumentException.class,
                () -> callList("group21", false, false, false));
        assertTrue(malformed.getMessage().contains("groupRestriction"), malformed.getMessage());
    }

    @Test
    void echoesTheFilterAndCountsEveryMatch() throws Exception {
        // startBefore is now and startAfter is the epoch, so every sample call falls inside the
        // window.
        Date before = new Date();
        Date after = new Date(0);
        // Inbound answered calls are 8 and 6. In ascending duration order (3, 5, 8, 6), call 8
        // comes before call 6, so offset 1 with limit 1 yields only call 6.
        CallList page = callListBO.getCallList(BERND, before, after, CallListEntryDirection.INBOUND,
                CallListEntryResult.ANSWERED, "", CallListEntryProperties.duration, OrderDirection.ASCENDING, 1, 1,
                false, false, false);
        assertEquals(List.of("6"), ids(page));
        // totalCount counts all matching calls, here 2, not the one entry on the page.
        assertEquals(2, page.getTotalCount());
        // Every filter argument has to come back on the page unchanged, including the empty group
        // restriction and the paging values.
        assertEquals(List.of(before, after, CallListEntryDirection.INBOUND, CallListEntryResult.ANSWERED, "",
                        CallListEntryProperties.duration, OrderDirection.ASCENDING, 1, 1),
                List.of(page.getStartBefore(), page.getStartAfter(), page.getDirectionRestriction(),
                        page.getResultRestriction(), page.getGroupRestriction(), page.getOrderProperty(),
                        page.getOrderDirection(), page.getCountOffset(), page.getCountLimit()));
    }

    @Test
    void deleteCallListEntriesMarksTheAccountsCallsAndPublishes() throws Exception {
        // Deleted entries disappear from the normal list but reappear with showDeleted, together
        // with the earlier deleted call 2. Deletion therefore marks the calls rather than removing
        // them.
        callListBO.deleteCallListEntries(BERND, List.of("3", "8"));
        assertEquals(List.of("6", "5"), ids(callList(null, false, false, false)));
        assertEquals(List.of("8", "6", "5", "3", "2"), ids(callList(null, false, false, true)));
        CallCdrDeletedEvent event = (CallCdrDeletedEvent) published.get(0);
        assertEquals(BERND, event.getAccountId());
        // The event keeps the ids in the order in which they were requested.
        assertEquals(List.of("3", "8"), event.getCallIds());
    }

    @Test
    void deleteRefusesTheWholeBatchForAMalformedOrForeignId() throws Exception {
        // "x" is not numeric and is refused as an illegal argument. Call 4 is not among account
        // 12's calls and is refused as a UciException.
        assertThrows(UciIllegalArgumentException.class, () -> callListBO.deleteCallListEntries(BERND, List.of("3", "x")));
        assertThrows(UciException.class, () -> callListBO.deleteCallListEntries(BERND, List.of("3", "4")));
        // Both batches also contained call 3, and it is still counted. So a bad id anywhere in a
        // batch stops the whole batch, and nothing is published.
        assertEquals(4, callList(null, false, false, false).getTotalCount());
        assertTrue(published.isEmpty());
    }
}
