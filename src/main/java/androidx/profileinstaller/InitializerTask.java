package androidx.profileinstaller;

import android.content.Context;

/**
 * Defers an installer call to whatever executor runs it.
 */
public final class InitializerTask implements Runnable {
    public final int mode;
    public final Context context;

    public InitializerTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Context context = this.context;
        // Mode 0 runs the install now. Every other mode value runs the deferred install instead.
        switch (mode) {
            case 0:
                ProfileInstallerInitializer.runInstall(context);
                return;
            default:
                ProfileInstallerInitializer.runDeferredInstall(context);
                return;
        }
    }
}
