package androidx.profileinstaller;

/**
 * Runs one of three notify calls picked by mode. The receiver is cast to the type that mode
 * expects, so the mode and the receiver must be passed as a matching pair.
 */
public final class ProfileInstallerTask implements Runnable {
    public final int mode;
    public final Object receiver;
    public final int intArg;
    public final Object objArg;

    public ProfileInstallerTask(Object receiver, int intArg, int mode, Object objArg) {
        this.mode = mode;
        this.receiver = receiver;
        this.intArg = intArg;
        this.objArg = objArg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Object objArg = this.objArg;
        int intArg = this.intArg;
        Object receiver = this.receiver;
        // Modes 0 and 1 go to the diagnostics callback. Any other value treats the receiver as a
        // DeviceProfileWriter.
        switch (mode) {
            case 0:
                ProfileInstaller.notifyResult((ProfileInstaller.DiagnosticsCallback) receiver, intArg, objArg);
                return;
            case 1:
                ProfileInstaller.notifyDiagnostic((ProfileInstaller.DiagnosticsCallback) receiver, intArg, objArg);
                return;
            default:
                DeviceProfileWriter.notifyResult((DeviceProfileWriter) receiver, intArg, objArg);
                return;
        }
    }
}
