// Stand-in for the PBX's UCI library: one entry of a call list.
package de.starface.integration.uci.java.v30.types;

import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;

import java.util.Date;

public class CallListEntry {

    private String id;
    private String calledNumber;
    private String callerNumber;
    private CallListEntryDirection direction;
    private String callerJabberId;
    private String callPartnerAccountId;
    private String callDescription;
    private int duration;
    private Date startTime;
    private CallListEntryResult result;
    private String voicemailId;
    private String groupId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public CallListEntryDirection getDirection() {
        return direction;
    }

    public void setDirection(CallListEntryDirection direction) {
        this.direction = direction;
    }

    public String getCallerJabberId() {
        return callerJabberId;
    }

    public void setCallerJabberId(String callerJabberId) {
        this.callerJabberId = callerJabberId;
    }

    public void setCallPartnerAccountId(String callPartnerAccountId) {
        this.callPartnerAccountId = callPartnerAccountId;
    }

    public String getCallDescription() {
        return callDescription;
    }

    public void setCallDescription(String callDescription) {
        this.callDescription = callDescription;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public CallListEntryResult getResult() {
        return result;
    }

    public void setResult(CallListEntryResult result) {
        this.result = result;
    }

    public String getVoicemailId() {
        return voicemailId;
    }

    public void setVoicemailId(String voicemailId) {
        this.voicemailId = voicemailId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
