/*
 * Prepares Android resources for the build by calling the aapt command line tool, then writes R
 * classes for each library from the symbol tables aapt produces. main drives everything in a fixed
 * order: it reads the framework's API level and attribute names into static fields, unpacks the
 * AARs, scans every kept values file through collect, rewrites each resource file through
 * fixValues or fixXml, runs aapt once, and finally merges the R.txt files. The rewrite helpers
 * read the static fields, so collect must finish over all resource folders before any file is
 * rewritten.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource step of the Maven build (no Android SDK). Run from the project folder, as exec:exec does:
 *   java tools/Aapt.java
 * Reads target/aars/*.aar (put there by dependency:copy), src/main/AndroidManifest.xml, src/main/res, src/main/assets.
 * 1. unpacks each AAR to target/aar/NAME; its classes.jar and libs/*.jar go into target/classes (on every class path);
 * 2. copies src/main/res to target/aar/app-res and each AAR's res/ to target/aar/NAME/res-aapt, rewritten for
 *    Debian's aapt 1 and its framework-res.apk:
 *    folders qualified -vNN above the framework's API level are dropped; <macro>s inlined; <id name/> becomes
 *    <item type="id"/>; percent <dimen>s become fraction items; "@id/x" becomes "@+id/x" in XML files; styleable
 *    attrs are de-duplicated, android: ones lose their format, unknown android:X become android_X (the R field keeps
 *    its name), attrs declared nowhere get a format; unknown android: style items and XML attributes are dropped;
 * 3. aapt package: target/resources.ap_ (for Robolectric), target/generated-sources/r/APP/R.java, target/aar/R.txt;
 * 4. one R.java per library package with the symbols of that library's R.txt and the ids of the app's R.txt.
 * Skips all of it when target/aar/stamp is newer than every input.
 */
public class Aapt {
  /**
   * The aapt binary to run; the system property aapt overrides it, otherwise it is looked up on
   * the PATH.
   */
  static final String AAPT = System.getProperty("aapt", "aapt");
  /**
   * The framework-res.apk given to aapt with -I; main also reads the API level and the attribute
   * names from it.
   */
  static final String FW = System.getProperty("framework", "/usr/share/android-framework-res/framework-res.apk");
  /**
   * Attribute names the framework declares, filled once in main from aapt's dump resources output;
   * android: names outside this set are renamed or dropped.
   */
  static final Set<String> fwAttrs = new HashSet<>();
  /**
   * Macro name to trimmed body, gathered from all kept values files; a later file overwrites an
   * earlier macro of the same name.
   */
  static final Map<String, String> macros = new HashMap<>();
  /**
   * Attributes that carry a format or enum/flag values somewhere; fixStyleable also adds names the
   * first time it gives them a format.
   */
  static final Set<String> definedAttrs = new HashSet<>();
  /**
   * Framework API level; keep drops -vNN folders with NN above it.
   */
  static int api;

