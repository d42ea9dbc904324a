// Stand-in for the face-liveness SDK's common library (com.cytalin.libcommon): holds the host app's package name.
package com.cytalin.libcommon.utility;

public class PackageNameManager {
    private static String packageName;

    public static boolean isPackageNameSet() {
        return packageName != null;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }
}
