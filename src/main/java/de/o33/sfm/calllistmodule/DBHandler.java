/*
 * Resolves which agent answered a call, given the id of a call record, by querying the telephony
 * database and caching the answer per record id. getAnsweredAgentInfo is the only public entry
 * point. On a miss it makes the Guava LoadingCache call fromDB, which runs one prepared query and
 * reads the first row through three column helpers that each replace blank values with
 * "Unbekannt". The cache is the only shared state and is filled on demand, so the first lookup per
 * id costs a database round trip.
 */
package de.o33.sfm.calllistmodule;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import de.o33.sfm.calllistmodule.model.AnsweredAgentInfo;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public class DBHandler {
    /**
     * Finds the callid of the cdrsummary row whose id is the parameter, then every row of that
     * call with callresultcausedby set, joined to that account's name, primary number and number
     * block. All joins are outer, so a missing phone number or number block only leaves those
     * columns NULL. Under standard SQL concatenation a NULL part makes the whole external_number
     * or agent_name NULL.
     */
    private static final String SELECT_ANSWERED_AGENT_INFO = "SELECT DISTINCT " +
            "  nb.exitcode || nb.countrycode || nb.localareacode || t.extention as external_number, " +
            "  va.number                                                        as internal_number, " +
            "  va.firstname || ' ' || va.familyname                             as agent_name " +
            "FROM account a " +
            "  LEFT OUTER JOIN v_accountswithprimaryphonenumber AS va ON va.accountid = a.id " +
            "  LEFT OUTER JOIN cdrsummary as cs ON cs.callresultcausedby = a.id " +
            "  LEFT OUTER JOIN telephonenumber AS t ON a.primarytelephonenumberid2 = t.id " +
            "  LEFT OUTER JOIN numberblocks AS nb ON t.numberblockid = nb.id " +
            "WHERE cs.callid = (SELECT cs.callid " +
            "                   FROM cdrsummary AS cs " +
            "                   WHERE cs.id = ?) " +
            "      AND cs.callresultcausedby NOTNULL " +
            "      AND cs.callresultcausedby = a.id";

    private final Log log;
    private final DataSource dataSource;
    private final LoadingCache<Long, AnsweredAgentInfo> cache;

    public DBHandler(IRuntimeEnvironment context) {
        log = context.getLog();

        dataSource = context.provider().fetch(StarfaceDataSource.class);

        // Holds at most 5000 records and drops each entry 10 minutes after it was loaded, so
        // changed agent names or numbers show up in results within that time.
        cache = CacheBuilder.newBuilder()
                .maximumSize(5000)
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .build(
                        new CacheLoader<Long, AnsweredAgentInfo>() {
                            @Override
                            public AnsweredAgentInfo load(Long key) {
                                // fromDB never returns null, which a Guava loader must not do. Its
                                // "Unbekannt" fallback after a SQL error is cached for the same 10
                                // minutes as a real result.
                                return fromDB(key);
                            }
                        });
    }

    /**
     * Returns the answered agent info for the call record, loaded from DB and cached.
     * Returns null if loading fails.
     */
    public AnsweredAgentInfo getAnsweredAgentInfo(Long callRecordId) {
        try {
            // Loads on a miss, and concurrent misses for one key wait for a single load. A null id
            // is rejected by the cache with a NullPointerException before it can reach the query.
            return cache.get(callRecordId);
        } catch (ExecutionException e) {
            log.error("ExecutionException has occurred during fetching answered agent name for call record " + callRecordId, e);
            return null;
        }
    }

    private AnsweredAgentInfo fromDB(Long callRecordId) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement(SELECT_ANSWERED_AGENT_INFO)) {
            statement.setLong(1, callRecordId);

            try (ResultSet rs = statement.executeQuery()) {
                // Only the first row is read, and the query has no ORDER BY, so when several
                // agents touched the call the database decides which one is reported. With no row
                // at all, control falls through to the fallback below.
                if (rs.next()) {
                    String answeredAgentName = getAgentName(rs);
                    String answeredAgentNumberInternal = getInternalNumber(rs);
                    String answeredAgentNumberExternal = getExternalNumber(rs);

                    return new AnsweredAgentInfo(callRecordId,
                            answeredAgentName,
                            answeredAgentNumberInternal,
                            answeredAgentNumberExternal);
                }
            }

        } catch (SQLException e) {
            log.error("SQLException has occurred during fetching answered agent name for call record " + callRecordId, e);
        }
        return new AnsweredAgentInfo(callRecordId, "Unbekannt", "Unbekannt", "Unbekannt");
    }

    private String getAgentName(ResultSet resultSet) throws SQLException {
        String fetchedAgentName = resultSet.getString("agent_name");
        return StringUtils.isNotBlank(fetchedAgentName) ? fetchedAgentName : "Unbekannt";
    }

    private String getInternalNumber(ResultSet resultSet) throws SQLException {
        String fetchedAgentNumberInternal = resultSet.getString("internal_number");
        return StringUtils.isNotBlank(fetchedAgentNumberInternal) ? fetchedAgentNumberInternal : "Unbekannt";
    }

    private String getExternalNumber(ResultSet resultSet) throws SQLException {
        String fetchedAgentNumberExternal = resultSet.getString("external_number");
        return StringUtils.isNotBlank(fetchedAgentNumberExternal) ? fetchedAgentNumberExternal : "Unbekannt";
    }

}
