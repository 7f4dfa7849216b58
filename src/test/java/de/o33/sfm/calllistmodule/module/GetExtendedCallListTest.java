/*
 * Runs the GetExtendedCallList module on sample data that is loaded once for the class, because no
 * test changes it. The callList output is XML with one item per call. Tests extract the ids in
 * document order and look for fragments of the agent fields, while totalListSize is a string
 * counting every match. Only the login anna is passed as an admin.
 */
package de.o33.sfm.calllistmodule.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.o33.sfm.calllistmodule.PbxDatabase;
import de.vertico.starface.module.core.runtime.ModuleRunner;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GetExtendedCallListTest {

    @BeforeAll
    static void loadSample() throws Exception {
        PbxDatabase.reset();
    }

    private static Map<String, Object> callList(String userLogin, String groupAccountId, String interval,
                                                String filters, int countOffset, int countLimit) throws Exception {
        // filters holds the direction and the result separated by one space, for example "INBOUND
        // MISSED". Both parts are passed as separate module inputs.
        String[] directionAndResult = filters.split(" ");
        // groupAccountId is passed as text, so the tests send the literal "null" as well as the
        // empty string.
        return ModuleRunner.run("GetExtendedCallList", "userLogin=" + userLogin, "adminLogins=anna",
                "groupAccountId=" + groupAccountId, "interval=" + interval, "callDirection=" + directionAndResult[0],
                "callResult=" + directionAndResult[1], "countOffset=" + countOffset, "countLimit=" + countLimit);
    }

    /** The ids of the items in the callList XML, in their order. */
    private static List<String> ids(Map<String, Object> outputs) {
        // Only items whose first child is a numeric id element are matched, and their ids are
        // returned in the order they appear in the XML.
        return Pattern.compile("<item><id>(\\d+)</id>").matcher((String) outputs.get("callList")).results()
                .map(match -> match.group(1)).collect(Collectors.toList());
    }

    @Test
    void pageOfCallsNewestFirstWithTheAnsweringAgent() throws Exception {
        Map<String, Object> outputs = callList("bernd", "null", "ALL", "INBOUND ANSWERED", 0, 10);
        // The inbound answered calls of login bernd come newest first, 8 then 6, and both are
        // counted.
        assertEquals(List.of("8", "6"), ids(outputs));
        assertEquals("2", outputs.get("totalListSize"));
        String xml = (String) outputs.get("callList");
        // The answering agent's name, internal number and external number have to follow directly
        // after the caller's name, in this element order.
        assertTrue(xml.contains("<callerName>Hans Meier</callerName><answeredAgentName>Bernd Koch</answeredAgentName>"
                + "<answeredAgentNumberInternal>201</answeredAgentNumberInternal>"
                + "<answeredAgentNumberExternal>+49301234201</answeredAgentNumberExternal>"), xml);
        // Group call 6 carries the answering group id 21, and its called number is the group's
        // number 21.
        assertTrue(xml.contains("<answeredGroupId>21</answeredGroupId><calledNumber>21</calledNumber>"), xml);
    }

    @Test
    void intervalDirectionResultAndPagingFilter() throws Exception {
        // HOUR contains the inbound answered calls 8 and 6 but no missed inbound call. YESTERDAY
        // contains only outbound call 5.
        assertEquals(List.of("8", "6"), ids(callList("bernd", "", "HOUR", "INBOUND ANSWERED", 0, 10)));
        assertEquals(List.of(), ids(callList("bernd", "", "HOUR", "INBOUND MISSED", 0, 10)));
        Map<String, Object> yesterday = callList("bernd", "", "YESTERDAY", "OUTBOUND ANSWERED", 0, 10);
        assertEquals(List.of("5"), ids(yesterday));
        assertTrue(((String) yesterday.get("callList")).contains("<callerName>Clara Wolf</callerName>"));
        // Offset 1 with limit 1 takes the second of 8 and 6, while totalListSize stays at 2.
        Map<String, Object> secondPage = callList("bernd", "", "ALL", "INBOUND ANSWERED", 1, 1);
        assertEquals(List.of("6"), ids(secondPage));
        assertEquals("2", secondPage.get("totalListSize"));
    }

    @Test
    void adminSeesAGroupHeIsNoAgentOfAsItsFirstMember() throws Exception {
        // As the test name says, admin anna, who is no agent of the group, sees the group's calls
        // as its first member would: call 6 for group 21, the same call login bernd has there.
        // Login clara instead gets her own call 7 for that group.
        assertEquals(List.of("4"), ids(callList("anna", "22", "ALL", "INBOUND MISSED", 0, 10)));
        assertEquals(List.of("6"), ids(callList("anna", "21", "ALL", "INBOUND ANSWERED", 0, 10)));
        assertEquals(List.of("7"), ids(callList("clara", "21", "ALL", "INBOUND ANSWERED", 0, 10)));
        // A user who asks for a group he has no calls in gets an empty list, not an error.
        assertEquals("0", callList("bernd", "22", "ALL", "INBOUND MISSED", 0, 10).get("totalListSize"));
    }

    @Test
    void agentIsUnbekanntWhereTheQueryFindsNone() throws Exception {
        String xml = (String) callList("bernd", "null", "ALL", "INBOUND MISSED", 0, 10).get("callList");
        assertTrue(xml.contains("<id>3</id>"), xml);
        // The missed inbound call 3 has no answering agent, so all three agent fields read
        // "Unbekannt", and its caller name is "---".
        assertTrue(xml.contains("<callerName>---</callerName><answeredAgentName>Unbekannt</answeredAgentName>"
                + "<answeredAgentNumberInternal>Unbekannt</answeredAgentNumberInternal>"
                + "<answeredAgentNumberExternal>Unbekannt</answeredAgentNumberExternal>"), xml);
    }
}
