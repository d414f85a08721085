/*
 * Drives ServiceUpdateWidgets' task queue in two modes that share the service's tasks object as
 * their lock. Mode 0 is a worker loop that takes tasks from the queue's tail and runs them outside
 * the lock. When the queue is empty it posts a mode 1 runnable to the main thread and sleeps 100
 * ms. Mode 1 stops the service only if the queue is still empty when checked under the lock.
 */
package app.shortcut;

import quavero.shortcuts.ServiceUpdateWidgets;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceQueueRunnable implements Runnable {

    public final int mode;

    public final ServiceUpdateWidgets service;

    public ServiceQueueRunnable(ServiceUpdateWidgets service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    public void run() {
        switch (mode) {
            case 0:
                ServiceUpdateWidgets serviceUpdateWidgets = service;
                Intrinsics.checkNotNullParameter(serviceUpdateWidgets, "this$0");
                // Worker loop: runs queued tasks; when idle, asks the main thread to stop the service if nothing is left
                try {
                    // The loop ends only by interruption; an interrupt during sleep arrives as
                    // InterruptedException and leaves through the catch.
                    while (!Thread.currentThread().isInterrupted()) {
                        Object runnable;
                        synchronized (serviceUpdateWidgets.tasks) {
                            // pollLast returns null on an empty queue, and that null is what
                            // starts the idle branch.
                            runnable = serviceUpdateWidgets.tasks.pollLast();
                        }
                        if (runnable == null) {
                            // While idle, a stop request is posted about every 100 ms; emptiness
                            // is checked again on the main thread because a task may arrive in
                            // between.
                            new Handler(Looper.getMainLooper()).post(new ServiceQueueRunnable(serviceUpdateWidgets, 1));
                            Thread.sleep(100L);
                        } else {
                            ((Runnable) runnable).run();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            default:
                ServiceUpdateWidgets serviceUpdateWidgets2 = service;

                Intrinsics.checkNotNullParameter(serviceUpdateWidgets2, "this$0");

                // Holding the same lock as the worker means the emptiness check and stopSelf
                // happen with no poll running in between.
                synchronized (serviceUpdateWidgets2.tasks) {
                    if (serviceUpdateWidgets2.tasks.isEmpty()) {
                        serviceUpdateWidgets2.stopSelf();
                    }
                }

                return;
        }
    }
}
