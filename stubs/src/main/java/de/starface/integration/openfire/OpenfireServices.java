// Stand-in for the PBX's XMPP integration: the jabber id is login@ the setting pbx.xmppDomain.
package de.starface.integration.openfire;

import de.vertico.starface.StarfaceDataSource;

import java.util.List;

public class OpenfireServices {

    private final StarfaceDataSource dataSource;

    public OpenfireServices(StarfaceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** Null when the account is unknown. */
    public String getJidForAccountId(int accountId) {
        List<String> logins = dataSource.query("SELECT login FROM account WHERE id = ?", rs -> rs.getString(1), accountId);
        return logins.isEmpty() ? null : logins.get(0) + "@" + System.getProperty("pbx.xmppDomain", "localhost");
    }
}
