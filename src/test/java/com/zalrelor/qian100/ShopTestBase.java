package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.widget.wheelviewcloud.WheelView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.CloudState;
import server.State;

/** What the cloud-shop tests share: following screens, and the state they start from. */
public abstract class ShopTestBase extends AppTestBase {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** As AppTestBase's, and keeps the screen so that it is closed after the test. */
    @Override
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(app(), type);
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    /**
     * Closes the screens the test opened, as the system does when they are left, so that their
     * countdowns, timers and polls stop before the next test.
     */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        idle();
    }

    protected CloudState cloud() {
        return server.state.cloud;
    }

    /** Waits for the screen the app starts next, checks its type and starts it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T opened(Class<T> type) {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(type.getName(), shadowOf(app()).peekNextStartedActivity().getComponent().getClassName());
        return (T) follow();
    }

    /** The intent of the screen the activity started last for a result, taken off both lists of starts. */
    protected Intent startedForResult(Activity a) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(asked.getComponent(), nextStarted().getComponent());
        return asked;
    }

    protected <T extends Activity> T click(Activity a, int id, Class<T> next) {
        a.findViewById(id).performClick();
        return opened(next);
    }

    /** Taps the row of a list or grid. */
    protected void tapRow(Activity a, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
    }

    /** Runs the main looper until the text shows in the activity's window. */
    protected void waitShown(Activity a, String text) {
        try {
            waitFor(() -> shown(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + shown(a), e);
        }
    }

    /** The text of the toast shown last, also where the app shows it in its own view (ToastUtil). */
    protected String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView own = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast);
        return own == null ? latestToast() : own.getText().toString();
    }

    protected void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static String dialogText(Dialog d) {
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    /** Waits for a dialog showing the text (a progress dialog may show first). */
    protected Dialog waitDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Turns the code wheels of SelectCloudCodeActivity to the code (of up to codeMax's digits) and adds it. */
    protected static void pickCode(Activity select, int code) {
        String digits = String.format("%04d", code);
        int[] wheels = {R.id.wl_number_1, R.id.wl_number_2, R.id.wl_number_3, R.id.wl_number_4};
        for (int i = 0; i < 4; i++) {
            ((WheelView) select.findViewById(wheels[i])).setCurrentItem(digits.charAt(i) - '0');
        }
        select.findViewById(R.id.btn_add_number).performClick();
    }

    /** A member with a balance and a payment password set. */
    protected State.Member payer(double balance) {
        State.Member m = member(balance);
        m.payPwd = "123456";
        return m;
    }

    /** Goods of three shares in one period, kind 4 a ticket; unitPrice 1 and maxJoins 3. */
    protected CloudState.Goods goods(String name, int kind) {
        synchronized (server.state) {
            CloudState.Goods g = new CloudState.Goods();
            g.id = cloud().newId();
            g.name = name;
            g.desc = name;
            g.cate = 2;
            g.kind = kind;
            g.price = 3;
            g.unitPrice = 1;
            g.totalNum = 3;
            g.codeMax = 3;
            g.maxJoins = 3;
            g.thumb = "Uploads/goods/4.png";
            g.images.add(g.thumb);
            cloud().goods.put(g.id, g);
            cloud().newPeriod(g, System.currentTimeMillis() - 60000);
            return g;
        }
    }

    /** The name the cloud shop shows for a member without a nickname. */
    protected static String name(State.Member m) {
        return m.mobile.substring(0, 3) + "****" + m.mobile.substring(7);
    }

    /** An order the member placed earlier; paid when asked, as if from his balance. */
    protected CloudState.Order order(State.Member m, CloudState.Period p, boolean paid, Integer... codes) {
        synchronized (server.state) {
            CloudState.Order o = cloud().newOrder(m.id, name(m), "", p, System.currentTimeMillis() - 1000);
            for (int c : codes) {
                o.codes.add(c);
            }
            if (paid) {
                cloud().paid(o, System.currentTimeMillis() - 1000);
            }
            return o;
        }
    }

    /** A period of new goods that the member bought out and won, its result announced. */
    protected CloudState.Period won(State.Member m, String name, int kind) {
        CloudState.Period p = cloud().openPeriod(goods(name, kind));
        order(m, p, true, 1, 2, 3);
        synchronized (server.state) {
            cloud().announce(p);
        }
        return p;
    }

    /**
     * Image files on the device, as the system's media store lists them to the album screen
     * (the host has no media store).
     */
    protected List<String> photos(int n) throws Exception {
        File dir = Files.createTempDirectory("album").toFile();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".jpg");
            Files.write(f.toPath(), ("photo " + i).getBytes());
            paths.add(f.getPath());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowContentResolver.registerProviderInternal("media", new MediaStore(paths));
        return paths;
    }

    private static class MediaStore extends ContentProvider {
        private final List<String> images;

        MediaStore(List<String> images) {
            this.images = images;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
            for (int i = 0; i < images.size(); i++) {
                cursor.addRow(new Object[] {i, images.get(i)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected static View child(AdapterView<?> list, int position, int id) {
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }
}
