package com.velsafen.pass.shadows;

import com.orm.SugarConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * The host's part for Sugar 1.3: Sugar lists the app's classes from the apk's dex file to find its
 * tables. Robolectric runs JVM classes, so the entries are the class names found under the
 * directories of java.class.path, those of Sugar's domain package only (Sugar reads its meta-data
 * once per entry, which is slow under Robolectric).
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) throws IOException {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<String>();
        String domain = SugarConfig.getDomainPackageName(RuntimeEnvironment.getApplication());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File dir = new File(entry);
            if (dir.isDirectory()) {
                collect(dir, "", domain, names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, String domain, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + ".", domain, names);
            } else if (f.getName().endsWith(".class") && prefix.startsWith(domain)) {
                names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}
