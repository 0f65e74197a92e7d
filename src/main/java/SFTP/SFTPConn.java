/*
 * Transfers single files to and from one SFTP server using password login. The constructor only
 * stores credentials, while put and get each build their own session: they check the host key
 * against the user's known_hosts file, open an sftp channel, stream one file and disconnect. No
 * connection is shared between calls.
 */
package SFTP;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SFTPConn {
    final private String usr;
    final private String pwd;
    final private String host;
    final private int port;

    public static void main(String[] args) {
        // Uploads the same local file 100 times under numbered remote names
        for (int i = 0; i < 100; i++) {
            SFTPConn conn = new SFTPConn("demo_user", "<password>", "sftp.example", 22);
            System.out.println("testtest" + i + ".tif");
            conn.put("testtest" + i + ".tif", "e:/testttt.tif");
        }
    }

    public SFTPConn(String usr, String pwd, String host, int port) {
        // Each argument is copied, so a null argument throws NullPointerException here.
        this.usr = new String(usr);
        this.pwd = new String(pwd);
        this.host = new String(host);
        this.port = port;
    }

    public void put(String remotepath, String localpath) {
        JSch jsch = new JSch();
        Session session = null;

        try {
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            session = jsch.getSession(usr, host, port);
            // With strict checking, connect fails if the server's key is missing from or differs
            // from known_hosts.
            session.setConfig("StrictHostKeyChecking", "yes");
            session.setPassword(pwd);
            session.connect();

            Channel channel = session.openChannel("sftp");
            channel.connect();

            ChannelSftp sftpChannel = (ChannelSftp) channel;

            try (InputStream in = new FileInputStream(localpath)) {
                // JSch's default mode overwrites any existing remote file at remotepath.
                sftpChannel.put(in, remotepath);
            }

            sftpChannel.exit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting the session also closes its channel, which covers paths that threw
            // before exit.
            if (session != null) session.disconnect();
        }
    }

    public void get(String remotepath, String localpath) {
        JSch jsch = new JSch();
        Session session = null;

        try {
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            session = jsch.getSession(usr, host, port);
            session.setConfig("StrictHostKeyChecking", "yes");
            session.setPassword(pwd);
            session.connect();

            Channel channel = session.openChannel("sftp");
            channel.connect();

            ChannelSftp sftpChannel = (ChannelSftp) channel;

            // The local file is created or truncated before the download, so a failed get can
            // leave it empty or partial.
            try (OutputStream out = new FileOutputStream(localpath)) {
                sftpChannel.get(remotepath, out);
            }

            sftpChannel.exit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (session != null) session.disconnect();
        }
    }
}
