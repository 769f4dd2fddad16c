package com.velsafen.pass.shadows;

import android.content.Context;
import android.content.pm.PackageManager;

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
 * directories of java.class.path, those of the manifest's DOMAIN_PACKAGE_NAME alone (Sugar keeps
 * no others, and asks the package manager for that name once per entry).
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Opens no file, so any file name works.
     */
    @Implementation
    protected void __constructor__(String fileName) throws IOException {
    }

    @Implementation
    protected Enumeration<String> entries() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Without DOMAIN_PACKAGE_NAME in the manifest's metadata, domain is null and the replace
        // below throws.
        String domain = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("DOMAIN_PACKAGE_NAME");
        List<String> names = new ArrayList<String>();
        // Only directory entries can match; for a jar, isDirectory is false and the entry is
        // skipped.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File dir = new File(entry, domain.replace('.', '/'));
            if (dir.isDirectory()) {
                collect(dir, domain + ".", names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be read.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class")) {
                // Drops the six characters of ".class", so that "Foo.class" under prefix "a.b."
                // gives "a.b.Foo".
                names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}
