// Stand-in for the PBX's group bean: a group is an account, and its name is the description.
package de.vertico.starface.persistence.databean.core;

public class Group {

    private final int accountId;
    private final String description;

    public Group(int accountId, String description) {
        this.accountId = accountId;
        this.description = description;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getDescription() {
        return description;
    }
}