  public static void main(String[] args) throws Exception {
    Path aars = Path.of("target/aars"), work = Path.of("target/aar"), classes = Path.of("target/classes");
    Path gen = Path.of("target/generated-sources/r"), apk = Path.of("target/resources.ap_");
    Path manifest = Path.of("src/main/AndroidManifest.xml"), appRes = Path.of("src/main/res"), assets = Path.of("src/main/assets");
    List<Path> aarFiles = list(aars, p -> p.toString().endsWith(".aar"));
    long newest = 0;
    // Takes the newest modification time of any file under the inputs, this script included, so
    // editing the script also forces a rerun.
    for (Path p : concat(aarFiles, List.of(manifest, appRes, assets, Path.of("tools/Aapt.java")))) newest = Math.max(newest, mtime(p));
    Path stamp = work.resolve("stamp");
    // Also requires the packed resources and an androidx folder in target/classes, so cleaning
    // either forces a full rerun even when the stamp is newer.
    if (mtime(stamp) >= newest && Files.exists(apk) && Files.isDirectory(classes.resolve("androidx"))) {
      System.out.println("[aapt] up to date");
      return;
    }
    // Deleting the work folder also removes the stamp, so a failure later in this run leaves no
    // stamp and the next build starts over.
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(work);
    Files.createDirectories(gen);
    // The framework's versionCode is taken as its API level; 29 is used when badging shows no
    // versionCode.
    Matcher v = Pattern.compile("versionCode='(\\d+)'").matcher(run(List.of(AAPT, "dump", "badging", FW)));
    api = v.find() ? Integer.parseInt(v.group(1)) : 29;
    Matcher a = Pattern.compile("(?m)^\\s+spec resource 0x\\w+ android:attr/(\\w+):").matcher(run(List.of(AAPT, "dump", "resources", FW)));
    while (a.find()) fwAttrs.add(a.group(1));

    // 1. unpack
    Map<String, String> pkgs = new TreeMap<>(); // AAR name -> package
    for (Path aar : aarFiles) {
      // The AAR's file name without .aar names its work folder and becomes the key in pkgs.
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = work.resolve(name);
      unzip(aar, dir, n -> true);
      List<Path> jars = new ArrayList<>(list(dir.resolve("libs"), p -> p.toString().endsWith(".jar")));
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(0, dir.resolve("classes.jar"));
      // classes.jar is unpacked first and libs jars after it with REPLACE_EXISTING, so a class in
      // a libs jar overwrites one of the same name; AARs are handled in sorted order, so a later
      // AAR overwrites an earlier one too.
      for (Path jar : jars) unzip(jar, classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
      // A null package here makes step 4 skip this library.
      pkgs.put(name, packageOf(dir.resolve("AndroidManifest.xml")));
    }

    // 2. rewrite app and library res for aapt 1 (the app's own res first: the first -S wins)
    List<Path> resDirs = new ArrayList<>(List.of(appRes));
    for (String name : pkgs.keySet()) resDirs.add(work.resolve(name).resolve("res"));
    // Gathers macros and defined attrs from the app and every library before any rewrite, because
    // a styleable in one library may rely on a definition in another.
    for (Path res : resDirs) for (Path f : files(res)) if (keep(f) && folder(f).startsWith("values")) collect(Files.readString(f));
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay", "-M", manifest.toString(),
        "-I", FW, "-F", apk.toString(), "-J", gen.toString(), "--output-text-symbols", work.toString()));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    for (Path res : resDirs) {
      // The identity comparison works because resDirs holds the same appRes object.
      Path out = res == appRes ? work.resolve("app-res") : res.resolveSibling("res-aapt");
      for (Path f : files(res)) {
        Path dst = out.resolve(res.relativize(f).toString());
        // Files in a dropped -vNN folder are skipped; only the app's own are reported.
        if (!keep(f)) { if (res == appRes) System.out.println("[aapt] app res dropped (API > " + api + "): " + f); continue; }
        Files.createDirectories(dst.getParent());
        if (!f.toString().endsWith(".xml")) Files.copy(f, dst);
        else Files.writeString(dst, folder(f).startsWith("values") ? fixValues(Files.readString(f)) : fixXml(Files.readString(f)));
      }
      // -S is added only when something was written, and in resDirs order, so the app's folder
      // comes first.
      if (Files.isDirectory(out)) cmd.addAll(List.of("-S", out.toString()));
      if (Files.isDirectory(res.resolveSibling("assets")) && res != appRes) cmd.addAll(List.of("-A", res.resolveSibling("assets").toString()));
    }

    // 3. aapt
    System.out.println("[aapt] " + aarFiles.size() + " AARs, framework API " + api);
    run(cmd);

