/*
 * Main fixes the order of work: the stamp test decides whether the AARs are unpacked again, then
 * the unpacked classes are copied, aapt runs, and library R classes are written from aapt's symbol
 * table, which must exist first. The static fields are state shared by all methods. base and
 * target are set by main before any other call, and frameworkPublic is filled by readFramework
 * before fixXml filters against it. macros grows across every resource file unpacked in one run.
 * fixXml applies its regex rewrites in sequence, each working on the text the earlier ones left.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin (see pom.xml): Maven puts no AAR on a class path and
 * Debian's aapt (v1) can't read current AARs' resources as they are. This program
 * 1. unpacks each AAR's classes.jar and libs/*.jar once into target/aar-classes (test-only AARs into
 *    target/aar-test-classes) and copies them into target/classes (target/test-classes) at each build,
 * 2. copies each AAR's res/ rewritten into what aapt v1 reads (see build-notes),
 * 3. runs aapt on src/main/res with those as overlays: R.java of the app, target/resources.ap_ for Robolectric,
 * 4. writes each library's R.java from its R.txt with the ids of aapt's final table.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class Aars {
    /**
     * Set once by main from its first two arguments; every other method resolves its paths against
     * them.
     */
    static Path base, target;
    /**
     * Entries of the form type/name, read from the framework dump; the filters in fixXml keep a
     * framework name only if it is here.
     */
    static Set<String> frameworkPublic = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String framework = args[2];
        List<Path> runtime = list(target.resolve("aars.txt"));
        List<Path> test = new ArrayList<>(list(target.resolve("aars-test.txt")));
        // An AAR on both lists is unpacked only once, as a runtime AAR together with its
        // resources.
        test.removeAll(runtime);

        // The stamp holds both lists as text, so an added, removed or reordered AAR changes it and
        // forces a full unpack. An unchanged list goes straight to copying and aapt.
        String key = runtime + "|" + test;
        Path stamp = target.resolve("aars.stamp");
        Path resRoot = target.resolve("aar-res");
        if (!Files.exists(stamp) || !Files.readString(stamp).equals(key)) {
            // The framework table is read only here because only the resource rewriting inside
            // unpack consults it.
            readFramework(framework);
            // Clearing the old trees first keeps files of an AAR that is no longer listed from
            // lingering.
            deleteTree(resRoot);
            deleteTree(target.resolve("aar-classes"));
            deleteTree(target.resolve("aar-test-classes"));
            for (Path aar : runtime) unpack(aar, target.resolve("aar-classes"), resRoot);
            // A null resource root makes unpack take only the jars of test AARs.
            for (Path aar : test) unpack(aar, target.resolve("aar-test-classes"), null);
            Files.writeString(stamp, key);
        }
        // target/classes is emptied at each build (pom.xml), so no class of an excluded source stays behind
        copyTree(target.resolve("aar-classes"), target.resolve("classes"));
        copyTree(target.resolve("aar-test-classes"), target.resolve("test-classes"));
        // aapt and the library R classes run at every build, even when the unpacked trees were
        // reused.
        aapt(framework, resRoot);
        libraryRs(resRoot);
    }

    /**
     * Reads one file of AAR paths joined by the platform path separator; a missing or blank file
     * gives an empty list.
     */
    static List<Path> list(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        String s = Files.readString(file).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static void readFramework(String framework) throws Exception {
        // Merging stderr into stdout means one reader drains both, so the child cannot block on an
        // unread error pipe.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        // Captures type and name: a matching line naming android:attr/foo adds attr/foo, and lines
        // with any other flags value are ignored.
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\S+): flags=0x40000000");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) frameworkPublic.add(m.group(1) + "/" + m.group(2));
            }
        }
        p.waitFor();
    }

    static void unpack(Path aar, Path classes, Path resRoot) throws IOException {
        // The AAR file name without its extension names its folder under the resource root, e.g.
        // core-1.2.aar gives core-1.2.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path resOut = resRoot == null ? null : resRoot.resolve(name);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and every jar under libs/ all land in one class tree, and a later
                // jar overwrites entries of the same name.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(zip.getInputStream(e), classes);
                } else if (resOut != null && n.startsWith("res/")) {
                    String folder = n.split("/")[1];
                    // The version qualifier must end the folder name or be followed by another
                    // dash.
                    Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(folder);
                    if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                    Path out = resOut.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] bytes = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) {
                        // Decoded as UTF-8 and written back by writeString, which also writes
                        // UTF-8.
                        String xml = fixXml(new String(bytes, StandardCharsets.UTF_8), out);
                        if (xml == null) continue;
                        Files.writeString(out, xml);
                    } else Files.write(out, bytes);
                } else if (resOut != null && (n.equals("R.txt") || n.equals("AndroidManifest.xml"))) {
                    Files.createDirectories(resOut);
                    Files.write(resOut.resolve(n), zip.getInputStream(e).readAllBytes());
                }
            }
        }
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Folders are created from the file paths, and jar manifests and signature files are
            // skipped so the merged tree carries none of a single jar's metadata.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            // readAllBytes reads only the current entry, and Files.write replaces any file already
            // at that path.
            Files.write(out, jar.readAllBytes());
        }
    }

    /**
     * Filled by fixXml and never cleared, so a macro defined in one AAR's file can expand a
     * reference in any file processed after it in the same run.
     */
    static final Map<String, String> macros = new HashMap<>();

    /** Rewrites one resource XML into what aapt v1 accepts; null drops the file. */
    static String fixXml(String xml, Path out) throws IOException {
        // <macro> definitions go; references to them are expanded
        Matcher mac = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(xml);
        while (mac.find()) macros.put(mac.group(1), mac.group(2).trim());
        // Removal comes after collecting, and takes the whitespace before each definition with it;
        // a stored value is trimmed, so a body of " 8dp " stores 8dp.
        xml = xml.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // Up to three passes expand macros whose value refers to another macro. A name with no
        // definition becomes @null, and a reference still left after three passes stays as
        // written.
        for (int i = 0; i < 3 && xml.contains("@macro/"); i++) {
            Matcher ref = Pattern.compile("@macro/([\\w.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (ref.find()) ref.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(ref.group(1), "@null")));
            ref.appendTail(sb);
            xml = sb.toString();
        }
        // Both the self-closing and the empty-bodied id declaration become a generic item of type
        // id.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // A dimen whose value ends in %, such as 50%, becomes a dimen item of fraction format with
        // the same value.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // Declarations of framework attributes lose their format, whether it comes before or after
        // the name.
        xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
        xml = xml.replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1");
        // References to ids become @+id, so aapt creates any id that no file declares instead of
        // failing on it.
        xml = xml.replace("\"@id/", "\"@+id/").replace(">@id/", ">@+id/");
        // framework names aapt's API-29 framework lacks
        xml = dropMissing(xml, Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""), "attr");
        // Style items with a body and self-closing ones need separate patterns.
        xml = dropMissing(xml, Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>"), "attr");
        xml = dropMissing(xml, Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*/>"), "attr");
        xml = dropMissing(xml, Pattern.compile("\\s*<attr name=\"android:(\\w+)\"\\s*/>"), "attr");
        // Runs after the name filters, so it only inspects attributes and items that survived
        // them.
        xml = dropRefs(xml);
        // Inline blocks are split off last, once their content has had the same rewriting as the
        // rest of the file.
        if (xml.contains("<aapt:attr")) xml = inline(xml, out);
        return xml;
    }

    /**
     * Rebuilds the text match by match: a kept match is put back quoted so any $ or backslash in
     * it is not read as a group reference, and a dropped one is replaced by nothing.
     */
    static String dropMissing(String xml, Pattern p, String type) {
        Matcher m = p.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, frameworkPublic.contains(type + "/" + m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:(\\w+)/)?(\\w+)");

    /** An attribute or item whose value names a framework resource that isn't public here goes. */
    static String dropRefs(String xml) {
        // First alternative: an attribute whose whole value starts with @android: or ?android:.
        // Second: an item whose only text is such a reference.
        Pattern holders = Pattern.compile("\\s+[\\w:]+=\"([@?]android:[^\"]+)\"|\\s*<item [^>]*>\\s*([@?]android:[^<\\s]+)\\s*</item>");
        Matcher m = holders.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Exactly one group is set, depending on which alternative matched.
            String ref = m.group(1) != null ? m.group(1) : m.group(2);
            Matcher r = ANDROID_REF.matcher(ref);
            // A value that ANDROID_REF cannot parse is kept.
            boolean ok = true;
            if (r.find()) {
                // A reference without a type is an attribute reference.
                String type = r.group(1) != null ? r.group(1) : "attr";
                ok = frameworkPublic.contains(type + "/" + r.group(2));
            }
            m.appendReplacement(sb, ok ? Matcher.quoteReplacement(m.group()) : "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Inline &lt;aapt:attr&gt; blocks become separate drawable files (aapt v1 has none). */
    static String inline(String xml, Path out) throws IOException {
        // Generated files are named after the file holding the blocks, e.g. ic_x.xml gives
        // ic_x_inline_0, ic_x_inline_1 and so on.
        String stem = out.getFileName().toString().replace(".xml", "");
        Path dir = out.getParent();
        // A body may not contain another block, so nested blocks match innermost first. The
        // matcher restarts on the rewritten text each pass until no block is left, with n
        // numbering the files.
        Pattern p = Pattern.compile("<aapt:attr name=\"([\\w:]+)\">((?:(?!<aapt:attr).)*?)</aapt:attr>", Pattern.DOTALL);
        int n = 0;
        for (Matcher m; (m = p.matcher(xml)).find(); n++) {
            String body = m.group(2).trim();
            // The root tag is the first element name of the body; objectAnimator, set and animator
            // bodies go to animator, anything else to drawable.
            String rootTag = body.replaceFirst("(?s)^<([\\w.:-]+).*", "$1");
            String type = rootTag.equals("objectAnimator") || rootTag.equals("set") || rootTag.equals("animator") ? "animator" : "drawable";
            String name = stem + "_inline_" + n;
            String ns = " xmlns:android=\"http://schemas.android.com/apk/res/android\"";
            // The split-off file stands alone, so it needs the android namespace declaration its
            // parent used to provide.
            if (!body.contains("xmlns:android")) body = body.replaceFirst("<" + Pattern.quote(rootTag), "<" + rootTag + ns);
            // out sits in res/<folder>/, so its grandparent is the res directory, and the file
            // goes to the unqualified drawable or animator folder whatever the parent's
            // qualifiers.
            Path folder = dir.getParent().resolve(type);
            Files.createDirectories(folder);
            Files.writeString(folder.resolve(name + ".xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body + "\n");
            // the block stands as the parent's attribute
            String before = xml.substring(0, m.start());
            // The last '>' before the block is taken as the end of the parent's opening tag, and
            // the reference is inserted just before it, e.g. <animated-vector ...> becomes
            // <animated-vector ... android:drawable="@drawable/ic_x_inline_0">.
            int tagEnd = before.lastIndexOf('>');
            String attr = " " + m.group(1) + "=\"@" + type + "/" + name + "\"";
            xml = before.substring(0, tagEnd) + attr + before.substring(tagEnd) + xml.substring(m.end());
        }
        // With every block gone, the aapt namespace declaration has no use and is removed.
        return xml.replaceAll("\\s+xmlns:aapt=\"[^\"]*\"", "");
    }

    static void aapt(String framework, Path resRoot) throws Exception {
        Path gen = target.resolve("generated-sources/aapt");
        Path symbols = target.resolve("aapt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m lays R.java out in package folders under -J, and --auto-add-overlay lets overlay
        // folders add resources the app does not have.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", base.resolve("src/main/res").toString()));
        // Library folders follow the app's in the sorted order of libs. aapt gives earlier -S
        // folders precedence, so the app's own resources override a library's.
        for (Path lib : libs(resRoot)) {
            Path res = lib.resolve("res");
            if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The text symbols land as target/aapt/R.txt, the table libraryRs reads.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Output goes straight to the build log, and a nonzero exit fails the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * One folder per runtime AAR. Sorting keeps the overlay order, and the choice between two AARs
     * of the same package, the same across builds. An absent root, when no runtime AAR was
     * unpacked, gives none.
     */
    static List<Path> libs(Path resRoot) throws IOException {
        if (!Files.isDirectory(resRoot)) return List.of();
        try (Stream<Path> s = Files.list(resRoot)) { return s.sorted().collect(Collectors.toList()); }
    }

    static void libraryRs(Path resRoot) throws IOException {
        Map<String, String> ids = new HashMap<>();
        // Each line reads int type name value, e.g. int string title 0x7f0b0001 maps string/title
        // to 0x7f0b0001. Styleable index lines and int[] lines are not ids and are skipped.
        for (String line : Files.readAllLines(target.resolve("aapt/R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f[0].equals("int") && !f[1].equals("styleable")) ids.put(f[1] + "/" + f[2], f[3]);
        }
        Path gen = target.resolve("generated-sources/aapt");
        // Seeded with the app's own package so no library writes over the R.java that aapt
        // generated for it; a library whose package was already written is skipped too.
        Set<String> done = new HashSet<>(Set.of("cat.minkusoft.parxis"));
        for (Path lib : libs(resRoot)) {
            Path rtxt = lib.resolve("R.txt");
            // An AAR without resources may have no R.txt or an empty one, and gets no R class.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String manifest = Files.readString(lib.resolve("AndroidManifest.xml"));
            Matcher pm = Pattern.compile("package=\"([\\w.]+)\"").matcher(manifest);
            // A manifest without a package attribute is skipped.
            if (!pm.find() || !done.add(pm.group(1))) continue;
            String pkg = pm.group(1);
            Files.createDirectories(gen.resolve(pkg.replace('.', '/')));
            Files.writeString(gen.resolve(pkg.replace('.', '/')).resolve("R.java"), libraryR(pkg, Files.readAllLines(rtxt), ids));
        }
    }

    static String libraryR(String pkg, List<String> lines, Map<String, String> ids) {
        // A TreeMap orders the nested classes by type name.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (int i = 0; i < lines.size(); i++) {
            String[] f = lines.get(i).split(" ", 4);
            // Lines with fewer than four fields are ignored.
            if (f.length < 4) continue;
            StringBuilder out = types.computeIfAbsent(f[1], k -> new StringBuilder());
            if (f[0].equals("int[]")) {
                // The array's values as the library recorded them, used for framework attributes.
                String[] given = f[3].replaceAll("[{}\\s]", "").split(",");
                List<String[]> children = new ArrayList<>();
                // The index lines that follow an array, such as int styleable Foo_bar 0 after
                // Foo's array, are its children; i moves past them so the outer loop doesn't read
                // them again.
                for (int j = i + 1; j < lines.size(); j++) {
                    String[] c = lines.get(j).split(" ", 4);
                    if (!c[0].equals("int") || !c[1].equals("styleable") || !c[2].startsWith(f[2] + "_")) break;
                    children.add(c);
                    i = j;
                }
                List<long[]> attrs = new ArrayList<>();
                for (String[] c : children) {
                    // The child's name minus the array name and underscore is the attribute, e.g.
                    // Foo_android_text gives android_text.
                    String attr = c[2].substring(f[2].length() + 1);
                    int index = Integer.parseInt(c[3].trim());
                    long id;
                    // Framework attributes keep the value the library recorded at that index;
                    // others take the app table's id, or 0 when aapt has none.
                    if (attr.startsWith("android_")) id = Long.decode(given[index]);
                    else id = Long.decode(ids.getOrDefault("attr/" + attr, "0"));
                    // Each pair holds the id and the child's position, so the child's name can be
                    // found again after sorting.
                    attrs.add(new long[]{id, children.indexOf(c)});
                }
                // The array is written sorted by id, and each child's index constant is its
                // position in that sorted array. E.g. Foo_bar at 0x7f010005 and Foo_android_text
                // at 0x01010001 give android_text index 0 and bar index 1.
                attrs.sort(Comparator.comparingLong(a -> a[0]));
                out.append("    public static final int[] ").append(f[2]).append(" = {")
                        .append(attrs.stream().map(a -> String.format("0x%08x", a[0])).collect(Collectors.joining(", "))).append("};\n");
                for (int k = 0; k < attrs.size(); k++) {
                    out.append("    public static final int ").append(children.get((int) attrs.get(k)[1])[2]).append(" = ").append(k).append(";\n");
                }
            } else if (!f[1].equals("styleable")) {
                // Plain ids come from aapt's final table, and a resource aapt doesn't know gets 0.
                String id = ids.get(f[1] + "/" + f[2]);
                if (id == null) id = "0";
                out.append("    public static final int ").append(f[2]).append(" = ").append(id).append(";\n");
            }
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((t, body) -> sb.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
        return sb.append("}\n").toString();
    }

    /**
     * Files.walk lists a folder before its contents, so folders exist before files are copied into
     * them, and existing files are replaced. A missing source tree copies nothing.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // relativize gives the path below from, and its string form resolves against the
                // other tree.
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every entry ahead of its parent folder, so folders are already
            // empty when they are deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
