package de.o33.sfm.calllistmodule;

import de.vertico.starface.StarfaceDataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

/**
 * The database that stubs/start-db.sh started: loads the stand-in's schema and sample data afresh
 * and runs a test's own SQL.
 */
public final class PbxDatabase {

    private PbxDatabase() {
    }

    public static void reset() throws Exception {
        // Both scripts run as one statement, with the schema first, so the sample rows go into
        // freshly created tables.
        execute(Files.readString(Path.of("stubs/pbx-schema.sql")) + Files.readString(Path.of("stubs/pbx-sample.sql")));
    }

    public static void execute(String sql) throws Exception {
        // Each call opens and closes its own connection.
        try (Connection connection = new StarfaceDataSource().getConnection();
             Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }
}
