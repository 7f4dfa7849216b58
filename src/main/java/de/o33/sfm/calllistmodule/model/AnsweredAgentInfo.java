/*
 * Read-only holder for one call record's answering agent as built by DBHandler: the record id plus
 * name, internal number and external number, which DBHandler fills with "Unbekannt" rather than
 * null when a value is missing.
 */
package de.o33.sfm.calllistmodule.model;

public class AnsweredAgentInfo {
    private Long callId;
    private String answeredAgentName;
    private String answeredAgentNumberInternal;
    private String answeredAgentNumberExternal;

    /**
     * Takes a primitive long, so passing a null Long fails with NullPointerException on unboxing.
     */
    public AnsweredAgentInfo(long callId, String answeredAgentName, String answeredAgentNumberInternal, String answeredAgentNumberExternal) {
        this.callId = callId;
        this.answeredAgentName = answeredAgentName;
        this.answeredAgentNumberInternal = answeredAgentNumberInternal;
        this.answeredAgentNumberExternal = answeredAgentNumberExternal;
    }

    public Long getCallId() {
        return callId;
    }

    public String getAnsweredAgentName() {
        return answeredAgentName;
    }

    public String getAnsweredAgentNumberInternal() {
        return answeredAgentNumberInternal;
    }

    public String getAnsweredAgentNumberExternal() {
        return answeredAgentNumberExternal;
    }
}
