// Stand-in for the device's GPU: a Robolectric shadow of android.opengl.GLES20. Calls do nothing; status
// queries answer success; glGen*/glCreate* answer fresh ids; glGetString answers a GLES 2.0 version.
// Other GLES20 natives are left to Robolectric, which makes them do nothing and answer 0.
package host;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
    private static int ids;

    private static void gen(int n, int[] a, int off) {
        for (int i = 0; i < n; i++) a[off + i] = ++ids;
    }

    @Implementation protected static void glGenTextures(int n, int[] a, int off) { gen(n, a, off); }
    @Implementation protected static void glGenBuffers(int n, int[] a, int off) { gen(n, a, off); }
    @Implementation protected static void glGenFramebuffers(int n, int[] a, int off) { gen(n, a, off); }
    @Implementation protected static void glGenRenderbuffers(int n, int[] a, int off) { gen(n, a, off); }
    @Implementation protected static int glCreateShader(int type) { return ++ids; }
    @Implementation protected static int glCreateProgram() { return ++ids; }
    @Implementation protected static void glGetShaderiv(int s, int p, IntBuffer b) { b.put(b.position(), 1); }
    @Implementation protected static void glGetProgramiv(int s, int p, IntBuffer b) { b.put(b.position(), p == GLES20.GL_LINK_STATUS ? 1 : 0); }
    @Implementation protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }
    @Implementation protected static String glGetString(int name) { return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : ""; }
}
