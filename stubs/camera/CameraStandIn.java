/*
 * Camera stand-in: a plain replacement for the Wi-Fi camera, which is a device and can't be had
 * here. It keeps a card folder (CARDV/MOVIE, CARDV/PHOTO) and answers the app's HTTP commands on
 * port 80 and pushes its record button's events on port 3333, from that state.
 *
 *   java stubs/camera/CameraStandIn.java [--card DIR] [--host 127.0.0.1] [--capacity BYTES]
 *
 * A line "record" on standard input presses the camera's own record button.
 */
package camera;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CameraStandIn {
    /** Each setting's command, its first and last allowed value, and its value at start. */
    private static final int[][] SETTINGS = {
            {1002, 0, 7, 0}, {2002, 4, 7, 4}, {2003, 0, 3, 1}, {2004, 0, 1, 0}, {2005, 0, 12, 6},
            {2006, 0, 1, 0}, {2007, 0, 1, 1}, {2008, 0, 1, 1}, {3007, 0, 3, 0}};
    private static final DateTimeFormatter FILE_NAME = DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss");
    private static final DateTimeFormatter LIST_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final File card;
    private final long capacity;
    private final Map<Integer, Integer> settings = new LinkedHashMap<>();
    private final List<Socket> pushClients = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ServerSocket http;
    private ServerSocket push;
    private LocalDateTime clockSetTo;
    private long clockSetAt;
    private boolean recording;
    private int fileNumber;

    public CameraStandIn(File card, long capacity) {
        this.card = card;
        this.capacity = capacity;
        for (int[] s : SETTINGS) {
            settings.put(s[0], s[3]);
        }
        new File(card, "CARDV/MOVIE").mkdirs();
        new File(card, "CARDV/PHOTO").mkdirs();
    }

    public static void main(String[] args) throws Exception {
        List<String> a = Arrays.asList(args);
        String dir = option(a, "--card", null);
        File card = dir != null ? new File(dir) : Files.createTempDirectory("card").toFile();
        CameraStandIn camera = new CameraStandIn(card,
                Long.parseLong(option(a, "--capacity", String.valueOf(8L << 30))));
        camera.start(option(a, "--host", "127.0.0.1"));
        System.out.println("camera stand-in: card " + card.getAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("record")) {
                camera.pressRecordButton();
            }
        }
        Thread.currentThread().join();
    }

    private static String option(List<String> args, String name, String otherwise) {
        int i = args.indexOf(name);
        return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : otherwise;
    }

    /** Listens on host:80 for commands and files and on host:3333 for the push connections. */
    public CameraStandIn start(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        http = listen(address, 80);
        push = listen(address, 3333);
        daemon(() -> {
            while (!http.isClosed()) {
                try {
                    Socket s = http.accept();
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        daemon(() -> {
            while (!push.isClosed()) {
                try {
                    pushClients.add(push.accept());
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    private static ServerSocket listen(InetAddress address, int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, port));
        return socket;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        http.close();
        push.close();
        for (Socket s : pushClients) {
            s.close();
        }
    }

    /** The camera's own record button: starts or stops recording and tells every push client. */
    public synchronized void pressRecordButton() throws IOException {
        setRecording(!recording);
        String event = reply(3020, recording ? 1 : 2, null);
        for (Socket s : pushClients) {
            try {
                s.getOutputStream().write(event.getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
            } catch (IOException e) {
                pushClients.remove(s);
            }
        }
        System.out.println("record button -> " + (recording ? "recording" : "stopped"));
    }

    public int pushClients() {
        return pushClients.size();
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized int setting(int cmd) {
        return settings.get(cmd);
    }

    /** The requests answered so far, as their request lines. */
    public List<String> requests() {
        return requests;
    }

    public synchronized LocalDateTime clock() {
        if (clockSetTo == null) {
            return LocalDateTime.now();
        }
        return clockSetTo.plus(Duration.ofMillis(System.currentTimeMillis() - clockSetAt));
    }

    private void setClock(LocalDateTime time) {
        clockSetTo = time;
        clockSetAt = System.currentTimeMillis();
    }

    private void setRecording(boolean on) throws IOException {
        if (recording && !on) {
            File movie = newFile("MOVIE", ".MOV");
            Files.write(movie.toPath(), ("movie " + movie.getName()).getBytes(StandardCharsets.UTF_8));
            dated(movie);
        }
        recording = on;
    }

    private File newFile(String folder, String extension) {
        return new File(card, "CARDV/" + folder + "/" + clock().format(FILE_NAME)
                + String.format("_%03d", ++fileNumber) + extension);
    }

    /** Dates a new file by the camera's clock. */
    private void dated(File file) {
        file.setLastModified(clock().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                // headers are not needed
            }
            String[] parts = line.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            OutputStream out = s.getOutputStream();
            int status;
            if (target.startsWith("/?")) {
                status = 200;
                byte[] body = command(query(target.substring(2))).getBytes(StandardCharsets.UTF_8);
                respond(out, 200, "text/xml", body.length, null, parts[0].equals("HEAD") ? null : body);
            } else {
                File file = new File(card, URLDecoder.decode(target.substring(1), "UTF-8"));
                if (file.isFile() && file.getCanonicalPath().startsWith(card.getCanonicalPath())) {
                    status = 200;
                    byte[] body = Files.readAllBytes(file.toPath());
                    String modified = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                            ZonedDateTime.ofInstant(Instant.ofEpochMilli(file.lastModified()), ZoneId.of("GMT")));
                    respond(out, 200, "application/octet-stream", body.length, modified,
                            parts[0].equals("HEAD") ? null : body);
                } else {
                    status = 404;
                    respond(out, 404, "text/plain", 0, null, null);
                }
            }
            requests.add(line);
            System.out.println(line + " -> " + status);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void respond(OutputStream out, int status, String type, int length, String modified,
                                byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found"))
                .append("\r\nContent-Type: ").append(type)
                .append("\r\nContent-Length: ").append(length)
                .append("\r\nConnection: close\r\n");
        if (modified != null) {
            head.append("Last-Modified: ").append(modified).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }

    private static Map<String, String> query(String query) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
            }
        }
        return values;
    }

    private synchronized String command(Map<String, String> q) throws IOException {
        int cmd;
        try {
            cmd = Integer.parseInt(q.get("cmd"));
        } catch (NumberFormatException e) {
            return reply(0, -256, null);
        }
        try {
            return command(cmd, q.get("par"), q.get("str"));
        } catch (RuntimeException e) {
            return reply(cmd, -1, null);
        }
    }

    private String command(int cmd, String par, String str) throws IOException {
        switch (cmd) {
            case 3024:
            case 3001:
                return reply(cmd, 0, null);
            case 1001:
                File photo = newFile("PHOTO", ".JPG");
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
                dated(photo);
                return reply(cmd, 0, null);
            case 2001:
                setRecording("1".equals(par));
                return reply(cmd, 0, null);
            case 3005:
                setClock(LocalDate.parse(str).atTime(clock().toLocalTime()));
                return reply(cmd, 0, null);
            case 3006:
                setClock(clock().toLocalDate().atTime(LocalTime.parse(str)));
                return reply(cmd, 0, null);
            case 3010:
                if (recording) {
                    return reply(cmd, -1, null);
                }
                for (File f : files()) {
                    f.delete();
                }
                return reply(cmd, 0, null);
            case 3014:
                StringBuilder all = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
                for (Map.Entry<Integer, Integer> e : settings.entrySet()) {
                    all.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue())
                            .append("</Status>\n");
                }
                return all.append("</Function>\n").toString();
            case 3015:
                return list();
            case 3017:
                long used = 0;
                for (File f : files()) {
                    used += f.length();
                }
                return reply(cmd, 0, String.valueOf(capacity - used));
            case 4003:
                File doomed = new File(card, str.replaceFirst("^A:", "").replace('\\', '/'));
                return reply(cmd, doomed.isFile() && doomed.delete() ? 0 : -1, null);
            default:
                for (int[] s : SETTINGS) {
                    if (s[0] == cmd) {
                        int value = Integer.parseInt(par);
                        if (recording || value < s[1] || value > s[2]) {
                            return reply(cmd, -1, null);
                        }
                        settings.put(cmd, value);
                        return reply(cmd, 0, null);
                    }
                }
                return reply(cmd, -256, null);
        }
    }

    private List<File> files() {
        List<File> all = new ArrayList<>();
        for (String folder : new String[]{"MOVIE", "PHOTO"}) {
            File[] in = new File(card, "CARDV/" + folder).listFiles(File::isFile);
            if (in != null) {
                all.addAll(Arrays.asList(in));
            }
        }
        return all;
    }

    private String list() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        for (File f : files()) {
            String folder = f.getParentFile().getName();
            LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(f.lastModified()), ZoneId.systemDefault());
            xml.append("<ALLFile><File>\n<NAME>").append(f.getName()).append("</NAME>\n")
                    .append("<FPATH>A:\\CARDV\\").append(folder).append("\\").append(f.getName()).append("</FPATH>\n")
                    .append("<SIZE>").append(f.length()).append("</SIZE>\n")
                    .append("<TIMECODE>").append(f.lastModified() / 1000).append("</TIMECODE>\n")
                    .append("<TIME>").append(time.format(LIST_TIME)).append("</TIME>\n")
                    .append("<ATTR>32</ATTR>\n</File>\n</ALLFile>\n");
        }
        return xml.append("</LIST>\n").toString();
    }

    private static String reply(int cmd, int status, String value) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + (value == null ? "" : "<Value>" + value + "</Value>\n") + "</Function>\n";
    }
}
