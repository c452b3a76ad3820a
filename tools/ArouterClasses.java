// Build step for the served ARouter runtime (com.alibaba:arouter-api 1.5.2), run on the classes folder.
// It does what the Android Gradle tool chain does to this library in an AndroidX app:
//   jetify   <classes>  maps the support-library types that ARouter's classes name (ActivityCompat,
//                       ActivityOptionsCompat, Fragment, support annotations) to their AndroidX classes;
//   register <classes>  writes the route classes that arouter-compiler generated
//                       (com.alibaba.android.arouter.routes.ARouter$$Root|Providers|Interceptors$$*) into
//                       LogisticsCenter.loadRouterMap as register("...") calls, as ARouter's auto-register
//                       plugin does, so that ARouter.init loads its table without listing dex files.
// Run: java -cp asm.jar:asm-commons.jar tools/ArouterClasses.java jetify|register target/classes
import org.objectweb.asm.*;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class ArouterClasses {
    static final Map<String, String> SUPPORT_TO_ANDROIDX = new HashMap<>();
    static {
        SUPPORT_TO_ANDROIDX.put("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat");
        SUPPORT_TO_ANDROIDX.put("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat");
        SUPPORT_TO_ANDROIDX.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
    }

    public static void main(String[] args) throws IOException {
        Path classes = Paths.get(args[1]);
        Path arouter = classes.resolve("com/alibaba/android/arouter");
        if ("jetify".equals(args[0])) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(arouter)) {
                files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            Remapper remapper = new Remapper() {
                @Override
                public String map(String name) {
                    if (name.startsWith("android/support/annotation/")) {
                        return "androidx/annotation/" + name.substring("android/support/annotation/".length());
                    }
                    return SUPPORT_TO_ANDROIDX.getOrDefault(name, name);
                }
            };
            for (Path f : files) {
                ClassReader reader = new ClassReader(Files.readAllBytes(f));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(f, writer.toByteArray());
            }
        } else if ("register".equals(args[0])) {
            List<String> routeClasses = new ArrayList<>();
            try (Stream<Path> s = Files.list(arouter.resolve("routes"))) {
                for (Path p : s.sorted().collect(Collectors.toList())) {
                    String name = p.getFileName().toString();
                    if (name.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$[^$]+\\.class")) {
                        routeClasses.add("com.alibaba.android.arouter.routes." + name.substring(0, name.length() - 6));
                    }
                }
            }
            Path center = arouter.resolve("core/LogisticsCenter.class");
            ClassReader reader = new ClassReader(Files.readAllBytes(center));
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                    MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
                    if (!"loadRouterMap".equals(name)) {
                        return mv;
                    }
                    // The method is rewritten whole, so running the step twice gives the same result.
                    mv.visitCode();
                    mv.visitInsn(Opcodes.ICONST_0);
                    mv.visitFieldInsn(Opcodes.PUTSTATIC, "com/alibaba/android/arouter/core/LogisticsCenter", "registerByPlugin", "Z");
                    for (String c : routeClasses) {
                        mv.visitLdcInsn(c);
                        mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/alibaba/android/arouter/core/LogisticsCenter", "register", "(Ljava/lang/String;)V", false);
                    }
                    mv.visitInsn(Opcodes.RETURN);
                    mv.visitMaxs(0, 0);
                    mv.visitEnd();
                    return null;
                }
            }, 0);
            Files.write(center, writer.toByteArray());
            System.out.println("ARouter: registered " + routeClasses);
        } else {
            throw new IllegalArgumentException("jetify|register <classes dir>");
        }
    }
}
