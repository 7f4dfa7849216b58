// Stand-in for the PBX's data source: the stand-in's PostgreSQL database.
package de.vertico.starface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * Configured from the system properties pbx.db.url, pbx.db.user and pbx.db.password. query and
 * update serve the stand-in's handlers.
 */
public class StarfaceDataSource extends PGSimpleDataSource {

    /** Reads the current row of a result set. */
    public interface RowMapper<T> {
        T map(ResultSet resultSet) throws SQLException;
    }

    public StarfaceDataSource() {
        setURL(System.getProperty("pbx.db.url", "jdbc:postgresql://localhost:5432/pbx"));
        setUser(System.getProperty("pbx.db.user", "pbx"));
        setPassword(System.getProperty("pbx.db.password", "pbx"));
    }

    public <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
        try (Connection connection = getConnection();
             PreparedStatement statement = prepare(connection, sql, params);
             ResultSet resultSet = statement.executeQuery()) {
            List<T> rows = new ArrayList<>();
            while (resultSet.next()) {
                rows.add(mapper.map(resultSet));
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public int update(String sql, Object... params) {
        try (Connection connection = getConnection();
             PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            Object param = params[i] instanceof Date ? new Timestamp(((Date) params[i]).getTime()) : params[i];
            statement.setObject(i + 1, param);
        }
        return statement;
    }
}
