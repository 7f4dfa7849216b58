/*
 * Describes one call for output as an XML "item" element and for Java serialization, combining a
 * call-list entry from the telephony integration with the answering-agent details from
 * AnsweredAgentInfo. makeFromCallListEntry is the usual way in: it copies values into
 * CallDetailsBuilder, whose build passes them all to the full constructor. That constructor turns
 * the direction and result enums into capitalised strings through formatCase. Identity is the id
 * alone, so a set of these objects holds one entry per id, and the start time goes through
 * ZonedDateTimeAdapter when marshalled.
 */
package de.o33.sfm.calllistmodule.model;

import de.o33.sfm.calllistmodule.util.DateConverter;
import de.o33.sfm.calllistmodule.util.xml.ZonedDateTimeAdapter;
import de.starface.integration.uci.java.v30.types.CallListEntry;
import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * With field access, JAXB reads and writes the private fields directly. Unmarshalling therefore
 * bypasses the setters, including the enum-taking ones, and callDirection and callResult arrive as
 * plain strings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "item")
public class CallDetailsDTO implements Serializable {

    /**
     * Sole basis of equals and hashCode. makeFromCallListEntry fills it with the call record id
     * from AnsweredAgentInfo, not with a value from the call-list entry.
     */
    @XmlElement
    private Long id;

    @XmlElement
    private String groupId;

    /**
     * Group taken from the call-list entry, as opposed to groupId, which makeFromCallListEntry
     * takes from its caller.
     */
    @XmlElement
    private String answeredGroupId;


    @XmlElement
    private String calledNumber;

    @XmlElement
    private String callerNumber;

    @XmlElement
    private String callerName;

    @XmlElement
    private String answeredAgentName;

    @XmlElement
    private String answeredAgentNumberInternal;

    @XmlElement
    private String answeredAgentNumberExternal;

    /**
     * Marshalled through ZonedDateTimeAdapter because JAXB has no built-in mapping for
     * ZonedDateTime.
     */
    @XmlElement
    @XmlJavaTypeAdapter(value = ZonedDateTimeAdapter.class)
    private ZonedDateTime startTime;

    @XmlElement
    private Integer duration;

    /**
     * Stored as the formatted enum name rather than the enum, so that text is what appears in the
     * XML.
     */
    @XmlElement
    private String callDirection;

    @XmlElement
    private String callResult;

    public CallDetailsDTO() {
    }

    /**
     * Both enum arguments must be non-null because their name() is called here. A builder left
     * without a direction or a result fails with NullPointerException.
     */
    public CallDetailsDTO(Long id,
                          String groupId,
                          String answeredGroupId,
                          String calledNumber,
                          String callerNumber,
                          String callerName,
                          String answeredAgentName,
                          String answeredAgentNumberInternal,
                          String answeredAgentNumberExternal,
                          ZonedDateTime startTime,
                          Integer duration,
                          CallListEntryDirection callDirection,
                          CallListEntryResult callResult) {
        this.id = id;
        this.groupId = groupId;
        this.answeredGroupId = answeredGroupId;
        this.calledNumber = calledNumber;
        this.callerNumber = callerNumber;
        this.callerName = callerName;
        this.answeredAgentName = answeredAgentName;
        this.answeredAgentNumberInternal = answeredAgentNumberInternal;
        this.answeredAgentNumberExternal = answeredAgentNumberExternal;
        this.startTime = startTime;
        this.duration = duration;
        // Example: INBOUND becomes "Inbound".
        this.callDirection = formatCase(callDirection.name());
        this.callResult = formatCase(callResult.name());
    }

