/*
 * Checks a login and password against the account table and reports the outcome in loginStatus as
 * a status name. A match gives an admin or user role, no match gives FORBIDDEN, and a failing
 * query gives INTERNAL_SERVER_ERROR. The query only matches accounts of type 1 whose login and
 * password equal the inputs. After a successful match, the role comes from comparing the login
 * with the configured admin logins.
 */
package de.o33.sfm.calllistmodule.module;

import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;

@Function
public class CheckCredentials implements IBaseExecutable {
    /**
     * Returns one boolean column named rs that is true only when exactly one row matches, so both
     * zero and several matches are refused.
     */
    private static final String SQL_QUERY = "SELECT COUNT(acc.login) = 1 AS rs FROM account AS acc " +
            "WHERE acc.accounttypeid = 1 AND acc.login = ? AND acc.password = ?;";
    @InputVar(label = "User login", type = VariableType.STRING)
    public String login;
    @InputVar(type = VariableType.STRING)
    public String passwd;
    @InputVar
    public List<String> adminLogins = new ArrayList<>();
    @OutputVar(type = VariableType.STRING)
    public String loginStatus;

    private IRuntimeEnvironment context;
    private Log log;

    @Override
    public void execute(IRuntimeEnvironment context) {
        this.context = context;
        this.log = context.getLog();

        DataSource ds = context.provider().fetch(StarfaceDataSource.class);

        try (Connection connection = ds.getConnection();
             PreparedStatement stmt = connection.prepareStatement(SQL_QUERY)) {
            stmt.setString(1, login);
            stmt.setString(2, passwd);
            ResultSet rs = stmt.executeQuery();
            // An empty result set and a false rs value both fall through to FORBIDDEN.
            if (rs.next() && rs.getBoolean("rs")) {
                loginStatus = determineUserRole().toString();
                log.debug("User " + login + " is successfully login as " + loginStatus);
            } else {
                loginStatus = LoginStatus.FORBIDDEN.name();
                log.debug("User login " + login + " is forbidden");
            }
        } catch (SQLException sqlException) {
            log.error("Sql query exception. For login: " + login, sqlException);
            loginStatus = LoginStatus.INTERNAL_SERVER_ERROR.toString();
        }
    }

    /**
     * Mirrors Role.determineUserRole but yields LoginStatus values, so the role name and the error
     * states share one output variable.
     */
    private LoginStatus determineUserRole() {
        return adminLogins.stream().anyMatch(adminLogin -> adminLogin.equals(login)) ? LoginStatus.ROLE_ADMIN : LoginStatus.ROLE_USER;
    }

    /**
     * Each value reaches loginStatus as its name. The first two names match the Role constants.
     */
    public enum LoginStatus {
        ROLE_ADMIN,
        ROLE_USER,
        FORBIDDEN,
        INTERNAL_SERVER_ERROR
    }
}
