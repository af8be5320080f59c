// Build helper, run by the build as `java Aar.java MODE OUT PATHS` (no compile step). Maven puts no
// AAR on a class path, so this opens them itself.
//   classes OUT PATHS: unpacks each AAR's classes.jar and libs/*.jar into OUT.
//   res OUT PATHS:     copies each AAR's res/ (those with an R class) and assets/ under OUT, patched
//                      for aapt 1, and writes OUT/aapt.properties (aapt.lib.res, aapt.extra.packages).
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Aar {
    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]);
        Files.createDirectories(out);
        List<String> res = new ArrayList<>(), packages = new ArrayList<>();
        Map<String, ByteArrayOutputStream> services = new TreeMap<>();
        for (String aar : args.length > 2 ? args[2].split(File.pathSeparator) : new String[0]) {
            if (!aar.endsWith(".aar")) continue;
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar)) {
                if (args[0].equals("classes")) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar")) {
                            unpackJar(zip.getInputStream(e), out, name, services);
                        }
                    }
                } else if (hasRClass(zip)) {
                    Path dir = out.resolve(name).resolve("res");
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        // aapt 1 builds against API 29: resources only for API 31+ stay out.
                        if (!e.isDirectory() && e.getName().startsWith("res/") && !e.getName().matches("res/[^/]*-v(3[1-9]|[4-9][0-9])/.*")) {
                            byte[] data = zip.getInputStream(e).readAllBytes();
                            if (e.getName().endsWith(".xml") && e.getName().contains("/values")) data = patch(new String(data, "UTF-8")).getBytes("UTF-8");
                            write(out.resolve(name).resolve(e.getName()), data);
                        }
                    }
                    if (Files.isDirectory(dir)) res.add("-S " + dir);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8"));
                    if (m.find()) packages.add(m.group(1));
                }
                if (args[0].equals("res")) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        if (!e.isDirectory() && e.getName().startsWith("assets/")) write(out.resolve(e.getName()), zip.getInputStream(e).readAllBytes());
                    }
                }
            }
        }
        for (Map.Entry<String, ByteArrayOutputStream> s : services.entrySet()) write(out.resolve(s.getKey()), s.getValue().toByteArray());
        if (args[0].equals("res")) {
            Files.createDirectories(out.resolve("assets"));
            Properties p = new Properties();
            p.setProperty("aapt.lib.res", String.join(" ", res));
            p.setProperty("aapt.extra.packages", String.join(":", packages));
            try (OutputStream o = Files.newOutputStream(out.resolve("aapt.properties"))) { p.store(o, null); }
        }
    }

    static boolean hasRClass(ZipFile zip) throws IOException {
        ZipEntry r = zip.getEntry("R.txt");
        return r != null && r.getSize() != 0 && zip.getInputStream(r).read() != -1;
    }

    // aapt 1 takes neither aapt2's short <id name="x"/> nor the API 31 attribute android:lStar.
    static String patch(String xml) {
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
    }

    static void unpackJar(InputStream in, Path out, String aar, Map<String, ByteArrayOutputStream> services) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            byte[] data = jar.readAllBytes();
            if (n.startsWith("META-INF/services/")) {
                services.computeIfAbsent(n, k -> new ByteArrayOutputStream()).write((new String(data, "UTF-8").trim() + "\n").getBytes("UTF-8"));
            } else {
                write(out.resolve(n.endsWith(".kotlin_module") ? n.replace(".kotlin_module", "-" + aar + ".kotlin_module") : n), data);
            }
        }
    }

    static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }
}