    /**
     * The caller's groupId becomes groupId, while the entry's own group id becomes
     * answeredGroupId. The entry's call description is used as the caller name, and the start time
     * is converted by DateConverter. answeredCall must not be null, and the entry's direction and
     * result must be set, or the constructor throws.
     */
    public static CallDetailsDTO makeFromCallListEntry(String groupId, AnsweredAgentInfo answeredCall, CallListEntry callListEntry) {
        return new CallDetailsDTO.CallDetailsBuilder()
                .setId(answeredCall.getCallId())
                .setGroupId(groupId)
                .setAnsweredGroupId(callListEntry.getGroupId())
                .setCalledNumber(callListEntry.getCalledNumber())
                .setCallerNumber(callListEntry.getCallerNumber())
                .setCallerName(callListEntry.getCallDescription())
                .setAnsweredAgentName(answeredCall.getAnsweredAgentName())
                .setAnsweredAgentNumberInternal(answeredCall.getAnsweredAgentNumberInternal())
                .setAnsweredAgentNumberExternal(answeredCall.getAnsweredAgentNumberExternal())
                .setStartTime(DateConverter.dateToZonedDateTime(callListEntry.getStartTime()))
                .setDuration(callListEntry.getDuration())
                .setCallDirection(callListEntry.getDirection())
                .setCallResult(callListEntry.getResult())
                .build();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAnsweredGroupId() {
        return answeredGroupId;
    }

    public void setAnsweredGroupId(String answeredGroupId) {
        this.answeredGroupId = answeredGroupId;
    }

    public String getCalledNumber() {
        return calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getAnsweredAgentName() {
        return answeredAgentName;
    }

    public void setAnsweredAgentName(String answeredAgentName) {
        this.answeredAgentName = answeredAgentName;
    }

    public String getAnsweredAgentNumberInternal() {
        return answeredAgentNumberInternal;
    }

    public void setAnsweredAgentNumberInternal(String answeredAgentNumberInternal) {
        this.answeredAgentNumberInternal = answeredAgentNumberInternal;
    }

    public String getAnsweredAgentNumberExternal() {
        return answeredAgentNumberExternal;
    }

    public void setAnsweredAgentNumberExternal(String answeredAgentNumberExternal) {
        this.answeredAgentNumberExternal = answeredAgentNumberExternal;
    }

    public ZonedDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(ZonedDateTime startTime) {
        this.startTime = startTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getCallDirection() {
        return callDirection;
    }

    /**
     * Accepts the enum but stores the formatted name, so getCallDirection returns a string such as
     * "Inbound", not the enum.
     */
    public void setCallDirection(CallListEntryDirection callDirection) {
        this.callDirection = formatCase(callDirection.name());
    }

    public String getCallResult() {
        return callResult;
    }

    /**
     * Same conversion as setCallDirection, so a null result throws NullPointerException.
     */
    public void setCallResult(CallListEntryResult callResult) {
        this.callResult = formatCase(callResult.name());
    }

    /**
     * Compares only id and ignores every other field. Two DTOs with null ids count as equal, so a
     * set keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CallDetailsDTO that = (CallDetailsDTO) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to stay consistent with equals, and Objects.hash gives a fixed value
        // for a null id.
        return Objects.hash(id);
    }

    /**
     * Upper-cases the first character, lower-cases the rest and keeps underscores, so "ABC_DEF"
     * becomes "Abc_def". An empty string would throw StringIndexOutOfBoundsException, but enum
     * names are never empty.
     */
    private String formatCase(String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
    }

    /**
     * Mutable builder with one setter per constructor argument, each returning the builder for
     * chaining. Fields that are never set stay null and build passes them on as null.
     */
    public static class CallDetailsBuilder {
        private Long id;
        private String groupId;
        private String answeredGroupId;
        private String calledNumber;
        private String callerNumber;
        private String callerName;
        private String answeredAgentName;
        private String answeredAgentNumberInternal;
        private String answeredAgentNumberExternal;
        private ZonedDateTime startTime;
        private Integer duration;
        private CallListEntryDirection callDirection;
        private CallListEntryResult callResult;

        public CallDetailsBuilder() {
        }

        public CallDetailsBuilder setId(Long id) {
            this.id = id;
            return this;
        }

        public CallDetailsBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public CallDetailsBuilder setCalledNumber(String calledNumber) {
            this.calledNumber = calledNumber;
            return this;
        }

        public CallDetailsBuilder setCallerNumber(String callerNumber) {
            this.callerNumber = callerNumber;
            return this;
        }

        public CallDetailsBuilder setCallerName(String callerName) {
            this.callerName = callerName;
            return this;
        }

        public CallDetailsBuilder setAnsweredAgentName(String answeredAgentName) {
            this.answeredAgentName = answeredAgentName;
            return this;
        }

        public CallDetailsBuilder setAnsweredAgentNumberInternal(String answeredAgentNumberInternal) {
            this.answeredAgentNumberInternal = answeredAgentNumberInternal;
            return this;
        }

        public CallDetailsBuilder setAnsweredAgentNumberExternal(String answeredAgentNumberExternal) {
            this.answeredAgentNumberExternal = answeredAgentNumberExternal;
            return this;
        }

        public CallDetailsBuilder setStartTime(ZonedDateTime startTime) {
            this.startTime = startTime;
            return this;
        }

        public CallDetailsBuilder setDuration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public CallDetailsBuilder setCallDirection(CallListEntryDirection callDirection) {
            this.callDirection = callDirection;
            return this;
        }

        public CallDetailsBuilder setCallResult(CallListEntryResult callResult) {
            this.callResult = callResult;
            return this;
        }

        /**
         * The parameter is named groupId, but it fills answeredGroupId, not the builder's groupId
         * field.
         */
        public CallDetailsBuilder setAnsweredGroupId(String groupId) {
            this.answeredGroupId = groupId;
            return this;
        }

        /**
         * Creates a new DTO from the current builder values on each call, so one builder can
         * produce several instances. callDirection and callResult must have been set first.
         */
        public CallDetailsDTO build() {
            return new CallDetailsDTO(id,
                    groupId,
                    answeredGroupId,
                    calledNumber,
                    callerNumber,
                    callerName,
                    answeredAgentName,
                    answeredAgentNumberInternal,
                    answeredAgentNumberExternal,
                    startTime,
                    duration,
                    callDirection,
                    callResult);
        }

    }
}
