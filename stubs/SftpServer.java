// Stand-in for the SFTP server at sftp.example:22, on Apache MINA SSHD.
package stubs;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import static java.nio.file.StandardOpenOption.APPEND;
import static java.nio.file.StandardOpenOption.CREATE;

public class SftpServer {
    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]));
        Thread.currentThread().join();
    }

    /** Serves root on port 22 and adds the host key to user.home/.ssh/known_hosts. */
    public static SshServer start(Path root) throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setPort(22);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((usr, pwd, session) -> "demo_user".equals(usr) && "<password>".equals(pwd));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(root)));
        sshd.start();

        Path knownHosts = Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts");
        Files.createDirectories(knownHosts.getParent());
        String key = PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
        Files.write(knownHosts, ("sftp.example " + key + "\n").getBytes(), CREATE, APPEND);
        return sshd;
    }
}
