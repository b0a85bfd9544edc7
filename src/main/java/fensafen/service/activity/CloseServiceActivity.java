/*
 * Asks the user whether to cancel the current VPN connection, binding to MaximaService on every
 * resume and unbinding on every pause. The connection callbacks keep the bound service in a static
 * field that the Ok action reads. Ok marks the connected profile as disconnected, stops the
 * management link if one is present, and dismisses the dialog. Every dismissal schedules the
 * activity to finish 50 ms later.
 */
package fensafen.service.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import fensafen.service.core.MaximaService;
import fensafen.service.core.ProfileManager;
import fensafen.service.dialog.ActionDialog;
import fensafen.service.dialog.DialogUtils;

public class CloseServiceActivity extends Activity {

    /**
     * Static, so the bound service is shared by all instances; it stays null until
     * onServiceConnected runs and becomes null again after onServiceDisconnected.
     */
    public static MaximaService service;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            service = ((MaximaService.LocalBinder) serviceBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private void disconnectVpn(ActionDialog dialog) {
        // The profile is marked disconnected before the null checks, so its state changes even
        // when no service is bound yet.
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (service != null && service.getManagement() != null) {
            service.getManagement().stopVpv(false);
        }
        dialog.dismiss();
    }

    /*
     finish is not called instantly after the dialog closes but after 50 millis
    */
    private void finishAfterDismiss(DialogInterface dialog) {
        // Uses the calling thread's looper, so finish runs on the same thread as the dismiss
        // listener.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(this::finish, 50);
    }

    private void showCancelDialog() {
        try {
            ActionDialog dialog = DialogUtils.createTwoButtonDialog(this, "Would you like to cancel the current VPN connection?", "Ok", "Cancel");
            // Ok disconnects and then dismisses, while Cancel only dismisses; both paths reach the
            // dismiss listener, so the activity finishes either way.
            dialog.setButtonActions(() -> disconnectVpn(dialog), dialog::dismiss);
            dialog.setOnDismissListener(this::finishAfterDismiss);
        } catch (Exception e) {
            // Failures while building the dialog are printed and swallowed, which leaves the
            // activity open with no finish scheduled.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        unbindService(serviceConnection);
        super.onPause();
    }

    @Override
    public void onResume() {
        Intent intent = new Intent(this, MaximaService.class);
        intent.setAction("com.maxima.START_SERVICE");
        // The bind completes asynchronously, so the service field may still be null when Ok is
        // pressed; disconnectVpn then skips stopVpv.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        showCancelDialog();
        super.onResume();
    }
}
