/*
 * Caches one ResourceBundle-backed reader per base name, and each reader caches the strings it
 * looks up. getConstantsValue and the helpers after it read from the "constants" bundle and turn
 * lookup failures into null.
 */
package com.eltevel.sysmonitor.tools;

import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyUtil {

    /**
     * Shared registry keyed by bundle base name.
     */
    private static final Map<String, PropertyUtil> utils = new ConcurrentHashMap<String, PropertyUtil>();

    private Map<String, String> pMap = new ConcurrentHashMap<String, String>();

    public ResourceBundle rb;

    private PropertyUtil(String baseName) {
        rb = ResourceBundle.getBundle(baseName);
    }

    public static PropertyUtil getPropertyUtil(String baseName) {
        PropertyUtil util = utils.get(baseName);
        if (util != null) {
            return util;
        }
        // The second get under the lock stops two threads from both building a reader for the same
        // name. If the bundle cannot be loaded, the exception is swallowed and util is still null,
        // so null is returned.
        synchronized (utils) {
            try {
                util = utils.get(baseName);
                if (util != null) {
                    return util;
                }
                util = new PropertyUtil(baseName);
                utils.put(baseName, util);
            } catch (Exception e) {
            }
            return util;
        }
    }

    public Enumeration<String> getKeys() {
        return rb.getKeys();
    }

    public String getValue(String key) {
        String v = pMap.get(key);
        if (v == null) {
            // A missing key makes ResourceBundle.getString throw MissingResourceException rather
            // than return null, so the exception reaches the caller.
            v = rb.getString(key);
            if (v != null) {
                pMap.put(key, v);
            }
        }
        return v;
    }

    public boolean getBoolean(String key) {
        return "true".equals(getValue(key));
    }

    public Integer getIntegerValue(String key){
        String value = getValue(key);
        if(value != null){
            // A non-numeric value makes the Integer constructor throw NumberFormatException; 0 is
            // returned only for a null value.
            return new Integer(value);
        }
        return 0;
    }

    public static String getConstantsValue(String key){
        try {
            PropertyUtil util =PropertyUtil.getPropertyUtil("constants");
            if(util == null){
                return null;
            }
            return util.getValue(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getConstantsBoolean(String key){
        return "true".equals(getConstantsValue(key));
    }

    public static Integer getConstantsInteger(String key){
        // Integer.valueOf throws NumberFormatException when the value is null or not numeric.
        return Integer.valueOf(getConstantsValue(key));
    }

    public static void main(String[] args){
        String value = null;
        System.out.println(new Integer(value));
    }
}
