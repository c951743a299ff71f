/*
 * Builds an old installation on disk in the layout of a 6.0 or 5.0.2 release, then runs an upgrade
 * from it silently or through the console. The tests check what is carried into the new MQ6.1
 * home: configUpgrade.properties, db.ini, setenv extensions, logs, database files and the old path
 * recorded in bradetec.properties. The console test goes back from the upgrade panels to pick a
 * different source, and it checks that the new source's values replace the first source's.
 */
package installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradetec.message.install.ismp.Statics;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The upgrade install, from an old installation that the test writes as a user's would be. */
public class UpgradeInstallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parent directories are created first, so nested paths such as "bin/setenv" can be written
     * into a new folder.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * A 6.0 installation (tag "60") or a 5.0.2 one ("502") with a broker, its logs and database; the
     * 6.0 one keeps them in their default places, which its db.ini does not name.
     */
    private File oldInstallation(String name, String tag, String domain) throws Exception {
        File old = tmp.newFolder(name);
        // The id joins the product name and the tag, for example NAME.60, and env is the
        // upper-case name used as the prefix of environment variables.
        String id = Statics.PRODUCT_NAME + "." + tag, env = Statics.PRODUCT_NAME.toUpperCase();
        write(new File(old, "product.properties"), id + ".name=" + Statics.PRODUCT_NAME + "\n" + id
            + ".container.installed=TRUE\n" + id + ".broker.installed=TRUE\n");
        // The 6.0 layout points the database class straight at pse.jar, while the 5.0.2 layout
        // goes through CLOUDSCAPE_DBCLASS.
        write(new File(old, "bin/setenv"), tag.equals("60") ? env + "_DBCLASS=\"$" + env + "_LIB/pse.jar\"\n"
            : env + "_DBCLASS=\"$CLOUDSCAPE_DBCLASS\"\nCLOUDSCAPE_DBCLASS=\"$" + env + "_LIB/defdb_server.jar\"\n");
        write(new File(old, "bin/setenv_ext.sh"), "EXTRA=1\n");
        // Only the 5.0.2 db.ini names LOG_PATH and MQSTORE_DB_CONNECT, so a 6.0 upgrade has to
        // find its logs and store in their default places.
        write(new File(old, "db.ini"), "BROKER_NAME=OldBroker\nDEFAULT_SOCKET_TYPE=tcp\nPORT=2599\n"
            + "JDBC_DRIVER=com.ibm.db2j.jdbc.DB2jDriver\n"
            + (tag.equals("60") ? "" : "LOG_PATH=" + old + "/log\nMQSTORE_DB_CONNECT=" + old + "/store\n"));
        write(new File(old, "log/recovery.log"), "log\n");
        // The database data goes under Statics.DATABASE_DIR for 6.0 and under "store" for 5.0.2,
        // which matches MQSTORE_DB_CONNECT above.
        write(new File(old, (tag.equals("60") ? Statics.DATABASE_DIR : "store") + "/data"), "data\n");
        write(new File(old, "db/DefaultDB_jdbc.cfg"), "cfg\n");
        // The domain is part of both the domain entry and the ssl URL, so the console test can
        // tell the two sources apart by either one.
        write(new File(old, "config/replace.properties"), "@DOMAIN_NAME@=" + domain + "\n@CONTAINER_NAME@=OldContainer\n"
            + "@MANAGEMENT_CONNECTION_URL@=ssl://" + domain + ":2506\n");
        write(new File(old, "ds.xml"), "<ds/>\n");
        return old;
    }

    /** The silent upgrade from the old installation, with more setup.ini lines and options. */
    private Launch silentUpgrade(File old, String setupIni, String... options) throws Exception {
        // Each upgrade sets UPGRADE_FLAG and points UPGRADE_SOURCE_DIRECTORY at the old
        // installation before the test's own lines.
        return Launch.silent(tmp.getRoot(), "installer.BehindLicenceCheck", "I_HAVE_READ_THE_LICENSE_AGREEMENT=TRUE\n"
            + "UPGRADE_FLAG=true\nUPGRADE_SOURCE_DIRECTORY=" + old + "\n" + setupIni, options);
    }

    @Test
    public void silentUpgradeCarriesTheOldInstallationOver() throws Exception {
        File old = oldInstallation("old", "60", "OldDomain");
        Launch run = silentUpgrade(old, "INSTALL_CONTAINER=TRUE\nINSTALL_BROKER=TRUE\n");
        assertEquals(run.out, 0, run.exit);
        File home = new File(tmp.getRoot(), "target/MQ6.1");
        String upgrade = read(new File(home, "config/configUpgrade.properties"));
        assertTrue(upgrade.contains("upgrade.config.source=" + old));
        assertTrue(upgrade.contains("upgrade.local.ds.xml.original=" + old + "/ds.xml"));
        assertTrue(upgrade.contains("upgrade.config.container=/Containers/OldContainer"));
        // db.ini is expected to be copied byte for byte.
        assertEquals(read(new File(old, "db.ini")), read(new File(home, "db.ini")));
        assertTrue(new File(home, "bin/setenv_ext.sh").exists());
        assertTrue(new File(home, "log/recovery.log").exists());
        assertTrue(new File(home, Statics.DATABASE_DIR + "/data").exists());
        assertTrue(read(new File(tmp.getRoot(), "target/bradetec.properties"))
            .contains("sonic.mq.6.1.oldInstallPath=" + old));
        assertTrue(read(new File(home, "silent.log")).contains("Upgrade process completed successfully."));
    }

    @Test
    public void silentUpgradeGoesOnWhenNoConfigurationIsListed() throws Exception {
        File old = oldInstallation("old", "60", "OldDomain");
        // Setting the container property to an empty value leaves no configuration listed, and the
        // upgrade must still succeed.
        Launch run = silentUpgrade(old, "INSTALL_CONTAINER=TRUE\nINSTALL_BROKER=TRUE\n",
            "-W", "configUpgradePanel.container=");
        assertEquals(run.out, 0, run.exit);
        assertTrue(read(new File(tmp.getRoot(), "target/MQ6.1/silent.log")).contains("Upgrade process completed successfully."));
    }

    @Test
    public void silentUpgradeOfAnInstalledReleaseLogsThatNoFeatureIsSelected() throws Exception {
        // A product.properties with the .61 id marks the release as already installed at the
        // target, and no INSTALL_ lines are given.
        File old = oldInstallation("old", "60", "OldDomain");
        write(new File(tmp.getRoot(), "target/MQ6.1/product.properties"),
            Statics.PRODUCT_NAME + ".61.name=" + Statics.PRODUCT_NAME + "\n");
        Launch run = silentUpgrade(old, "");
        assertEquals(run.out, 0, run.exit);
        assertTrue(read(new File(tmp.getRoot(), "target/MQ6.1/silent.log")).contains("No features have been selected."));
    }

    @Test
    public void consoleUpgradeAsksTheUpgradePanelsAndTakesTheValuesOfAChangedSource() throws Exception {
        File first = oldInstallation("first", "502", "FirstDomain");
        File second = oldInstallation("second", "502", "SecondDomain");
        // This block is used twice, so the second pass also types first + "/db" as the working
        // directory, after "/tmp" is refused.
        String[] toManagement = {
            "", "", "", "",                              // configuration upgrade
            "", "", "/tmp", "", first + "/db", "",       // database upgrade: working directory asked again
            "", "", "", ""};                             // recovery logs
        // Each "2" answers a navigation prompt to step back one panel, and the empty lines go
        // through the prompts in between until the destination is reached.
        String[] back = {"2", "", "", "", "2", "", "", "", "2", "", "", "", "2"}; // back to the destination
        String[] rest = {
            "", "", "", "", "", "", "",                  // management connection
            new File("example/jvm").getAbsolutePath(), "",
            "", "", "0", "",                             // broker
            "", "", "",                                  // summary
            "0", ""};                                    // post-install summary
        // The sequence is: the start answers, the first source with destination a and "Yes" to
        // create it, the upgrade panels, six more answers, the way back, the second source with
        // destination b, the upgrade panels again, and then the rest.
        String[] lines = concat(new String[] {"2", "0", "", first.getPath(), tmp.getRoot() + "/a", "", "Yes"},
            toManagement, new String[] {"", "", "", "", "", ""}, back,
            new String[] {second.getPath(), tmp.getRoot() + "/b", "", "Yes"}, toManagement, rest);
        Launch run = Launch.run(String.join("\n", lines) + "\n",
            Arrays.asList("-Dinstaller.registry=" + new File(tmp.getRoot(), "registry")), "installer.BehindLicenceCheck",
            "-console");
        assertTrue(run.out, run.out.contains("Working directory does not contain any database configuration files."));
        assertTrue(run.out.contains("Domain [FirstDomain]"));
        assertTrue(run.out.contains("Domain [SecondDomain]"));
        assertEquals(run.out, 0, run.exit);
        String upgrade = read(new File(tmp.getRoot(), "b/MQ6.1/config/configUpgrade.properties"));
        assertTrue(upgrade.contains("upgrade.config.source=" + second));
        // The working directory comes from the answers typed in the second pass, while the domain
        // and URL below come from the second source's replace.properties.
        assertTrue(upgrade.contains("upgrade.db.working.dir=" + first + "/db"));
        assertTrue(upgrade.contains("upgrade.remote.domain=SecondDomain"));
        assertTrue(upgrade, upgrade.contains("upgrade.remote.url=ssl://SecondDomain:2506"));
    }

    /**
     * Each part is appended by copying into a longer array, so for example parts of 7 and 14 give
     * 21 entries in order.
     */
    private static String[] concat(String[]... parts) {
        String[] all = new String[0];
        for (String[] part : parts) {
            String[] longer = Arrays.copyOf(all, all.length + part.length);
            System.arraycopy(part, 0, longer, all.length, part.length);
            all = longer;
        }
        return all;
    }
}
