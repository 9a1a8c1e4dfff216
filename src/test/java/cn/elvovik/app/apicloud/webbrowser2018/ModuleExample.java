/*
 * Replays a file of JS calls against WebBrowserModule inside Robolectric, printing what the module
 * hands back and the name of any activity it launches. run sets up the host activity, the JS
 * window and the delegate, then feeds each non-blank line to call. The other tests use call too,
 * so they share its parsing and its launching.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The module's start: does the APICloud engine's part for the JS calls in the file that
 * -Dcalls names, one a line ("methodName {json args}"), and prints what the module hands to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UZWebView window = new UZWebView(activity);
        activity.setContentView(window);
        // The delegate's application hook runs before the module exists, as it would when the app
        // starts.
        new WebBrowserDelegate().onApplicationCreate(activity.getApplication(), new AppInfo());
        WebBrowserModule module = new WebBrowserModule(window);
        // Counts the lines already printed, so each call prints only what it added, including
        // events fired while the launched activity was set up.
        int printed = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.trim().isEmpty()) {
                Activity launched = call(window, module, line);
                while (printed < window.handedToJs.size()) {
                    System.out.println(window.handedToJs.get(printed++));
                }
                if (launched != null) {
                    System.out.println("launched " + launched.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * Invokes jsmethod_name (or jsmethod_name_sync, whose result goes to JS) as the engine does,
     * then launches the module's activity that the call started, as Android does.
     */
    public static Activity call(UZWebView window, WebBrowserModule module, String line) throws Exception {
        // Splits at the first space: "close" alone gives args {}, while "open {\"url\":\"x\"}"
        // gives the name open with that JSON.
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        JSONObject args = new JSONObject(space < 0 ? "{}" : line.substring(space + 1));
        UZModuleContext context = new UZModuleContext(name, args, window);
        // Only public methods named jsmethod_ plus the name are found, so getProgress_sync maps to
        // jsmethod_getProgress_sync; an unknown name throws NoSuchMethodException.
        Method method = WebBrowserModule.class.getMethod("jsmethod_" + name, UZModuleContext.class);
        Object result = method.invoke(module, context);
        // Only methods that return a value, such as the _sync ones, add a line here.
        if (result != null) {
            window.handedToJs.add(name + " " + result);
        }
        // Reading the next started Intent also consumes it. An Intent without a component, such as
        // one handing a link to the system, yields null.
        Intent started = shadowOf((Activity) module.getContext()).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume with the started Intent, so
        // onCreate sees its extras.
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
