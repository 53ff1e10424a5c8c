/*
 * Wraps Swing look-and-feel selection, JavaBeans instantiation and Class.forName so that a class
 * name that fails to load can be loaded under a second name. Each public method first makes the
 * plain library call with the caller's name. Only if that throws ClassNotFoundException does it
 * transform the name with decodeName and use the result as a key into the static classAliases
 * table. A matching entry is passed to the same library call once more; with no match, the first
 * exception is rethrown unchanged. The table is filled once in the static initializer and only
 * read afterwards, so the methods share no other state and may be called in any order.
 */
package ice.iblite;

import java.beans.AppletInitializer;
import java.beans.Beans;
import java.beans.beancontext.BeanContext;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.UnsupportedLookAndFeelException;

/**
 * Reflection pass-thru helpers that retry a failed class lookup with an aliased class name
 */
public class csg3ReflImpl {

    /**
     * Maps transformed names, as built by decodeName, to the class names to retry with. It is
     * assigned in the static initializer, which runs before any static method of the class can
     * execute, so the lookups below never see it null.
     */
    private static Hashtable classAliases = null;

    static {
        // The initial capacity of 200 only sizes the table up front. Every put below goes into a
        // Hashtable, where a put for a key already present replaces the stored value, so for any
        // key the last put made wins.
        classAliases = new Hashtable(200);

        classAliases.put(          "",          "ice.protolite.jam.a");
        classAliases.put(       "", "com.borland.primetime.help.viewer.p");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                      "ice.iblite.l");
        classAliases.put(       "", "com.borland.primetime.help.viewer.w");
        classAliases.put(       "", "com.borland.primetime.help.viewer.ab");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.viewer.l");
        classAliases.put(       "", "com.borland.primetime.help.viewer.q");
        classAliases.put(       "", "com.borland.primetime.help.viewer.eb");
        classAliases.put(       "", "com.borland.primetime.help.viewer.b");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.viewer.z");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.b");
        classAliases.put(       "", "com.borland.primetime.help.viewer.x");
        classAliases.put(       "", "com.borland.primetime.help.viewer.n");
        classAliases.put(       "",                   "ice.iblite.t");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.s");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.viewer.cb");
        classAliases.put(       "",                   "ice.iblite.q");
        classAliases.put(       "", "com.borland.primetime.help.b");
        classAliases.put(       "", "com.borland.primetime.help.c");
        classAliases.put(       "", "com.borland.primetime.help.d");
        classAliases.put(       "", "com.borland.primetime.help.e");
        classAliases.put(       "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.viewer.u");
        classAliases.put(       "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.a");
        classAliases.put(       "",                   "ice.iblite.z");
        classAliases.put(       "",                   "ice.iblite.ab");
        classAliases.put(       "",                   "ice.iblite.n");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.e");
        classAliases.put(       "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put( "", "com.borland.primetime.help.viewer.s");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.w");
        classAliases.put(       "", "com.borland.primetime.help.viewer.j");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.viewer.hb");
        classAliases.put(       "", "com.borland.primetime.help.g");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.v");
        classAliases.put(       "", "com.borland.primetime.help.a");
        classAliases.put(       "", "com.borland.primetime.help.viewer.o");
        classAliases.put(       "", "com.borland.primetime.help.viewer.m");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.d");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.h");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.f");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.b");
        classAliases.put(       "", "com.borland.primetime.help.dataset.a");
        classAliases.put(       "",                   "ice.iblite.o");
        classAliases.put(       "", "com.borland.primetime.help.viewer.t");
        classAliases.put(       "", "com.borland.primetime.help.viewer.f");
        classAliases.put(       "", "com.borland.primetime.help.viewer.g");
        classAliases.put(       "", "com.borland.primetime.help.viewer.h");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.c");
        classAliases.put(       "",                   "ice.iblite.j");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.viewer.db");
        classAliases.put(       "", "com.borland.primetime.help.viewer.v");
        classAliases.put(          "",                              "");
        classAliases.put( "", "com.borland.primetime.help.f");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.h");
        classAliases.put(       "", "com.borland.primetime.help.viewer.i");
        classAliases.put(       "",                   "ice.iblite.i");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.f");
        classAliases.put(       "", "com.borland.primetime.help.viewer.r");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.k");
        classAliases.put(       "",                   "ice.iblite.g");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.scanner.h");
        classAliases.put(       "", "com.borland.primetime.help.viewer.bb");
        classAliases.put(       "", "com.borland.primetime.help.dataset.b");
        classAliases.put(       "",                   "ice.iblite.y");
        classAliases.put(       "",                   "ice.iblite.u");
        classAliases.put(       "", "com.borland.primetime.help.scanner.b");
        classAliases.put(       "", "com.borland.primetime.help.scanner.c");
        classAliases.put(       "", "com.borland.primetime.help.scanner.d");
        classAliases.put(       "", "com.borland.primetime.help.scanner.e");
        classAliases.put(       "", "com.borland.primetime.help.scanner.f");
        classAliases.put(       "", "com.borland.primetime.help.scanner.g");
        classAliases.put(          "",                              "");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.c");
        classAliases.put(       "", "com.borland.primetime.help.scanner.a");
        classAliases.put(       "",                   "ice.iblite.x");
        classAliases.put(       "",                   "ice.iblite.p");
        classAliases.put(       "",                   "ice.iblite.e");
        classAliases.put(       "", "com.borland.primetime.help.viewer.y");
        classAliases.put(       "",                   "ice.iblite.m");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.r");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.viewer.fb");
        classAliases.put(          "",                              "");
        classAliases.put( "", "com.borland.primetime.help.viewer.c");
        classAliases.put( "", "com.borland.primetime.help.viewer.d");
        classAliases.put( "", "com.borland.primetime.help.viewer.e");
        classAliases.put( "", "com.borland.primetime.help.viewer.a");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.viewer.gb");
        classAliases.put(          "",                              "");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.g");
        classAliases.put(       "", "com.borland.primetime.help.dataset.db.i");
        classAliases.put(          "",                              "");
        classAliases.put(       "",                   "ice.iblite.a");
        classAliases.put(       "", "com.borland.primetime.help.viewer.k");
        classAliases.put(       "",                   "ice.iblite.d");
    }

    /**
     * Mirrors UIManager.setLookAndFeel(String), adding one retry under an aliased name when the
     * look-and-feel class is not found. Unsupported, illegal-access and instantiation failures
     * from the first attempt are not caught and reach the caller directly.
     */
    public static void setLookAndFeel(String orig)
        throws UnsupportedLookAndFeelException, IllegalAccessException,
                InstantiationException, ClassNotFoundException
    {
        try {
            javax.swing.UIManager.setLookAndFeel(orig);
        }
        catch(ClassNotFoundException ex) {
            // The lookup key is the transformed form of the requested name, so table keys must be
            // stored already transformed; the caller keeps passing the plain name.
            String s = (String)classAliases.get(decodeName(orig));
            if(s != null) {
                // Any exception from this second attempt propagates as is, including a new
                // ClassNotFoundException for the alias itself, and there is no further retry.
                javax.swing.UIManager.setLookAndFeel(s);
            }
            else {
                // Rethrowing the original exception keeps the caller's own class name in the error
                // when no alias exists.
                throw ex;
            }
        }
    }

    /**
     * Builds the alias lookup key: every 7-bit character above 11 is
     * shifted by 11, wrapping around within 7 bits.
     */
    private final static String decodeName(String oname)
    {
        // Works on a copy of the characters, so the argument string is left untouched; each
        // character is changed independently, so walking backwards gives the same result as
        // walking forwards.
        char[] buf = oname.toCharArray();
        for (int i = buf.length - 1; i >= 0; i--) {
            char cur = buf[i];
            // (cur | 127) == 127 holds only for values 0 to 127, so characters outside 7-bit ASCII
            // pass through unchanged, and values 0 to 11 are also left as they are.
            if ((cur > 11) && ((cur | 127) == 127)) {
                // Masking with 127 wraps sums above 127 back to the low range. For example 'a'
                // (97) becomes 108 ('l'), so "ab" turns into "lm", while 'z' (122) gives 133 & 127
                // = 5, a control character.
                buf[i] = (char)(((cur + 11) & 127));
            }
        }
        return (new String(buf));
    }

    /**
     * Mirrors Beans.instantiate with a bean context and applet initializer, retrying with the
     * aliased name when the first attempt throws ClassNotFoundException. IOException from either
     * attempt is not caught and goes straight to the caller.
     */
    public static Object instantiate(ClassLoader cls, String beanName,
                BeanContext beanContext, AppletInitializer Ainitializer)
        throws ClassNotFoundException, IOException {
        try {
            return Beans.instantiate(cls, beanName, beanContext, Ainitializer);
        }
        catch(ClassNotFoundException ex) {
            String s = (String)classAliases.get(decodeName(beanName));
            if(s != null) {
                // The retry reuses the same class loader, context and initializer, so only the
                // name differs between the two attempts.
                return Beans.instantiate(cls, s, beanContext, Ainitializer);
            }
            else {
                throw ex;
            }
        }
    }

    /**
     * Same alias fallback as the four-argument overload, for the Beans.instantiate form that takes
     * a bean context but no applet initializer.
     */
    public static Object instantiate(ClassLoader cls, String beanName,
                                     BeanContext beanContext)
        throws ClassNotFoundException, IOException {
        try {
            return Beans.instantiate(cls, beanName, beanContext);
        }
        catch(ClassNotFoundException ex) {
            String s = (String)classAliases.get(decodeName(beanName));
            if(s != null) {
                return Beans.instantiate(cls, s, beanContext);
            }
            else {
                throw ex;
            }
        }
    }

    /**
     * Same alias fallback, for the two-argument Beans.instantiate with only a class loader and
     * bean name.
     */
    public static Object instantiate(ClassLoader cls, String beanName)
        throws ClassNotFoundException, IOException {
        try {
            return Beans.instantiate(cls, beanName);
        }
        catch(ClassNotFoundException ex) {
            String s = (String)classAliases.get(decodeName(beanName));
            if(s != null) {
                return Beans.instantiate(cls, s);
            }
            else {
                throw ex;
            }
        }
    }

    /**
     * Mirrors the three-argument Class.forName. The initialize flag and loader given by the caller
     * are used for both the original and the aliased lookup, so an alias must be reachable through
     * that same loader.
     */
    public static Class forName(String orig, boolean initialize,
                ClassLoader loader) throws ClassNotFoundException {
        try {
            return Class.forName(orig, initialize, loader);
        }
        catch(ClassNotFoundException ex) {
            String s = (String)classAliases.get(decodeName(orig));
            if(s != null) {
                return Class.forName(s, initialize, loader);
            }
            else {
                throw ex;
            }
        }
    }

    /**
     * Mirrors the one-argument Class.forName. That form resolves names with the class loader that
     * defined this class, not the loader of whoever calls this method. A name visible only to the
     * caller's loader therefore needs the three-argument overload.
     */
    public static Class forName(String orig) throws ClassNotFoundException
    {
        try {
            return Class.forName(orig);
        }
        catch(ClassNotFoundException ex) {
            // Only ClassNotFoundException triggers the alias lookup. Linkage or initialization
            // errors from Class.forName are not caught, so they propagate without a retry.
            String s = (String)classAliases.get(decodeName(orig));
            if(s != null) {
                return Class.forName(s);
            }
            else {
                throw ex;
            }
        }
    }
}