    // 4. library R classes: symbols from each library's R.txt, ids from the app's R.txt
    Map<String, String> table = new HashMap<>(); // "type name" -> line
    // R.txt lines look like type kind name value; limit 4 keeps an array value such as "{ 0x1, 0x2
    // }" whole in p[3].
    for (String l : Files.readAllLines(work.resolve("R.txt"))) { String[] p = l.split(" ", 4); if (p.length == 4) table.put(p[1] + " " + p[2], l); }
    String appPkg = packageOf(manifest);
    Map<String, Map<String, String>> byPkg = new TreeMap<>(); // package -> "type name" -> int | int[]
    for (Map.Entry<String, String> e : pkgs.entrySet()) {
      Path rtxt = work.resolve(e.getKey()).resolve("R.txt");
      // Skips libraries with no package, libraries sharing the app's package (aapt already wrote
      // that R), and those without R.txt.
      if (e.getValue() == null || e.getValue().equals(appPkg) || !Files.exists(rtxt)) continue;
      for (String l : Files.readAllLines(rtxt)) {
        String[] p = l.split(" ", 4);
        // Only the Java type (int or int[]) is kept, because the final value has to come from the
        // app's table.
        if (p.length == 4) byPkg.computeIfAbsent(e.getValue(), k -> new TreeMap<>()).put(p[1] + " " + p[2], p[0]);
      }
    }
    int absent = 0;
    for (Map.Entry<String, Map<String, String>> e : byPkg.entrySet()) {
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (Map.Entry<String, String> s : e.getValue().entrySet()) {
        String line = table.get(s.getKey());
        if (line == null) { // defined only in a dropped -vNN folder: id 0, empty styleable
          absent++;
          // For example a missing int[] styleable Foo becomes "int[] styleable Foo { }", and a
          // missing int becomes value 0.
          line = s.getValue().equals("int[]") ? "int[] " + s.getKey() + " { }" : "int " + s.getKey() + " 0";
        }
        String[] p = line.split(" ", 4);
        byType.computeIfAbsent(p[1], k -> new StringBuilder())
            .append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ").append(p[3]).append(";\n");
      }
      // Both maps are TreeMaps, so nested classes and fields come out sorted and the file is the
      // same from run to run.
      StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      byType.forEach((t, b) -> src.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
      Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, src.append("}\n"));
    }
    System.out.println("[aapt] R: " + appPkg + " + " + byPkg.size() + " library packages (" + absent + " symbols of dropped folders set to 0)");
    // Written last, so only a run that reached the end counts as up to date.
    Files.writeString(stamp, "");
  }

  static String folder(Path f) { return f.getParent().getFileName().toString(); }

  static boolean keep(Path f) {
    Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder(f));
    // For example values-v31 with api 30 is dropped, values-v21 is kept, and a folder without -vNN
    // is always kept.
    return !m.find() || Integer.parseInt(m.group(1)) <= api;
  }

  static void collect(String t) { // macros, and attrs that have a definition (a format, or enum/flag values)
    Matcher m = Pattern.compile("(?s)<macro name=\"([^\"]+)\">(.*?)</macro>").matcher(t);
    while (m.find()) macros.put(m.group(1), m.group(2).trim());
    Matcher a = Pattern.compile("<attr\\b[^>]*>").matcher(t);
    while (a.find()) {
      Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(a.group());
      // Self-closing attrs without a format are mere references; an attr with format=, or an open
      // tag holding enum/flag children, counts as defined.
      if (n.find() && (a.group().contains("format=") || !a.group().endsWith("/>"))) definedAttrs.add(n.group(1));
    }
  }

  static String unmacro(String t) {
    // Up to five passes resolve macros that use other macros; an unknown macro stays as written,
    // and the pass limit ends the loop.
    for (int i = 0; i < 5 && t.contains("@macro/"); i++) t = replace(t, "@macro/([\\w.]+)", m -> macros.getOrDefault(m.group(1), m.group()));
    return t;
  }

  static String fixValues(String t) {
    // Macro definitions are removed after their uses are inlined.
    t = unmacro(t).replaceAll("(?s)<macro name=\"[^\"]+\">.*?</macro>", "");
    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    // For example <dimen name="w">50%</dimen> becomes a fraction item holding 50%.
    t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    // [^/]> skips self-closing declare-styleable tags, which have no body to rewrite.
    t = replace(t, "(?s)(<declare-styleable\\b[^>]*[^/]>)(.*?)(</declare-styleable>)", m -> m.group(1) + fixStyleable(m.group(2)) + m.group(3));
    // Removes a style item, with its leading whitespace, when its android: attribute is not in the
    // framework.
    return replace(t, "(?s)\\s*<item name=\"android:(\\w+)\"[^>]*>.*?</item>", m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
  }

  static String fixStyleable(String body) {
    Set<String> seen = new HashSet<>();
    StringBuilder sb = new StringBuilder();
    // Only attr elements are kept; comments and other text in the styleable body are lost.
    Matcher m = Pattern.compile("(?s)<attr\\b[^>]*?/>|<attr\\b.*?</attr>").matcher(body);
    while (m.find()) {
      String t = m.group();
      Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(t);
      String name = n.find() ? n.group(1) : "";
      // Known framework attrs keep only their name, so the styleable refers to the framework
      // definition.
      if (name.startsWith("android:") && fwAttrs.contains(name.substring(8))) {
        t = t.replaceAll("\\s+format=\"[^\"]*\"", "");
      } else if (name.startsWith("android:")) {
        name = "android_" + name.substring(8);
        t = t.replace("name=\"android:", "name=\"android_");
        // The renamed attr is a new local attribute, so it needs a format of its own when it lacks
        // one.
        if (!t.contains("format=")) t = t.replaceFirst("/>", " format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>");
      }
      // definedAttrs.add returns true only the first time, so one styleable gets the broad format
      // and later ones just refer to it.
      if (!name.startsWith("android:") && !t.contains("format=") && t.endsWith("/>") && definedAttrs.add(name)) // declared nowhere
        t = t.replaceFirst("/>", " format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>");
      // Duplicates are judged after renaming, so the first attr with a name wins; nameless attrs
      // share the name "" and only the first is kept.
      if (seen.add(name)) sb.append(t).append('\n');
    }
    return sb.toString();
  }

  static String fixXml(String t) {
    // Drops an XML attribute, with its leading whitespace, when its android: name is unknown to
    // the framework.
    t = replace(unmacro(t), "\\s+android:(\\w+)=\"[^\"]*\"", m -> fwAttrs.contains(m.group(1)) ? m.group() : "");
    // The lookahead leaves "@id/android:..." references unchanged.
    return t.replaceAll("\"@id/(?!android:)", "\"@+id/");
  }

  static String replace(String t, String re, Function<MatchResult, String> f) {
    // quoteReplacement makes $ and \ in the returned text literal.
    return Pattern.compile(re).matcher(t).replaceAll(m -> Matcher.quoteReplacement(f.apply(m)));
  }

  static String packageOf(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    // Takes the first package="..." in the file, or null when there is none.
    return m.find() ? m.group(1) : null;
  }

  static long mtime(Path p) throws IOException {
    if (!Files.exists(p)) return 0;
    // Walks the whole tree so a change to any nested file counts; a missing path gives 0.
    try (Stream<Path> s = Files.walk(p)) { return s.mapToLong(x -> x.toFile().lastModified()).max().orElse(0); }
  }

  static List<Path> list(Path dir, Predicate<Path> f) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    // Sorted so that AAR and jar order is deterministic; a missing folder gives an empty list.
    try (Stream<Path> s = Files.list(dir)) { return s.filter(f).sorted().collect(Collectors.toList()); }
  }

  static List<Path> files(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
  }

  static <T> List<T> concat(List<T> x, List<T> y) { List<T> r = new ArrayList<>(x); r.addAll(y); return r; }

  static void unzip(Path zip, Path dest, Predicate<String> filter) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !filter.test(e.getName())) continue;
        Path out = dest.resolve(e.getName()).normalize();
        // An entry whose normalized path leaves dest, such as ../x, stops the unpack with an
        // IOException.
        if (!out.startsWith(dest.normalize())) throw new IOException("bad entry " + e.getName() + " in " + zip);
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order deletes children before their parent folders, which must be empty to delete.
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }

  static String run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // stderr is merged into stdout and read fully before waitFor, so the process cannot block on a
    // full pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + "\n" + out);
    // dump output is only returned for parsing; other commands echo their output.
    if (!cmd.get(1).equals("dump") && !out.isBlank()) System.out.print(out);
    return out;
  }
}
