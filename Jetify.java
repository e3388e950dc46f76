import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Rewrites AARs/JARs built on the old android.support library to androidx (run by android.sh):
 *  java -cp <jetifier-processor and its deps> Jetify.java in1.aar out1.aar [in2 out2 ...] */
public class Jetify {
    public static void main(String[] a) {
        Set<FileMapping> m = new HashSet<>();
        for (int i = 0; i + 1 < a.length; i += 2) m.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
        // the processor's defaults: not reversed, not rewriting the support library itself, fallback on
        // unknown types, no ambiguous packages, keep signatures, no data binding, keep timestamps
        Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
            false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        System.out.println(p.transform2(m, true, false).getNumberOfLibsModified() + " libraries jetified");
    }
}
