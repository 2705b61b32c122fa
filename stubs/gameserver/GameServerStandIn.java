// Stand-in for the game's web server (the .php endpoints the app posts to), which can't be had
// here. A plain HTTP server on 127.0.0.1 at a free port; BaseActivity.WebBaseURL is pointed at
// baseUrl(). It keeps what each request posted, and pushes no Firebase frames.
package gameserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServerStandIn {
    private final ServerSocket serverSocket;
    private final List<String> words;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> games = new HashSet<>();
    private final Thread thread;

    public GameServerStandIn(List<String> words) throws IOException {
        this.words = words;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "game-server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    /** What each request to the endpoint (a .php name) posted, oldest first. */
    public synchronized List<Map<String, String>> received(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint, Collections.emptyList()));
    }

    /** Once this returns, nothing answers on the port. */
    public void stop() throws IOException, InterruptedException {
        serverSocket.close();
        thread.join();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                // One char a byte, so Content-Length counts the body's chars; the body itself is UTF-8.
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String[] requestLine = in.readLine().split(" ");
                int length = 0;
                for (String header; !(header = in.readLine()).isEmpty(); ) {
                    if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
                }
                char[] body = new char[length];
                for (int read = 0; read < length; ) read += in.read(body, read, length - read);
                String path = requestLine[1];
                byte[] reply = answer(path.substring(path.lastIndexOf('/') + 1), form(new String(new String(body).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + reply.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(reply);
                out.flush();
            } catch (IOException | RuntimeException e) {
                if (serverSocket.isClosed()) return;
            }
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private synchronized String answer(String endpoint, Map<String, String> params) {
        received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(params);
        switch (endpoint) {
            case "appgetWordPlayGameWords.php":
                StringBuilder json = new StringBuilder("{\"item\":[");
                for (int i = 0; i < words.size(); i++) json.append(i > 0 ? "," : "").append("{\"word\":\"").append(words.get(i)).append("\"}");
                return json.append("]}").toString();
            case "createwordgamesendgamestartframe.php":
                String id = String.valueOf(games.size() + 1);
                games.add(id);
                return "{\"item\":[{\"id\":\"" + id + "\",\"remark\":\"game created by " + params.get("myid") + "\",\"status\":\"true\"}]}";
            case "joinwordgamesendgamejoinframe.php":
                String gameid = params.get("joingameid");
                boolean joined = games.contains(gameid);
                return "{\"item\":[{\"id\":\"" + gameid + "\",\"remark\":\"" + (joined ? "joined game " : "no game with id ") + gameid
                        + "\",\"status\":\"" + joined + "\"}]}";
            case "inviteotheruserwordgamemultionline.php":
                return "Invitation sent to " + params.get("otherplyemailid");
            default:
                return "OK";
        }
    }
}
