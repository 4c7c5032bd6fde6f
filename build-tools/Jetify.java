/*
 * Build step for arouter-api (run with `java -cp asm*.jar Jetify.java <classes.jar> <outDir> <routesSrcDir> old=new...`).
 * 1. Rewrites the support-library names in its bytecode to their AndroidX names.
 * 2. Registers the route tables in LogisticsCenter.loadRouterMap(), as ARouter's register plugin does
 *    in a Gradle build: the library's own tables from the jar and the project's from <routesSrcDir>,
 *    so that ARouter.init finds them without scanning a dex file.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Read order matters in main: the route tables are gathered from the jar and the source directory
 * first, then every class is rewritten in one pass, and the table list is baked into
 * LogisticsCenter as it goes by.
 */
public class Jetify {
    /**
     * Internal names use slashes, as in jar entry paths and bytecode; dots appear only in the
     * strings that Register emits.
     */
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";
    private static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        Map<String, String> names = new HashMap<>();
        // Arguments from index 3 on are old=new pairs of internal class names, and the map feeds
        // the remapper. An argument without '=' has no pair[1] and throws.
        for (int i = 3; i < args.length; i++) {
            String[] pair = args[i].split("=");
            names.put(pair[0], pair[1]);
        }
        // Entry names that isTable accepts are kept without ".class". For example,
        // "…/routes/X$$Root$$app.class" becomes "…/routes/X$$Root$$app".
        List<String> tables = new ArrayList<>();
        try (ZipFile jar = new ZipFile(args[0])) {
            jar.stream().map(ZipEntry::getName).filter(Jetify::isTable).forEach(n -> tables.add(n.replace(".class", "")));
        }
        // listFiles returns null when the path is not a readable directory, and then no project
        // tables are added. Only the top level of the directory is read.
        File[] sources = new File(args[2]).listFiles();
        if (sources != null) {
            for (File f : sources) {
                // A source file name becomes an internal name under ROUTES by dropping a trailing
                // .java or .kt. "X$$Group$$app.java" becomes a name that isTable rejects, so it is
                // skipped. A name found both in the jar and here is added twice.
                String name = ROUTES + f.getName().replaceAll("\\.(java|kt)$", "");
                if (isTable(name)) tables.add(name);
            }
        }
        SimpleRemapper remapper = new SimpleRemapper(names);
        try (ZipFile jar = new ZipFile(args[0])) {
            // Only .class entries reach outDir. Directories and resources are skipped, not copied.
            for (ZipEntry entry : jar.stream().toList()) {
                if (entry.isDirectory() || !entry.getName().endsWith(".class")) continue;
                byte[] bytes;
                try (InputStream in = jar.getInputStream(entry)) {
                    bytes = in.readAllBytes();
                }
                // With flags 0 the writer computes neither max stack nor frames; it keeps what the
                // reader passes on. That is why Register raises visitMaxs itself.
                ClassWriter writer = new ClassWriter(0);
                ClassVisitor visitor = new ClassRemapper(writer, remapper);
                // Register sits before the remapper, so it matches "loadRouterMap" by its name as
                // read. The instructions it adds then pass through the remapper like the rest.
                if (entry.getName().equals(CENTER + ".class")) visitor = new Register(visitor, tables);
                new ClassReader(bytes).accept(visitor, 0);
                // The output path mirrors the entry path under outDir, and Files.write overwrites
                // any file already there.
                File target = new File(out, entry.getName());
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), writer.toByteArray());
            }
        }
        System.out.println("Jetify: rewrote arouter-api, registered " + tables);
    }

    /**
     * Only root, provider and interceptor tables under ROUTES pass. A "$$Group$$" name or a class
     * outside ROUTES is rejected.
     */
    private static boolean isTable(String name) {
        return name.startsWith(ROUTES) && (name.contains("$$Root$$") || name.contains("$$Providers$$")
                || name.contains("$$Interceptors$$"));
    }

    /** Appends register("<table>") calls to loadRouterMap(), after its registerByPlugin = false. */
    static class Register extends ClassVisitor {
        private final List<String> tables;

        Register(ClassVisitor next, List<String> tables) {
            super(Opcodes.ASM9, next);
            this.tables = tables;
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
            // Every method is still passed on to the next visitor. Only methods named
            // loadRouterMap get the wrapper, and that includes every overload of that name.
            MethodVisitor mv = super.visitMethod(access, name, desc, sig, exceptions);
            if (!name.equals("loadRouterMap")) return mv;
            return new MethodVisitor(Opcodes.ASM9, mv) {
                @Override
                public void visitInsn(int opcode) {
                    // The calls go in before each void RETURN, so a loadRouterMap with two return
                    // points registers the full list at both. Each table's internal name is turned
                    // into a class name, for example "a/b/routes/X" into "a.b.routes.X".
                    if (opcode == Opcodes.RETURN) {
                        for (String table : tables) {
                            super.visitLdcInsn(table.replace('/', '.'));
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                        }
                    }
                    // The original RETURN is still emitted after the added calls.
                    super.visitInsn(opcode);
                }

                @Override
                public void visitMaxs(int stack, int locals) {
                    // Each added LDC pushes one string that the register call consumes at once, so
                    // the method needs a stack of at least 1. An original max of 0 becomes 1, and
                    // larger values are kept.
                    super.visitMaxs(Math.max(stack, 1), locals);
                }
            };
        }
    }
}
