/*
 * Wraps one broadcast receiver that toasts the "message" extra of each ACTION broadcast. Its
 * register and unregister calls must be paired.
 */
package Others_Classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

/** While registered, shows each Twitter sharing event (broadcast as ACTION with a "message") as a toast. */
public class TwitterEventObserver {

    public static final String ACTION = "com.veltalor.TWITTER_EVENT";
    private Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Toast.makeText(c, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
        }
    };

    public static TwitterEventObserver newInstance() {
        return new TwitterEventObserver();
    }

    public void registerListeners(Context c) {
        // Remembered so that unregisterListeners removes the receiver from the same context.
        context = c;
        context.registerReceiver(receiver, new IntentFilter(ACTION));
    }

    public void unregisterListeners() {
        // A call without a prior registration, or a second call, does nothing.
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }
}
