package com.selmetix.launch;

import com.selmetix.AppDriver;
import com.selmetix.ShadowPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Not a test: the start command. Opens the launcher activity against the backend stand-in and reads actions from
 * standard input, one a line: tap ID [X Y], tap LIST ID N, type ID TEXT, type LIST ID N TEXT, press TEXT, hold TEXT,
 * pick LABEL, scroll [ID], swipe ID, back, answer TEXT-OR-FILE, screen, shot FILE.png, quit (see the README).
 * A Bluetooth printer is found when the app searches; what the app prints goes to target/printer.out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPrinter.Adapter.class, ShadowPrinter.Device.class, ShadowPrinter.Socket.class})
public class AppLauncher {

    // Handles one action per input line until end of input or quit. An action that fails is
    // reported and the session goes on.
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        File printer = new File("target/printer.out");
        // The printer is set up before the app starts, so the app's Bluetooth search can find it.
        ShadowPrinter.start(printer);
        // the phone's user has allowed location, which the Bluetooth search asks for
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        System.out.println("[app] Bluetooth printer " + ShadowPrinter.NAME + "; what it prints goes to " + printer);
        System.out.println("[app] backend stand-in at http://127.0.0.1:" + AppDriver.server().port() + "/");
        app.launch();
        System.out.print(app.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            // A split into at most three words leaves "X Y" together for tap and keeps the spaces
            // in the TEXT of type.
            String[] w = line.trim().split(" ", 3);
            // Everything after the verb, spaces kept, for press, hold, pick and answer.
            String rest = w.length > 1 ? line.trim().substring(w[0].length()).trim() : "";
            String[] inList = line.trim().split(" ", 5); // LIST ID N [TEXT] after the verb
            // The list form needs a known view id as the third word and a number as the fourth.
            // For example, "tap btn 10 20" has the number 10 in the id place, so it counts as a
            // tap at coordinates.
            boolean listForm = inList.length >= 4 && inList[3].matches("\\d+") && isId(inList[2]);
            try {
                switch (w[0]) {
                    case "tap":
                        if (listForm && inList.length == 4) {
                            app.tapIn(inList[1], inList[2], Integer.parseInt(inList[3]));
                        } else if (w.length == 3) {
                            String[] xy = w[2].split(" ");
                            app.tap(w[1], Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                        } else {
                            app.tap(w[1]);
                        }
                        break;
                    case "type":
                        if (listForm) {
                            app.typeIn(inList[1], inList[2], Integer.parseInt(inList[3]), inList.length > 4 ? inList[4] : "");
                        } else {
                            app.type(w[1], w.length > 2 ? w[2] : "");
                        }
                        break;
                    case "press":
                        app.tapText(rest);
                        break;
                    case "hold":
                        app.longPressText(rest);
                        break;
                    case "pick":
                        app.pick(rest);
                        break;
                    case "scroll":
                        app.scroll(w.length > 1 ? w[1] : null);
                        break;
                    case "swipe":
                        app.swipe(w[1]);
                        break;
                    case "back":
                        app.back();
                        break;
                    case "answer":
                        app.answer(rest);
                        break;
                    case "screen":
                        System.out.print(app.settle().describe());
                        System.out.println("toast: " + app.latestToast());
                        break;
                    case "shot":
                        app.settle().shot(new File(w[1]));
                        System.out.println("[app] wrote " + w[1]);
                        break;
                    case "quit":
                        return;
                    case "":
                        break;
                    default:
                        System.out.println("[app] unknown action: " + line);
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("[app] " + e);
            }
            // "ok" follows every line, including blank, unknown and failed ones, so a script can
            // wait for it after each action.
            System.out.println("[app] ok");
        }
    }

    private static boolean isId(String name) {
        android.app.Application a = org.robolectric.RuntimeEnvironment.getApplication();
        // getIdentifier gives 0 for a name that is not an id. The pattern check first keeps
        // numbers and loose words out.
        return name.matches("[A-Za-z_]\\w*") && a.getResources().getIdentifier(name, "id", a.getPackageName()) != 0;
    }
}
