// Stand-in for the profile installer's receiver: it installs no profile, it only reports through ObjectAdapter.
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.ObjectAdapter
import java.io.IOException

class ProfileInstallReceiver : BroadcastReceiver() {
    /**
     * Ignores the intent, unlike the real receiver, which acts on its actions.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        val diagnostics = ObjectAdapter(0, this)
        try {
            context.assets.open("dexopt/baseline.prof").close()
        } catch (e: IOException) {
            // The app ships no baseline profile.
            diagnostics.d(6, e)
        }
    }
}
