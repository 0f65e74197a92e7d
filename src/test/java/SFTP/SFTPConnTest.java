/*
 * Tests SFTPConn's uploads, downloads and main against a local SFTP server that is started once
 * for the class over a temporary root directory. Each assertion inspects files directly under that
 * root, so no test needs a second connection to check the result.
 */
package SFTP;

import org.junit.BeforeClass;
import org.junit.Test;
import stubs.SftpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

public class SFTPConnTest {
    static Path root;
    final SFTPConn conn = new SFTPConn("demo_user", "<password>", "sftp.example", 22);

    @BeforeClass
    public static void start() throws Exception {
        // user.home is redirected before the server starts because start appends the host key to
        // user.home/.ssh/known_hosts, so the write lands in a throwaway directory.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        root = Files.createTempDirectory("sftp");
        SftpServer.start(root);
    }

    @Test
    public void put() throws Exception {
        Path local = Files.write(Files.createTempFile("put", ".tif"), "upload".getBytes());
        conn.put("put.tif", local.toString());
        assertArrayEquals("upload".getBytes(), Files.readAllBytes(root.resolve("put.tif")));
    }

    @Test
    public void get() throws Exception {
        Files.write(root.resolve("get.tif"), "new".getBytes());
        // The 13-byte local content is longer than the 3-byte remote file, so the assertion passes
        // only if get replaces the whole file rather than overwriting its first bytes.
        Path local = Files.write(Files.createTempFile("get", ".tif"), "older, longer".getBytes());
        conn.get("get.tif", local.toString());
        assertArrayEquals("new".getBytes(), Files.readAllBytes(local));
    }

    @Test
    public void main() throws Exception {
        // main is expected to read e:/testttt.tif and upload it as testtest0.tif through
        // testtest99.tif. The finally block removes the file and directory even if main throws.
        Path tif = Files.createDirectories(Paths.get("e:")).resolve("testttt.tif");
        Files.write(tif, "tif".getBytes());
        try {
            SFTPConn.main(null);
        } finally {
            Files.delete(tif);
            Files.delete(tif.getParent());
        }
        for (int i = 0; i < 100; i++) {
            assertArrayEquals("tif".getBytes(), Files.readAllBytes(root.resolve("testtest" + i + ".tif")));
        }
    }

    @Test
    public void failuresArePrintedNotThrown() throws Exception {
        Path local = Files.write(Files.createTempFile("fail", ".tif"), "x".getBytes());
        // Neither call may throw, or the test fails. The wrong password is rejected by the server,
        // and localhost has no known_hosts entry because start records only sftp.example.
        new SFTPConn("demo_user", "wrong", "sftp.example", 22).put("wrong.tif", local.toString());
        new SFTPConn("demo_user", "<password>", "localhost", 22).put("unknown.tif", local.toString());
        assertFalse(Files.exists(root.resolve("wrong.tif")));
        assertFalse(Files.exists(root.resolve("unknown.tif")));
    }
}
