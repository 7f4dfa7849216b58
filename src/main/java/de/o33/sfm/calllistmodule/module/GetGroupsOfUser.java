/*
 * Returns as XML the groups a user can choose from: every group for an admin login, otherwise the
 * groups tied to the user's person record. The login is resolved to an account id and then to a
 * person id. The resulting group beans are reduced to DTOs holding the group account id and
 * description before marshalling. Both handlers are fetched into fields at the start of execute,
 * and the helper methods rely on them afterwards.
 */
package de.o33.sfm.calllistmodule.module;

import com.google.common.base.Strings;

import de.o33.sfm.calllistmodule.model.GroupDTO;
import de.o33.sfm.calllistmodule.model.Role;
import de.o33.sfm.calllistmodule.util.XmlParser;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.persistence.connector.GroupHandler;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;
import de.vertico.starface.persistence.databean.core.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

@Function(
        description = "Returns a list of groups a user belongs to",
        name = "GetGroupsOfUser")
public class GetGroupsOfUser implements IBaseExecutable {
    @InputVar(label = "User login")
    public String userLogin;
    @InputVar
    public List<String> adminLogins = new ArrayList<>();
    @OutputVar
    public String groups;

    private PersonAndAccountHandler personAndAccountHandler;
    private GroupHandler groupHandler;

    @Override
    public void execute(IRuntimeEnvironment context) {
        personAndAccountHandler = context.provider().fetch(PersonAndAccountHandler.class);
        groupHandler = context.provider().fetch(GroupHandler.class);

        // A null or empty login is only logged and the method returns, leaving groups unset.
        if (Strings.isNullOrEmpty(userLogin)) {
            context.getLog().error("userLogin is " + userLogin);
            return;
        }

        Integer accountId = personAndAccountHandler.getAccountidByLogin(userLogin);
        Role role = Role.determineUserRole(adminLogins, userLogin);

        // Admins get the full group list whatever their own memberships are. Other users get only
        // the groups of their person.
        List<GroupDTO> groupList = Role.ROLE_ADMIN.equals(role)
                ? groupsToDTO(groupHandler.getGroups())
                : groupsToDTO(getQueueGroupsforUser(accountId));
        context.getLog().debug("Fetched groups: " + groupList.size());

        try {
            // On marshalling failure groups becomes an empty string, so it is set whenever execute
            // gets past the login check.
            groups = XmlParser.marshal(groupList, GroupDTO.class);
        } catch (JAXBException e) {
            groups = "";
            context.getLog().error(
                    "An error has occurred during creation xml from "
                            + groupList, e);
        }
    }


    private List<Group> getQueueGroupsforUser(int accountId) {
        int personId = personAndAccountHandler.getPersonidForAccountIdCached(accountId);
        // A person id of zero or less is taken as no person and yields an empty list without
        // querying groups.
        return personId > 0 ? groupHandler.getGroupsForPersonId(personId) : Collections.emptyList();
    }

    private List<GroupDTO> groupsToDTO(List<Group> groups) {
        // Each group's int account id is widened to long for the DTO, and the handler's order is
        // kept.
        return groups.stream()
                .map(group -> new GroupDTO((long) group.getAccountId(), group.getDescription()))
                .collect(Collectors.toList());
    }
}
