// Stand-in for the PBX's call record bean: one row of cdrsummary.
package de.vertico.starface.persistence.connector.cdr;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CallInfo {

    private final int cdrId;
    private final String src;
    private final String dst;
    private final String clidName;
    private final long calldate;
    private final int duration;
    private final boolean incoming;
    private final boolean answered;
    private final int callfrom;
    private final int callto;
    private final int voicemailId;
    private final boolean groupcall;
    private final boolean pstnPrefixRequested;

    public CallInfo(ResultSet row) throws SQLException {
        cdrId = row.getInt("id");
        src = row.getString("src");
        dst = row.getString("dst");
        clidName = row.getString("clidname");
        calldate = row.getTimestamp("calldate").getTime();
        duration = row.getInt("duration");
        incoming = row.getBoolean("incoming");
        answered = row.getBoolean("answered");
        callfrom = row.getInt("callfrom");
        callto = row.getInt("callto");
        voicemailId = row.getInt("voicemailid");
        groupcall = row.getBoolean("groupcall");
        pstnPrefixRequested = row.getBoolean("pstnprefixrequested");
    }

    public int getCdrId() {
        return cdrId;
    }

    public String getSrc() {
        return src;
    }

    public String getDst() {
        return dst;
    }

    public String getClidName() {
        return clidName;
    }

    public long getCalldate() {
        return calldate;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isAnswered() {
        return answered;
    }

    public int getCallfrom() {
        return callfrom;
    }

    public int getCallto() {
        return callto;
    }

    public int getVoicemailId() {
        return voicemailId;
    }

    public boolean isGroupcall() {
        return groupcall;
    }

    public boolean isPstnPrefixRequested() {
        return pstnPrefixRequested;
    }
}
