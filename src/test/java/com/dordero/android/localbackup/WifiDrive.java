/*
 * Runs a local Samba server for tests that need an SMB share. share() starts it at most once per
 * JVM and returns the folder the share serves. start() writes a private configuration and account
 * into a temporary folder, launches smbd and returns once the port accepts connections. The folder
 * is published in a system property only after start() returns, so other Robolectric sandboxes,
 * each with its own copy of the static field, reuse the running server instead of starting
 * another. The server process lives until the JVM's shutdown hook destroys it.
 */
package com.dordero.android.localbackup;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The Wi-Fi drive's stand-in: Debian's samba serving one share (DRIVE) over SMB1 with NTLMv1 on
 * 127.0.0.1:445, user "admin" (mapped to the local root account), password {@link #PASSWORD}.
 * Started once for the JVM; stopped when it ends.
 */
final class WifiDrive {

    static final String ADDRESS = "127.0.0.1";
    static final String PASSWORD = "drive-pass";

    /**
     * Root of the temporary folder holding the configuration, passdb, logs and the share itself;
     * null until this class loader has started or found the server.
     */
    private static File dir;

    private WifiDrive() {
    }

    /** The folder that the share serves; started on first use. */
    static synchronized File share() throws Exception {
        if (dir == null && System.getProperty("wifidrive.dir") != null) {
            // started by another Robolectric sandbox of this JVM
            dir = new File(System.getProperty("wifidrive.dir"));
        }
        // The property is written only after start() returns, so another sandbox never picks up a
        // folder whose server failed to come up.
        if (dir == null) {
            start();
            System.setProperty("wifidrive.dir", dir.getAbsolutePath());
        }
        // Callers get the share subfolder, not the root, which also holds configuration and state.
        return new File(dir, "share");
    }

    private static void start() throws Exception {
        // Checks for the server binary first, so a machine without Samba fails with an install
        // hint instead of a process-launch error.
        if (!new File("/usr/sbin/smbd").exists()) {
            throw new IllegalStateException("samba is not installed (apt-get install -y samba)");
        }
        dir = Files.createTempDirectory("wifidrive").toFile();
        // Every directory the configuration below names must exist before smbd starts; mkdirs
        // leaves existing ones alone.
        for (String sub : new String[] {"share", "private", "state", "lock", "cache", "run", "log"}) {
            new File(dir, sub).mkdirs();
        }
        File map = new File(dir, "users.map");
        // Maps the local root account to the login name admin, so clients sign in as admin while
        // smbd works as root.
        Files.write(map.toPath(), "root = admin\n".getBytes(StandardCharsets.UTF_8));
        File conf = new File(dir, "smb.conf");
        String d = dir.getAbsolutePath();
        // Binds only to ADDRESS on port 445 with NetBIOS off, allows the NT1 (SMB1) dialect with
        // NTLM and LAN Manager authentication, refuses guests, and points every state, lock,
        // cache, pid and log path into dir; force user makes files written to DRIVE belong to
        // root.
        Files.write(conf.toPath(), ("[global]\n"
                + "  server role = standalone server\n"
                + "  netbios name = WIFIDRIVE\n"
                + "  interfaces = " + ADDRESS + "\n"
                + "  bind interfaces only = yes\n"
                + "  smb ports = 445\n"
                + "  disable netbios = yes\n"
                + "  server min protocol = NT1\n"
                + "  ntlm auth = yes\n"
                + "  lanman auth = yes\n"
                + "  map to guest = never\n"
                + "  username map = " + map.getAbsolutePath() + "\n"
                + "  passdb backend = tdbsam:" + d + "/private/passdb.tdb\n"
                + "  private dir = " + d + "/private\n"
                + "  state directory = " + d + "/state\n"
                + "  lock directory = " + d + "/lock\n"
                + "  cache directory = " + d + "/cache\n"
                + "  pid directory = " + d + "/run\n"
                + "  ncalrpc dir = " + d + "/run/ncalrpc\n"
                + "  log file = " + d + "/log/log.%m\n"
                + "  load printers = no\n"
                + "  printcap name = /dev/null\n"
                + "  disable spoolss = yes\n"
                + "  unix extensions = no\n"
                + "[DRIVE]\n"
                + "  path = " + d + "/share\n"
                + "  read only = no\n"
                + "  force user = root\n").getBytes(StandardCharsets.UTF_8));
        // Adds root to the passdb named in this configuration; -s makes smbpasswd read the
        // password twice from standard input, as written below, instead of from a terminal.
        Process passwd = new ProcessBuilder("smbpasswd", "-c", conf.getAbsolutePath(), "-s", "-a", "root")
                .redirectErrorStream(true).start();
        // Closing standard input ends smbpasswd's input.
        try (OutputStream in = passwd.getOutputStream()) {
            in.write((PASSWORD + "\n" + PASSWORD + "\n").getBytes(StandardCharsets.UTF_8));
        }
        passwd.waitFor(30, TimeUnit.SECONDS);
        // -F keeps smbd in the foreground, so this Process is the server itself and destroy()
        // stops it; its output goes to log/smbd.out, which the failure message below quotes.
        final Process smbd = new ProcessBuilder("smbd", "-s", conf.getAbsolutePath(), "-F")
                .redirectErrorStream(true).redirectOutput(new File(dir, "log/smbd.out")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(smbd::destroy));
        // Polls by connecting every 200 ms: a successful connect means smbd accepts clients; an
        // exited smbd or 30 seconds without success ends the wait with smbd's output.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket(ADDRESS, 445)) {
                return;
            } catch (IOException e) {
                if (!smbd.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("smbd did not start: "
                            + new String(Files.readAllBytes(new File(dir, "log/smbd.out").toPath()), StandardCharsets.UTF_8));
                }
                Thread.sleep(200);
            }
        }
    }
}
