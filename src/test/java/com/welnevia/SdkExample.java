/*
 * Runs the commands through the SDK one at a time and, after each one, prints only what changed
 * since the previous command. Four values carry that across rounds: the log index already printed,
 * the last toast and dialog objects, and a string of the active notifications. Started intents
 * need no such value, because reading them drains the activity's queue. next() passes each line to
 * the listener set through onReceive, and the channel reaches the SDK through init before the loop
 * calls next().
 */
package com.welnevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.welnevia.cloud.CloudGameManager;
import com.welnevia.stub.FileCloudGameChannel;
import com.welnevia.stub.StubBackend;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: plays the host's part. It starts the stand-in backend, builds an
 * activity, hands CloudGameManager a file channel on -Dcommands=FILE (stubs/commands.txt by
 * default), and prints, for each command, the SDK's log and what the screen shows.
 * Run: mvn -B test -Dtest=SdkExample -Dcommands=stubs/commands.txt
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        // Started before anything else, so the requests the commands cause have a server on
        // TestSupport.PORT to reach.
        StubBackend backend = new StubBackend(TestSupport.PORT);
        Activity ac = TestSupport.activity();
        FileCloudGameChannel channel = new FileCloudGameChannel(System.getProperty("commands", "stubs/commands.txt"));
        CloudGameManager.get().init(ac, channel);
        NotificationManager manager = (NotificationManager) ac.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Lines logged before the first command sit below this index, so init's own output is
        // never printed.
        int logsSeen = ShadowLog.getLogs().size();
        Toast toast = null;
        Dialog dialog = null;
        String shownNotifications = "";
        String command;
        // next() skips blank lines and hands the line to the receiver before returning it; null at
        // the end of the file ends the loop.
        while ((command = channel.next()) != null) {
            System.out.println("\n> " + command);
            // Wait for the command: background requests, and ten seconds of the game's clock.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                // Each round sleeps 50 ms of real time, then moves the looper's clock one second
                // and runs what is due. Ten rounds give 0.5 s of real time and 10 s of game time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (ShadowLog.LogItem item : logs.subList(logsSeen, logs.size())) {
                // Lines whose tag starts with CrashReport are left out of the printout.
                if (!item.tag.startsWith("CrashReport")) {
                    System.out.println("  log   " + item.tag + ": " + item.msg);
                }
            }
            logsSeen = logs.size();
            // The comparison is by identity, so a new toast with the same text is still printed.
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
            }
            if (ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                // The dialog's own view is the first child of its android.R.id.content frame.
                View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                // An alert dialog prints its quoted message, a WebView prints the last URL it
                // loaded, and any other view prints its class name.
                String what = dialog == ShadowAlertDialog.getLatestAlertDialog() ? "\"" + shadowOf((AlertDialog) dialog).getMessage() + "\""
                        : content instanceof WebView ? "web page " + shadowOf((WebView) content).getLastLoadedUrl() : content.getClass().getSimpleName();
                // By the time it is seen, the dialog may already be dismissed; it is then marked
                // closed.
                System.out.println("  dialog " + what + (dialog.isShowing() ? "" : " (closed)"));
            }
            StringBuilder shown = new StringBuilder();
            // Each notification adds text such as " #3 Title: Text"; the whole string is compared
            // with the last one, so the set is printed only when it changes.
            for (StatusBarNotification notification : manager.getActiveNotifications()) {
                shown.append(" #").append(notification.getId()).append(' ')
                        .append(notification.getNotification().extras.getString(Notification.EXTRA_TITLE)).append(": ")
                        .append(notification.getNotification().extras.getString(Notification.EXTRA_TEXT));
            }
            // An empty string after notifications were shown prints "none".
            if (!shown.toString().equals(shownNotifications)) {
                shownNotifications = shown.toString();
                System.out.println("  notifications" + (shownNotifications.isEmpty() ? " none" : shownNotifications));
            }
            Intent started;
            // getNextStartedActivity removes each intent as it returns it, so every start is
            // printed once.
            while ((started = shadowOf(ac).getNextStartedActivity()) != null) {
                System.out.println("  started " + started.getAction() + " " + started.getDataString());
            }
            // Checked after every command, so once finish() is called the line repeats in each
            // later round.
            if (ac.isFinishing()) {
                System.out.println("  the game's activity is finishing");
            }
        }
        // Frees the port, so the next run can bind it again.
        backend.stop();
    }
}
