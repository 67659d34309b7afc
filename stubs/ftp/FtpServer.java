// Stand-in for the FTP host that receives the challenge editor's exported images (the host of the
// string fthost, localhost:2121; no run or test reaches the real one): a small FTP server on this
// machine that keeps every file it receives under a folder, at the path the client names, as the real
// host keeps them (the export's image lands at <folder>/challenges/<challenge id>.png). It answers what
// the app's upload uses: login, directory changes, passive mode and STOR, one connection at a time.
// Start it beside the app: java stubs/ftp/FtpServer.java [port] [folder] (defaults 2121 and target/ftp).
package ftp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FtpServer implements AutoCloseable {
    private final ServerSocket control;
    private final File folder;

    public FtpServer(int port, File folder) throws IOException {
        this.folder = folder;
        control = new ServerSocket(port);
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = control.accept()) {
                        serve(socket);
                    } catch (IOException e) {
                        if (control.isClosed()) throw e;
                        e.printStackTrace();
                    }
                }
            } catch (IOException closed) {
            }
        }, "ftp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** The file the server keeps for a path the client names, from the top of its folder. */
    public File file(String path) {
        return new File(folder, path);
    }

    /** A path the client names, from the current directory, kept inside the server's folder. */
    private static String resolve(String directory, String path) {
        return Paths.get("/" + directory).resolve(path).normalize().toString().substring(1);
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
        ServerSocket data = null;
        String directory = "";
        out.print("220 ready\r\n");
        out.flush();
        for (String command; (command = input.readLine()) != null; ) {
            String verb = command.split(" ", 2)[0].toUpperCase();
            String argument = command.length() > verb.length() ? command.substring(verb.length() + 1) : "";
            String reply;
            switch (verb) {
                case "USER": reply = "331 password"; break;
                case "PASS": reply = "230 logged in"; break;
                case "CWD": directory = resolve(directory, argument); reply = "250 directory changed"; break;
                case "PWD": reply = "257 \"/" + directory + "\""; break;
                case "EPSV": reply = "500 not supported"; break;
                case "PASV":
                    if (data != null) data.close();
                    data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    int port = data.getLocalPort();
                    reply = "227 passive (127,0,0,1," + port / 256 + "," + port % 256 + ")";
                    break;
                case "STOR":
                    if (data == null) { reply = "425 no data connection"; break; }
                    File file = file(resolve(directory, argument));
                    file.getParentFile().mkdirs();
                    out.print("150 send\r\n");
                    out.flush();
                    try (Socket connection = data.accept(); InputStream in = connection.getInputStream()) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    data.close();
                    data = null;
                    reply = "226 stored";
                    break;
                case "QUIT": reply = "221 bye"; break;
                default: reply = "200 ok";
            }
            out.print(reply + "\r\n");
            out.flush();
            if (verb.equals("QUIT")) break;
        }
        if (data != null) data.close();
    }

    @Override
    public void close() throws IOException {
        control.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2121;
        File folder = new File(args.length > 1 ? args[1] : "target/ftp").getAbsoluteFile();
        new FtpServer(port, folder);
        System.out.println("FTP stand-in on port " + port + ", files kept under " + folder);
        Thread.currentThread().join();
    }
}
