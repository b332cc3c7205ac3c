// Build helper run by Maven (exec-maven-plugin, phase generate-sources) with Java's
// single-file source launcher:  java buildtools/AndroidPrep.java key=value ...
//
//  1. unpacks every *.aar found in aars=<dir> (main) and testAars=<dir> (test) into
//     unpack=<dir>/<aar name>/ (classes.jar, libs/*.jar, AndroidManifest.xml, res/, ...)
//  2. extracts the classes of each AAR's classes.jar and libs/*.jar into classes=<dir>
//     (main AARs) or testClasses=<dir> (test AARs): Maven puts no AAR on a class path,
//     but its output directories are on the compile and test class paths.
//  3. runs aapt once: R.java for the app package and for every package P whose R class
//     (P/R$...) is referenced by some AAR's classes (--extra-packages), resources of the
//     app (-S res=..., highest priority) merged with every main AAR's res/ (--auto-add-overlay),
//     plus the assets of assets=<dir> (if it exists) and of the AARs (-A), compiled into
//     apk=<file> (.ap_) with the binary AndroidManifest.xml.
//
//  4. deletes from gen=<dir> every generated file that also exists under src=<dir> (e.g. a
//     checked-in Manifest.java), so that it is not compiled twice.
//
// Keys: aars testAars unpack classes testClasses manifest res gen apk framework
//       [assets] [src] [extraPackages=p1:p2 (more R packages, e.g. for jar libraries)] [aapt]
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    static final Pattern PKG = Pattern.compile("\\spackage\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] argv) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String s : argv) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
        Path unpack = Paths.get(req(a, "unpack"));
        List<Path> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        if (a.containsKey("assets") && Files.isDirectory(Paths.get(a.get("assets")))) assetDirs.add(Paths.get(a.get("assets")));
        SortedSet<String> rPackages = new TreeSet<>();
        for (String[] kind : new String[][] {{"aars", "classes"}, {"testAars", "testClasses"}}) {
            if (!a.containsKey(kind[0])) continue;
            Path dir = Paths.get(a.get(kind[0]));
            Path out = Paths.get(req(a, kind[1]));
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars;
            try (Stream<Path> s = Files.list(dir)) {
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                Path to = unpack.resolve(name);
                unzip(aar, to, e -> true);
                List<Path> jars = new ArrayList<>();
                if (Files.isRegularFile(to.resolve("classes.jar"))) jars.add(to.resolve("classes.jar"));
                Path libs = to.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                for (Path jar : jars) {
                    unzip(jar, out, e -> !e.startsWith("META-INF/"));
                    if (kind[0].equals("aars")) rPackages.addAll(referencedRPackages(jar));
                }
                Path res = to.resolve("res");
                if (kind[0].equals("aars") && Files.isDirectory(res) && !isEmpty(res)) resDirs.add(res);
                Path assets = to.resolve("assets");
                if (kind[0].equals("aars") && Files.isDirectory(assets) && !isEmpty(assets)) assetDirs.add(assets);
            }
        }
        for (String extra : a.getOrDefault("extraPackages", "").split("[:,]")) if (!extra.isBlank()) rPackages.add(extra.trim());
        rPackages.remove("android");
        String appPackage = manifestPackage(Paths.get(req(a, "manifest")));
        rPackages.remove(appPackage);

        Path gen = Paths.get(req(a, "gen"));
        Files.createDirectories(gen);
        Path apk = Paths.get(req(a, "apk"));
        Files.createDirectories(apk.toAbsolutePath().getParent());
        List<String> cmd = new ArrayList<>(List.of(a.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", req(a, "manifest"), "-I", req(a, "framework"), "-S", req(a, "res")));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        for (Path d : assetDirs) { cmd.add("-A"); cmd.add(d.toString()); }
        if (!rPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", rPackages)); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
        System.out.println("[AndroidPrep] " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) { System.err.println("[AndroidPrep] aapt failed with exit code " + rc); System.exit(rc); }

        // aapt also writes Manifest.java when the manifest declares <permission>s; a generated
        // file that the project keeps in its own sources (src=...) would be a duplicate class.
        if (a.containsKey("src")) {
            Path src = Paths.get(a.get("src"));
            List<Path> generated;
            try (Stream<Path> s = Files.walk(gen)) { generated = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
            for (Path g : generated) {
                Path rel = gen.relativize(g);
                if (Files.exists(src.resolve(rel))) {
                    Files.delete(g);
                    System.out.println("[AndroidPrep] kept " + src.resolve(rel) + ", dropped generated " + rel);
                }
            }
        }
    }

    static String req(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = PKG.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        if (!m.find()) throw new IllegalStateException("no package attribute in " + manifest);
        return m.group(1);
    }

    /** Packages P such that some class in the jar refers to the class P.R$something. */
    static Set<String> referencedRPackages(Path jar) throws IOException {
        Set<String> found = new TreeSet<>();
        try (ZipFile z = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                if (!e.getName().endsWith(".class")) continue;
                try (DataInputStream in = new DataInputStream(new BufferedInputStream(z.getInputStream(e)))) {
                    for (String cls : classNames(in)) {
                        Matcher m = R_CLASS.matcher(cls);
                        if (m.matches()) found.add(m.group(1).replace('/', '.'));
                    }
                }
            }
        }
        return found;
    }

    static final Pattern R_CLASS = Pattern.compile("(?:\\[+L)?(.+)/R\\$[A-Za-z]+;?");

    /** Names of the CONSTANT_Class entries of a class file's constant pool. */
    static List<String> classNames(DataInputStream in) throws IOException {
        if (in.readInt() != 0xCAFEBABE) return List.of();
        in.readUnsignedShort(); in.readUnsignedShort();
        int n = in.readUnsignedShort();
        String[] utf8 = new String[n];
        List<Integer> classIdx = new ArrayList<>();
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: utf8[i] = in.readUTF(); break;                       // Utf8
                case 7: classIdx.add(in.readUnsignedShort()); break;         // Class
                case 8: case 16: case 19: case 20: in.skipBytes(2); break;   // String, MethodType, Module, Package
                case 15: in.skipBytes(3); break;                             // MethodHandle
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
                case 5: case 6: in.skipBytes(8); i++; break;                 // Long, Double take two slots
                default: throw new IOException("bad constant pool tag " + tag);
            }
        }
        List<String> out = new ArrayList<>();
        for (int idx : classIdx) if (utf8[idx] != null) out.add(utf8[idx]);
        return out;
    }

    interface EntryFilter { boolean accept(String name); }

    static void unzip(Path zip, Path to, EntryFilter filter) throws IOException {
        Path root = to.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!filter.accept(e.getName())) continue;
                Path target = root.resolve(e.getName()).normalize();
                if (!target.startsWith(root)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) { Files.createDirectories(target); continue; }
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
