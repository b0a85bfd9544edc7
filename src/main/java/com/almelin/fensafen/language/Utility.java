package com.almelin.fensafen.language;

import java.lang.reflect.Method;

/**
 * Runtime helpers called once from App.onCreate.
 */
public class Utility {

    /**
     * Exempts every class from the hidden API checks of Android 9 and later, through
     * VMRuntime.setHiddenApiExemptions. The methods are looked up through Class's own reflective
     * methods, since a direct lookup of a hidden method is refused there. Where that is refused
     * too, or VMRuntime is absent, nothing changes.
     */
    public static void bypassHiddenApiRestrictions() {
        try {
            // These are found through Class's own methods, so it is the framework that makes the
            // hidden lookups.
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", new Class[0]);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[]{String[].class});
            Object vmRuntime = getRuntime.invoke(null);
            // "L" is the prefix of every class signature.
            setHiddenApiExemptions.invoke(vmRuntime, (Object) new String[]{"L"});
        } catch (Exception e) {
            // A failure is only logged, and startup goes on.
            e.printStackTrace();
        }
    }
}
