package com.galnovik.mobilepos;

import static com.galnovik.mobilepos.AppTestSupport.idleFor;
import static com.galnovik.mobilepos.AppTestSupport.nextStarted;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.EditText;

import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.icbcdriver.DeviceService;
import com.galnovik.mobilepos.icbcdriver.TransService;
import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.stubserver.StubServer;
import com.icbc.smartpos.deviceservice.aidl.FakeDeviceService;
import com.icbc.smartpos.transservice.aidl.FakeTransService;
import com.jalrarix.cashiercoreapp.services.FakeCoreAppService;
import com.torderel.print.PrintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;

import woyou.aidlservice.jiuiv5.FakeWoyouService;

/**
 * The start command (README): mvn -B test -Dtest=StartApp [-Dbrand=BRAND -Dmodel=MODEL]
 * Runs as the device named by brand and model (Build.BRAND/MODEL, as Common.getDeviceType reads
 * them; Robolectric's own device, type 0, when not given) and offers the app the stand-in services
 * that device's system has, before the app starts. Then starts the stand-in servers and the app from
 * its manifest (the Application, then the launcher activity) under Robolectric, and prints each
 * screen it reaches. On the server setup screen it types the stand-in's address, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts when the device is set
public class StartApp {
    private final PrintManager torderelPrint = new PrintManager();
    private int deviceType;

    @Test
    public void start() throws Exception {
        ShadowBuild.setBrand(System.getProperty("brand", Build.BRAND));
        ShadowBuild.setModel(System.getProperty("model", Build.MODEL));
        deviceType = Common.getDeviceType(null);
        System.out.println("device: " + Build.BRAND + " " + Build.MODEL + ", type " + deviceType);
        offerBoundServices();
        if (deviceType == 1) System.out.println("offering PrintManager as system service torderel_print of each screen");
        StubServer s = AppTestSupport.startServerOnly();
        System.out.println("stand-in servers: " + s.url());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        offerSystemServices(app.getBaseContext());
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (true) {
            if (screen instanceof SetServerActivity) {
                System.out.println("  typing store server 127.0.0.1:" + s.port() + " and saving");
                ((EditText) screen.findViewById(R.id.et_ogn_server_ip)).setText("127.0.0.1");
                ((EditText) screen.findViewById(R.id.et_ogn_server_port)).setText(String.valueOf(s.port()));
                screen.findViewById(R.id.btn_save_serversetting).performClick();
            }
            Intent next = null;
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                idleFor(100);
                next = nextStarted();
                if (next != null && next.getComponent() == null) next = null;
            }
            if (next == null) break;
            screen = open(next);
        }
        System.out.println("reached: " + screen.getClass().getName());
        s.stop();
    }

    /**
     * The services the device's system binds for the app: SUNMI's printer service, the JalraRix
     * cashier-core app on a WPOS, ICBC's device and transaction services on a LANDI/Aisino. The
     * SDKs linked into the app (SUNMI pay, torderel cashbox, weipass, LANDI printer) need none.
     * Registered before the app exists (its bind-service settings live in the instrumentation).
     */
    private void offerBoundServices() {
        ShadowApplication system = new ShadowApplication();
        if (Common.isSunmiPrintDevice(deviceType)) {
            offer(system, new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"),
                    new ComponentName("woyou.aidlservice.jiuiv5", "WoyouService"), new FakeWoyouService());
        } else if (deviceType == 3 || deviceType == 4) {
            offer(system, new Intent().setComponent(FakeCoreAppService.COMPONENT), FakeCoreAppService.COMPONENT,
                    new FakeCoreAppService());
        } else if (deviceType == 7) {
            offer(system, new Intent(DeviceService.SERVICE_ACTION).setPackage(DeviceService.SERVICE_PACKAGE),
                    new ComponentName(DeviceService.SERVICE_PACKAGE, "DeviceService"), new FakeDeviceService());
            offer(system, new Intent(TransService.SERVICE_ACTION).setPackage(TransService.SERVICE_PACKAGE),
                    new ComponentName(TransService.SERVICE_PACKAGE, "TransService"), new FakeTransService());
        }
    }

    private static void offer(ShadowApplication system, Intent bind, ComponentName name, IBinder service) {
        System.out.println("offering " + service.getClass().getSimpleName() + " as " + name.flattenToShortString());
        system.setComponentNameAndServiceForBindServiceForIntent(bind, name, service);
    }

    /** The torderel print service is a system service of each screen's context (device type 1). */
    private void offerSystemServices(Context context) {
        if (deviceType == 1) {
            ((ShadowContextImpl) Shadow.extract(context)).setSystemService("torderel_print", torderelPrint);
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + cls.getName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent);
        offerSystemServices(screen.get().getBaseContext());
        Activity a = screen.setup().get();
        waitFor(() -> true);
        return a;
    }
}
