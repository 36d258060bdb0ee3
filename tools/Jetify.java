import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

/**
 * Build tool (run by android-build.sh): rewrites an AAR that still uses the old support library onto
 * AndroidX, as Gradle's jetifier does. Usage: java -cp 'jetifier jars' Jetify.java in.aar out.aar
 */
public class Jetify {
    public static void main(String[] args) {
        // The default bundled mapping config is loaded, so no config file argument is taken.
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
        // Only one in/out pair is mapped; with fewer than two arguments,
        // ArrayIndexOutOfBoundsException is thrown before transforming starts.
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
