/*
 * Each start command first puts the service in the foreground with a notification. It may then put
 * an update task at the head of the shared queue, and it starts the single worker only if none
 * exists yet. Access to the queue is synchronized on the deque itself.
 */
package quavero.shortcuts

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.shortcut.ResultRunnable
import app.shortcut.ServiceQueueRunnable
import java.util.ArrayDeque

/**
 * Foreground service that redraws every stored widget ("task" = "update_all"). Queued tasks run
 * on one worker thread; the service stops itself when the queue is empty and then tells
 * MainActivity through a local broadcast.
 */
class ServiceUpdateWidgets : Service() {

    @JvmField
    val tasks = ArrayDeque<Runnable>()

    private var worker: Thread? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, "100")
            .setSmallIcon(R.drawable.ic_baseline_sync_24)
            .setContentTitle(getString(R.string.updating_widgets))
            .build()
        startForeground(1, notification)
        if (intent?.getStringExtra("task") == "update_all") {
            // addFirst puts the full update ahead of tasks already waiting. A start without the
            // "update_all" extra queues nothing.
            synchronized(tasks) { tasks.addFirst(ResultRunnable(4, applicationContext, null)) }
        }
        // worker is assigned once and not cleared in this class, so later starts only add tasks
        // for the thread already running.
        if (worker == null) {
            worker = Thread(ServiceQueueRunnable(this, 0))
            worker!!.start()
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The worker is interrupted before the broadcast announces that the service is gone.
        worker?.interrupt()
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("ACTION_UPDATE_SERVICE_DESTROYED"))
        super.onDestroy()
    }
}
