import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven puts no AAR on a class path, so the classes.jar and libs/*.jar of every AAR
 * under AAR_DIR are unpacked into OUT_DIR. Usage: java UnpackAars.java AAR_DIR OUT_DIR
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarDir = Path.of(args[0]);
        Path out = Path.of(args[1]);
        // A missing AAR_DIR is not an error: the step ends without creating OUT_DIR.
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        List<Path> aars;
        try (Stream<Path> files = Files.walk(aarDir)) {
            aars = files.filter(p -> p.toString().endsWith(".aar")).collect(Collectors.toList());
        }
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry jar : zip.stream().collect(Collectors.toList())) {
                    String name = jar.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unpack(zip.getInputStream(jar), out);
                    }
                }
            }
        }
    }

    private static void unpack(InputStream jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                Path target = out.resolve(e.getName()).normalize();
                // META-INF entries are left out. So is any entry whose normalized path leaves
                // OUT_DIR, such as ../x.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") || !target.startsWith(out)) {
                    continue;
                }
                Files.createDirectories(target.getParent());
                // Only the current entry's bytes are read from the stream, and a file already
                // written by an earlier jar is replaced.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
