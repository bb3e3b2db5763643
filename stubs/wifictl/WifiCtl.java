// Stand-in for the wifictl driver, for trying the program without the real device.
// Start it from the repository root: java stubs/wifictl/WifiCtl.java <root>
// The data files (wlan0.info, wlan0.cfg, ...) are read from stubs/wifictl/ relative to the
// current folder, so it must be run from the repository root.

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class WifiCtl {
    static final Path DATA = Paths.get("stubs", "wifictl");
    static final String[] DEMO = {"wlan0", "wlan1"};
    static Path nodes;

    public static void main(String[] args) throws Exception {
        nodes = Paths.get(args[0], "devices", "pseudo");
        Path list = nodes.resolve("wifictl@0:devices");
        if (!Files.exists(list)) {
            Files.createDirectories(nodes);
            Files.createDirectories(Paths.get(args[0], "dev"));
            for (String name : DEMO) {
                Files.write(Paths.get(args[0], "dev", name), new byte[0]);
                for (String kind : new String[] {"info", "cfg", "survey"}) {
                    Path data = DATA.resolve(name + "." + kind);
                    if (Files.exists(data)) {
                        Files.copy(data, node(name, kind), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            Files.write(list, (String.join("\n", DEMO) + "\n").getBytes());
        }

        List<String> names = Files.readAllLines(list);
        Map<String, String> lastCfg = new HashMap<>();
        Map<String, Boolean> radioOn = new HashMap<>();
        for (String name : names) {
            boolean on = !"radio-off".equals(load(node(name, "status")).getProperty("status"));
            radioOn.put(name, on);
            lastCfg.put(name, read(node(name, "cfg")));
            if (on) {
                update(name);
            }
        }
        System.out.println("wifictl stand-in: nodes are in " + nodes.toAbsolutePath());

        while (true) {
            // Often, so that the program seldom reads the status node between its own write of
            // enabled=... and the status written here.
            Thread.sleep(50);
            for (String name : names) {
                String enabled = load(node(name, "status")).getProperty("enabled");
                String cfg = read(node(name, "cfg"));
                boolean changed = !cfg.equals(lastCfg.put(name, cfg));
                if ("0".equals(enabled)) {
                    radioOn.put(name, false);
                    Properties status = new Properties();
                    status.setProperty("status", "radio-off");
                    store(name, status);
                } else if ("1".equals(enabled) || (changed && radioOn.get(name))) {
                    radioOn.put(name, true);
                    update(name);
                }
            }
        }
    }

    // Works out the status from the cfg and survey nodes and writes it to the status node.
    static void update(String name) throws IOException {
        Properties cfg = load(node(name, "cfg"));
        Properties survey = load(node(name, "survey"));
        Properties status = new Properties();
        status.setProperty("status", "1".equals(cfg.getProperty("adhoc")) ? "adhoc" : "disconnected");
        int count = Integer.parseInt(survey.getProperty("bss.count", "0"));
        for (int i = 0; i < count; i++) {
            String bss = "bss." + i + ".";
            if (Objects.equals(cfg.getProperty("ssid"), survey.getProperty(bss + "ssid"))
                    && cfg.getProperty("adhoc", "0").equals(survey.getProperty(bss + "feature.ibss", "0"))) {
                status.setProperty("status", "connected");
                status.setProperty("quality.value", survey.getProperty(bss + "quality"));
                break;
            }
        }
        store(name, status);
    }

    static Path node(String name, String kind) {
        return nodes.resolve("wifictl@0:" + name + "," + kind);
    }

    static String read(Path file) throws IOException {
        return Files.exists(file) ? Files.readString(file) : "";
    }

    static Properties load(Path file) throws IOException {
        Properties p = new Properties();
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                p.load(in);
            }
        }
        return p;
    }

    // Written beside the node and moved over it, so that a reader never sees half a file.
    static void store(String name, Properties p) throws IOException {
        Path tmp = nodes.resolve(name + ".status.tmp");
        try (OutputStream out = Files.newOutputStream(tmp)) {
            p.store(out, null);
        }
        Files.move(tmp, node(name, "status"), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
    }
}
