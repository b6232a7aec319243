/*
 * Stand-in server part: builds the game database the app downloads (dngame.db) from the SQL text
 * file stubs/server/dngame.sql, with tableVer set to the served resource version.
 */
package dnserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

final class GameDb {
	private static byte[] cached;
	private static int cachedVersion = -1;

	static synchronized byte[] bytes(int version) throws Exception {
		if (cached != null && cachedVersion == version) return cached;
		File db = File.createTempFile("dngame", ".db");
		db.delete();
		String sql = new String(Files.readAllBytes(new File(StandInServer.baseDir(), "dngame.sql").toPath()), StandardCharsets.UTF_8);
		Class.forName("org.sqlite.JDBC");
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
			try (Statement st = conn.createStatement()) {
				for (String part : sql.split(";\\s*\\n")) {
					if (!part.trim().isEmpty()) st.executeUpdate(part);
				}
			}
			try (PreparedStatement ps = conn.prepareStatement("INSERT INTO tableVer (version) VALUES (?)")) {
				ps.setInt(1, version);
				ps.executeUpdate();
			}
		}
		cached = Files.readAllBytes(db.toPath());
		cachedVersion = version;
		db.delete();
		return cached;
	}
}
