/*
 * Builds one page of call-list entries for a user as XML, along with a total count. String inputs
 * are converted first, then the caller's account id and role decide whose calls are fetched. A
 * non-admin always gets their own account. An admin gets their own account or, when a specific
 * group is chosen and they are not its agent, that group's first member. A CallListFetcher set up
 * with the group, interval, direction and result filters returns the page, which is then
 * marshalled to XML.
 */
package de.o33.sfm.calllistmodule.module;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import de.o33.sfm.calllistmodule.CallListFetcher;
import de.o33.sfm.calllistmodule.model.CallDetailsDTO;
import de.o33.sfm.calllistmodule.model.CallListFetcherResult;
import de.o33.sfm.calllistmodule.model.Interval;
import de.o33.sfm.calllistmodule.model.Role;
import de.o33.sfm.calllistmodule.util.XmlParser;
import de.starface.integration.uci.java.v30.values.CallListEntryDirection;
import de.starface.integration.uci.java.v30.values.CallListEntryResult;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.persistence.connector.GroupHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;

@Function
public class GetExtendedCallList implements IBaseExecutable {
    @InputVar(label = "User login")
    public String userLogin;
    @InputVar
    public List<String> adminLogins = new ArrayList<>();
    @InputVar
    public String groupAccountId;

    /* Filters */
    @InputVar
    public String interval;
    @InputVar
    public String callDirection;
    @InputVar
    public String callResult;

    /* Paging */
    @InputVar
    public String countOffset;
    @InputVar
    public String countLimit;

    @OutputVar
    public String callList;
    @OutputVar
    public String totalListSize;

    private Log log;
    private IRuntimeEnvironment context;

    /**
     * Sentinel string for no group filter. verifyGroupId maps it to null, the same as a null or
     * empty id.
     */
    private static final String ALL_GROUPS_VALUE = "null";

    @Override
    public void execute(IRuntimeEnvironment context) {
        this.context = context;
        this.log = context.getLog();
        log.debug("GetExtendedCallList...");

        // Throws before any parsing when userLogin is null or empty, so nothing is fetched.
        Integer userAccountId = getAccountIdByLogin();
        Role role = Role.determineUserRole(adminLogins, userLogin);
        Interval intervalEnum = Interval.fromString(interval);
        CallListEntryDirection callListEntryDirection = CallListEntryDirection.valueOf(callDirection);
        CallListEntryResult callListEntryResult = CallListEntryResult.valueOf(callResult);
        // Paging values are parsed from strings, and non-numeric text throws NumberFormatException
        // out of execute.
        Integer countOffsetInteger = new Integer(countOffset);
        Integer countLimitInteger = new Integer(countLimit);

        CallListFetcher callListFetcher =
                new CallListFetcher(context, verifyGroupId(), intervalEnum, callListEntryDirection, callListEntryResult);

        // Only the admin branch can pick another account. For example, admin 10 with group 5
        // selected who is not an agent of group 5 fetches the first account listed for group 5.
        CallListFetcherResult result = Role.ROLE_ADMIN.equals(role)
                ? callListFetcher.fetch(
                getGroupUserForAdmin(userAccountId),
                countOffsetInteger,
                countLimitInteger)
                : callListFetcher.fetch(
                userAccountId,
                countOffsetInteger,
                countLimitInteger);

        log.debug("Fetched calls: " + result.getCallList().size());
        callList = parseXML(result.getCallList());
        // The total comes from the fetcher result, not from the size of the returned page.
        totalListSize = result.getTotalListSize().toString();
    }

    private Integer getAccountIdByLogin() {
        if (Strings.isNullOrEmpty(userLogin)) {
            final String message = "User Login is null or empty";
            log.error(message);
            throw new RuntimeException(message);
        }
        // Fills the helper function's input field and reads its output field after execute,
        // without going through the module runtime.
        GetAccountIdByLogin getAccountidByLogin = new GetAccountIdByLogin();
        getAccountidByLogin.userLogin = userLogin;
        getAccountidByLogin.execute(context);
        return getAccountidByLogin.userAccountId;
    }

    private String parseXML(Set<CallDetailsDTO> callDetails) {
        // A null or empty page yields an empty string instead of an XML document. A marshalling
        // error does the same after logging.
        if (callDetails == null || callDetails.isEmpty()) {
            return "";
        }
        try {
            return XmlParser.marshal(callDetails, CallDetailsDTO.class);
        } catch (JAXBException e) {
            log.error("An error has occurred during creation xml from " + callDetails, e);
            return "";
        }
    }

    private Integer getGroupUserForAdmin(Integer adminAccountId) {
        // Falls back to the admin's own account when no group filter is set or when the admin is
        // an agent of the group.
        return verifyGroupId() != null && !verifyAdminInGroup(adminAccountId) ? getGroupMember(adminAccountId) : adminAccountId;
    }

    private boolean verifyAdminInGroup(Integer userAccountId) {
        // Only reached after verifyGroupId returned non-null, so the id is neither empty nor the
        // sentinel. Non-numeric text still throws NumberFormatException.
        Integer groupAccountIdInt = new Integer(groupAccountId);
        GroupHandler groupHandler = context.provider().fetch(GroupHandler.class);
        return groupHandler.isGroupAgent(userAccountId, groupAccountIdInt);
    }

    private Integer getGroupMember(Integer adminAccountId) {
        Integer groupAccountIdInt = new Integer(groupAccountId);
        GroupHandler groupHandler = context.provider().fetch(GroupHandler.class);
        // When the group has no accounts, getFirst returns the admin's own id as the default.
        return Iterables.getFirst(groupHandler.getAccountsForGroup(groupAccountIdInt), adminAccountId);
    }

    private String verifyGroupId() {
        // For example, "" or "null" gives null, while "42" gives "42" unchanged.
        return !Strings.isNullOrEmpty(groupAccountId) && !Objects.equals(groupAccountId, ALL_GROUPS_VALUE) ? groupAccountId : null;
    }

}
