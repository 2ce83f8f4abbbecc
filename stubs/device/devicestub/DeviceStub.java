package devicestub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stands in for the face-recognition terminal the app drives over TCP: a loopback server that reads
 * JSON messages {"type","data"} each ended by a 0 byte, keeps persons, config, clock, user data and
 * pass records, and answers each request from that state. Passes are announced by pass/passTemp/
 * stranger (or the stdin lines "pass 1", "temp 1 37.8", "stranger", "quit" when run alone).
 */
public class DeviceStub {

    public static final int DEFAULT_PORT = 13104;
    private static final int MAX_CLIENTS = 8;
    private static final int MAX_MESSAGE = 32 * 1024 * 1024;
    private static final String TS_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final int requestedPort;
    private final String host;
    private ServerSocket server;
    private Thread acceptThread;
    private volatile boolean running;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer =
            Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "device-stub-heartbeat"));
    private final long startTime = System.currentTimeMillis();

    // Device state, guarded by this.
    private final Map<String, JSONObject> persons = new LinkedHashMap<>();
    private final JSONObject config = defaultConfig();
    private String userData = "";
    private long clockOffset;
    private final List<JSONObject> records = new ArrayList<>(); // each {"type": push type, "data": record}
    private int nextPassId = 1;
    private final List<String> received = new ArrayList<>();
    private String photo;
    private final Map<String, Integer> refused = new LinkedHashMap<>();

    /** port 0 picks a free port. */
    public DeviceStub(int port) {
        this(null, port);
    }

    /** A second device on another loopback address (e.g. "127.0.0.2") with the same port. */
    public DeviceStub(String host, int port) {
        this.host = host;
        requestedPort = port;
    }

    public void start() throws IOException {
        server = new ServerSocket(requestedPort, 16, host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host));
        running = true;
        acceptThread = daemon(this::acceptLoop, "device-stub-accept");
        acceptThread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        closeQuietly(server);
        clients.forEach(Client::close);
        timer.shutdownNow();
        try {
            acceptThread.join(2000);
            for (Client c : clients) {
                c.thread.join(2000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- state for tests ----

    public synchronized Map<String, JSONObject> getPersons() {
        return new LinkedHashMap<>(persons);
    }

    public synchronized JSONObject getConfig() {
        return config.clone();
    }

    public synchronized String getUserData() {
        return userData;
    }

    /** As left by another phone that set the device up. */
    public synchronized void setUserData(String userData) {
        this.userData = userData;
    }

    /** Records held (not yet acknowledged or deleted), each {"type": push type, "data": record}. */
    public synchronized List<JSONObject> getRecords() {
        return new ArrayList<>(records);
    }

    /** The device clock: system clock plus the offset set by set_time_req. */
    public synchronized long getTimeMillis() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** As set on the device itself: its clock, and a config field such as time_zone. */
    public synchronized void setTimeMillis(long time) {
        clockOffset = time - System.currentTimeMillis();
    }

    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    /** From now on requests of this type are not carried out: answered with this status, or not at all if null. */
    public synchronized void refuse(String type, Integer status) {
        refused.put(type, status);
    }

    public synchronized List<String> getReceivedTypes() {
        return new ArrayList<>(received);
    }

    public boolean waitFor(String type, long ms) throws InterruptedException {
        return waitFor(type, 1, ms);
    }

    /** Waits until at least count messages of this type have arrived since start. */
    public synchronized boolean waitFor(String type, int count, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (Collections.frequency(received, type) < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    // ---- faces seen by the camera: each record is held and pushed to every client; returns pass_id ----

    public int pass(String personId) {
        return push("rsync_pass_record_req", personId, null);
    }

    public int passTemp(String personId, double temp) {
        return push("rsync_temp_record_req", personId, temp);
    }

    public int stranger() {
        return push("rsync_stranger_record_req", null, null);
    }

    private int push(String type, String personId, Double temp) {
        JSONObject rec;
        synchronized (this) {
            JSONObject p = personId == null ? new JSONObject().fluentPut("person_id", 0).fluentPut("name", "")
                    : persons.get(personId);
            if (p == null) {
                throw new IllegalArgumentException("no person " + personId);
            }
            rec = new JSONObject().fluentPut("pass_id", nextPassId++)
                    .fluentPut("person_id", p.getIntValue("person_id"))
                    .fluentPut("name", p.getString("name"))
                    .fluentPut("id_number", p.getString("id_no"))
                    .fluentPut("pass_ts", format(getTimeMillis()))
                    .fluentPut("default_face_feature_rate", config.getFloatValue("face_feature_pair_number"))
                    .fluentPut("current_face_feature_rate", personId == null ? 0f : 0.95f)
                    .fluentPut("now_img", photo());
            if (temp != null) {
                rec.fluentPut("temp", temp).fluentPut("mapping_temp", String.valueOf(temp));
            }
            records.add(new JSONObject().fluentPut("type", type).fluentPut("data", rec));
        }
        for (Client c : clients) {
            c.send(type, 1, rec);
        }
        return rec.getIntValue("pass_id");
    }

    // ---- protocol ----

    private void handle(Client c, JSONObject msg) {
        String type = msg.getString("type");
        if (type == null) {
            return; // the app's socket lib also sends its own {"cmd":"hello"} keep-alive
        }
        JSONObject d = msg.getJSONObject("data") != null ? msg.getJSONObject("data") : new JSONObject();
        JSONObject out = status(0, "");
        boolean pushHeld = false;
        synchronized (this) {
            received.add(type);
            notifyAll();
            if (refused.containsKey(type)) {
                if (refused.get(type) == null) {
                    return;
                }
                out = status(refused.get(type), "refused");
            } else switch (type) {
                case "create_person_req":
                    if (d.get("person_id") == null) {
                        out = status(-1, "person_id missing");
                    } else {
                        persons.put(d.getString("person_id"), d);
                    }
                    break;
                case "delete_person_req":
                    if (d.getIntValue("delete_all") == 1) {
                        persons.clear();
                    } else if (persons.remove(d.getString("person_id")) == null) {
                        // unknown id: -2 with the id as error_msg, which AllMemberActivity takes as "already gone"
                        out = status(-2, d.getString("person_id"));
                    }
                    break;
                case "query_person_req": {
                    JSONObject p = persons.get(d.getString("person_id"));
                    out = p == null ? null : detail(p); // no data: nobody with that id
                    break;
                }
                case "get_person_list_req":
                    out = personList(d);
                    break;
                case "get_config_req":
                    out = JSON.parseObject("{device_state:{door_sensor_state:0,prevent_demolition_state:0,fire_alarm_state:0}}");
                    out.put("config", config.clone());
                    break;
                case "set_config_req":
                    if (d.getJSONObject("config") == null) {
                        out = status(-1, "config missing");
                    } else {
                        config.putAll(d.getJSONObject("config")); // fields the app leaves out keep their value
                    }
                    break;
                case "get_time_req":
                    out = new JSONObject().fluentPut("time", format(getTimeMillis()));
                    break;
                case "set_time_req":
                    try {
                        clockOffset = parse(d.getString("ts")) - System.currentTimeMillis();
                    } catch (ParseException | NullPointerException e) {
                        out = status(-1, "bad ts " + d.getString("ts"));
                    }
                    break;
                case "get_user_data_req":
                    out = new JSONObject().fluentPut("user_data", userData);
                    break;
                case "set_user_data_req":
                    userData = d.getString("user_data") == null ? "" : d.getString("user_data");
                    break;
                case "set_device_state_req":
                    c.heartBeat(d.getIntValue("heart_beat_time"));
                    break;
                case "get_record_list_req":
                    out = recordList(d);
                    break;
                case "delete_record_req":
                    if (d.getIntValue("delete_all") == 1) {
                        records.clear();
                    } else {
                        // delete_by_ts removes every record up to and including that pass time
                        String ts = d.getString("delete_by_ts");
                        records.removeIf(r -> ts != null && passTs(r).compareTo(ts) <= 0);
                    }
                    break;
                case "device_ctrl_req":
                    if (d.getIntValue("ctrl") != 1) {
                        out = status(-1, "unknown ctrl " + d.get("ctrl"));
                    }
                    break;
                case "device_command_req":
                    pushHeld = d.getIntValue("cmd") == 1;
                    if (!pushHeld) {
                        out = status(-1, "unknown cmd " + d.get("cmd"));
                    }
                    break;
                case "rsync_pass_record_rsp":
                case "rsync_temp_record_rsp":
                case "rsync_stranger_record_rsp":
                    // an acknowledged push is done: the device no longer holds it
                    if (d.getIntValue("status") == 0) {
                        int passId = d.getIntValue("pass_id");
                        records.removeIf(r -> r.getJSONObject("data").getIntValue("pass_id") == passId);
                    }
                    return;
                default:
                    return; // heart_beat_rsp and anything else need no answer
            }
        }
        c.send(type.replaceAll("_req$", "_rsp"), msg.getIntValue("seq"), out);
        if (pushHeld) {
            for (JSONObject r : getRecords()) {
                c.send(r.getString("type"), 1, r.getJSONObject("data"));
            }
        }
    }

    private JSONObject personList(JSONObject d) {
        List<JSONObject> all = new ArrayList<>(persons.values());
        JSONObject out = new JSONObject().fluentPut("total_number", all.size());
        JSONArray list = new JSONArray();
        if (d.getIntValue("all") == 1) {
            for (JSONObject p : all) {
                list.add(new JSONObject().fluentPut("person_id", p.getIntValue("person_id")));
            }
        } else {
            // offset is a page index, as HomeFragment/TempRecordFragment send it: page offset holds
            // persons [offset*limit, offset*limit+limit), and start_index echoes that page index.
            int limit = d.getIntValue("limit");
            int page = d.getIntValue("offset");
            for (int i = page * limit; i < all.size() && i < (page + 1) * limit; i++) {
                list.add(detail(all.get(i)));
            }
            out.fluentPut("start_index", page).fluentPut("list_number", list.size());
        }
        return out.fluentPut("list", list);
    }

    private JSONObject recordList(JSONObject d) {
        List<JSONObject> sorted = new ArrayList<>(records);
        // oldest first: the app then deletes up to the pass_ts of the last record of the page
        sorted.sort((a, b) -> passTs(a).equals(passTs(b))
                ? Integer.compare(a.getJSONObject("data").getIntValue("pass_id"), b.getJSONObject("data").getIntValue("pass_id"))
                : passTs(a).compareTo(passTs(b)));
        int offset = d.getIntValue("offset"); // records skipped (the app always sends 0)
        int limit = d.containsKey("limit") ? d.getIntValue("limit") : sorted.size();
        JSONArray list = new JSONArray();
        for (int i = offset; i < sorted.size() && i < offset + limit; i++) {
            JSONObject r = sorted.get(i).getJSONObject("data");
            list.add(new JSONObject().fluentPut("record_id", r.getIntValue("pass_id"))
                    .fluentPut("person_id", r.getIntValue("person_id"))
                    .fluentPut("name", r.getString("name"))
                    .fluentPut("pass_ts", r.getString("pass_ts"))
                    .fluentPut("default_face_feature_rate", r.getFloatValue("default_face_feature_rate"))
                    .fluentPut("current_face_feature_rate", r.getFloatValue("current_face_feature_rate")));
        }
        return status(0, "").fluentPut("total_number", sorted.size()).fluentPut("offset", offset).fluentPut("list", list);
    }

    private static String passTs(JSONObject held) {
        return held.getJSONObject("data").getString("pass_ts");
    }

    private static JSONObject detail(JSONObject p) {
        return p.clone().fluentRemove("face_pic");
    }

    private static JSONObject status(int status, String errorMsg) {
        return new JSONObject().fluentPut("status", status).fluentPut("error_msg", errorMsg);
    }

    private static JSONObject defaultConfig() {
        JSONObject c = JSON.parseObject("{device_name:'Terminal',device_serial_number:'DS000001',camera_detect_type:0,"
                + "replace_live_to_temp:0,face_feature_pair_number:0.8,face_feature_pair_number_mask:0.7,"
                + "face_feature_pair_success_or_fail_wait_time:3,open_door_continue_time:5,door_type:0,open_door_type:8,"
                + "device_defend_time:'03:00',device_into_or_out:0,device_music_size:50,app_welcome_msg:'Welcome',"
                + "app_fail_msg:'Not recognised',visitor_open_door_type:0,visitor_card_no:'',"
                + "id_card_face_feature_pair_number:0.6,pair_success_open_door:1,stranger_switch:1,low_power_times:'',"
                + "fill_light_times:'',begin_reco_distance:100,pic_quality_rate:0.5,ic_pass_record:0,ic_card_show:0,"
                + "recognition_switch:1,pass_record_switch:1,pass_ir_image_switch:0,live_type:0,show_auth_msg:1,"
                + "name_display_keep_time:3,upload_stranger_image:1,rsync_device_state_switch:0,qr_code_switch:0,"
                + "wifi_switch:0,temp_range1:35.0,temp_range2:37.3,temp_range3:30.0,temp_iou:0,temp_type:0,"
                + "temp_map_offset:0.0,temp_map_offset_distance:0.0,temp_duration:1,temp_sleep_time:0,device_log_set:0,"
                + "device_img_set:0,temp_normal:1,temp_abnormal:1,log_img_switch:0,temp_adjust_switch:0,"
                + "stranger_repass_time:5,temp_abnormal_wait_time:3,adjust_low_temp:36.0,mask_flag:0,"
                + "upload_record_3rd_url:''}");
        return c.fluentPut("time_zone", zoneText(TimeZone.getDefault()));
    }

    /** The zone as the app writes its own for comparison: "GMT+08:00" with GMT turned into UTC, in brackets. */
    static String zoneText(TimeZone tz) {
        int min = tz.getOffset(System.currentTimeMillis()) / 60000;
        return String.format("(UTC%s%02d:%02d)", min < 0 ? "-" : "+", Math.abs(min) / 60, Math.abs(min) % 60);
    }

    private static String format(long ms) {
        return new SimpleDateFormat(TS_FORMAT).format(new Date(ms));
    }

    private static long parse(String ts) throws ParseException {
        return new SimpleDateFormat(TS_FORMAT).parse(ts).getTime();
    }

    /** An 8x8 grey JPEG made at run time, base64. */
    private synchronized String photo() {
        if (photo == null) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
            Arrays.fill(((DataBufferByte) img.getRaster().getDataBuffer()).getData(), (byte) 128);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", bytes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            photo = Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
        return photo;
    }

    // ---- connections ----

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                if (clients.size() >= MAX_CLIENTS) {
                    closeQuietly(s);
                    continue;
                }
                Client c = new Client(s);
                clients.add(c);
                c.thread.start();
            } catch (IOException e) {
                if (running) {
                    System.err.println("device stub accept: " + e);
                }
            }
        }
    }

    private class Client implements Runnable {
        final Socket socket;
        final Thread thread = daemon(this, "device-stub-client");
        final AtomicInteger heartSeq = new AtomicInteger();
        ScheduledFuture<?> heartBeat;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1 && buf.size() <= MAX_MESSAGE) {
                    if (b != 0) {
                        buf.write(b);
                        continue;
                    }
                    String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
                    buf.reset();
                    try {
                        if (!text.isEmpty()) {
                            handle(this, JSON.parseObject(text));
                        }
                    } catch (RuntimeException e) {
                        System.err.println("device stub: bad message " + e);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
                clients.remove(this);
            }
        }

        /** Sends heart_beat_req every given seconds (0 stops), replacing an earlier schedule. */
        synchronized void heartBeat(int seconds) {
            if (heartBeat != null) {
                heartBeat.cancel(false);
                heartBeat = null;
            }
            if (seconds > 0 && !timer.isShutdown()) {
                heartBeat = timer.scheduleAtFixedRate(() -> {
                    JSONObject d;
                    synchronized (DeviceStub.this) {
                        d = new JSONObject().fluentPut("device_ip_address", socket.getLocalAddress().getHostAddress())
                                .fluentPut("device_sn", config.getString("device_serial_number"))
                                .fluentPut("device_person_number", persons.size())
                                .fluentPut("device_elapsed_realtime", (int) ((System.currentTimeMillis() - startTime) / 1000));
                    }
                    send("heart_beat_req", heartSeq.incrementAndGet(), d);
                }, seconds, seconds, TimeUnit.SECONDS);
            }
        }

        /** Envelope as the app's BaseResponseBean reads it: type, seq, code 0, msg, sn, data. */
        void send(String type, int seq, JSONObject data) {
            JSONObject m = new JSONObject().fluentPut("type", type).fluentPut("seq", seq).fluentPut("code", 0)
                    .fluentPut("msg", "ok").fluentPut("data", data);
            synchronized (DeviceStub.this) {
                m.put("sn", config.getString("device_serial_number"));
            }
            byte[] bytes = (m.toJSONString() + "\0").getBytes(StandardCharsets.UTF_8);
            synchronized (this) {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            heartBeat(0);
            closeQuietly(socket);
        }
    }

    /** args[0]: port (default 13104). Reads "pass <id>", "temp <id> <temp>", "stranger", "quit" from stdin. */
    public static void main(String[] args) throws Exception {
        DeviceStub stub = new DeviceStub(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        stub.start();
        System.out.println("device stub on 127.0.0.1:" + stub.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("pass")) {
                    System.out.println("pass_id " + stub.pass(w[1]));
                } else if (w[0].equals("temp")) {
                    System.out.println("pass_id " + stub.passTemp(w[1], Double.parseDouble(w[2])));
                } else if (w[0].equals("stranger")) {
                    System.out.println("pass_id " + stub.stranger());
                } else if (w[0].equals("quit")) {
                    stub.stop();
                    return;
                } else if (!w[0].isEmpty()) {
                    System.out.println("commands: pass <id> | temp <id> <temp> | stranger | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        stub.acceptThread.join(); // stdin closed: keep serving until killed
    }
}
