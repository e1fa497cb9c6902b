// Stand-in for the device's EGL (javax.microedition.khronos.egl.EGLContext of android-all, whose EGLImpl
// needs native code): getEGL() answers an EGL10 whose calls succeed; eglChooseConfig reports one config.
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglGetDisplay": return new EGLDisplay() {};
                    case "eglGetCurrentContext": return new EGLContextImpl(1);
                    case "eglChooseConfig":
                        if (args[2] != null) ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                        if (args[4] != null) ((int[]) args[4])[0] = 1;
                        return true;
                    default: return method.getReturnType() == boolean.class ? true : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
