/*
 * Drives NetworkingRequestService end to end under Robolectric. Each test builds a Request, hands
 * it to NetworkRequestManager with an Outcome listener, starts the service the manager asked
 * Android for, and polls until a callback arrives. Upload tests are answered by a loopback socket
 * that records each request line in asked. Thumbnail tests first connect a MyCamera, take one
 * photo and list it through RemoteStorage. setUp and tearDown reset the camera, clear the JVM
 * properties, close the socket and disconnect the camera so nothing carries into the next test.
 */
package com.welvirel.actioncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.jalrorio.polaroidinstantshare.data.requestmanager.NetworkRequestFactory;
import com.jalrorio.polaroidinstantshare.data.requestmanager.NetworkRequestManager;
import com.jalrorio.polaroidinstantshare.data.service.NetworkingRequestService;
import com.jalrorio.polaroidinstantshare.model.RemoteStorage;
import com.jalrorio.polaroidinstantshare.model.UploadResult;
import com.jalrorio.polaroidinstantshare.model.UploadTargetService;
import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;
import com.lannotix.sbcapp.SdkApi.FileOperation;
import com.lannotix.wificam.customer.StandInCamera;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests sent through NetworkRequestManager to NetworkingRequestService. The internet is a
 * server on this machine that the JVM's HTTP proxy settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {

    /**
     * Created only by serve and left null in the thumbnail tests, which is why tearDown checks it
     * before closing.
     */
    private ServerSocket server;
    /**
     * Set only by photoOnCamera; tearDown disconnects it and removes it from GlobalInfo.
     */
    private MyCamera camera;
    /**
     * The server thread writes to it and the test thread reads it, hence a copy-on-write list,
     * with one entry per accepted connection.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Resets StandInCamera so that photos and settings from an earlier test cannot show up in
        // this one.
        StandInCamera.reset();
    }

    @After
    public void tearDown() throws IOException {
        // These properties are JVM-wide; if they stayed set, later tests would send HTTP to a port
        // that is already closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            // Closing makes the blocked accept throw; the server thread swallows that, then sees
            // isClosed and ends its loop.
            server.close();
        }
        if (camera != null) {
            camera.disconnect();
            GlobalInfo.getInstance().setCurrentCamera(null);
        }
    }

    @Test
    public void uploadRequestReturnsTheBodyAsUploadResult() throws Exception {
        serve(200, "uploaded photo-1");

        Outcome outcome = execute(NetworkRequestFactory.getFacebookUploadRequest("photo-1.jpg"));

        assertEquals("finished", outcome.kind);
        // Checks that the callback ran on the main looper, which execute idles while it waits.
        assertTrue(outcome.onMainThread);
        UploadResult result = outcome.data.getParcelable(NetworkRequestFactory.BUNDLE_KEY_UPLOAD_RESULT);
        assertEquals("uploaded photo-1", result.getResultUrl());
        assertEquals(UploadTargetService.Facebook, result.getService());
        // Exactly one request line reached the server, so the upload made a single request.
        assertEquals("[GET http://ya.ru HTTP/1.1]", asked.toString());
    }

    @Test
    public void failedUploadComesBackAsConnectionError() throws Exception {
        // A 503 answer surfaces as a connection error that carries the status code.
        serve(503, "busy");
        Outcome outcome = execute(NetworkRequestFactory.getFacebookUploadRequest("photo-1.jpg"));
        assertEquals("connection", outcome.kind);
        assertEquals(503, outcome.status);

        // With the socket closed nothing answers, and that is also reported as a connection error;
        // only its kind is checked. tearDown's second close does no harm.
        server.close();
        assertEquals("connection", execute(NetworkRequestFactory.getFacebookUploadRequest("photo-1.jpg")).kind);
    }

    @Test
    public void thumbnailRequestCachesTheCameraPhoto() throws Exception {
        ICatchFile photo = photoOnCamera();

        Outcome outcome = execute(thumbnailRequest(0));

        assertEquals("finished", outcome.kind);
        // The default of -1 makes a missing error key fail this check instead of passing as 0.
        assertEquals(0, outcome.data.getInt(NetworkRequestFactory.BUNDLE_KEY_ERROR, -1));
        // The service stores the thumbnail in the shared memory cache, under the hash key of the
        // photo taken.
        assertNotNull(RemoteStorage.getCache().getBitmapFromMemCache(RemoteStorage.getHashKey(photo)));
    }

    @Test
    public void thumbnailOfAFileTheCameraLacksIsAnError() throws Exception {
        photoOnCamera();
        // The camera holds a single photo, so index 1 has no file and the service reports a data
        // error.
        assertEquals("data", execute(thumbnailRequest(1)).kind);
    }

    /** Opens a session as MainActivity does, takes a photo, and lets RemoteStorage list the files. */
    private ICatchFile photoOnCamera() {
        camera = new MyCamera();
        camera.connect();
        // Registers the camera as GlobalInfo's current camera, which tearDown clears again.
        GlobalInfo.getInstance().setCurrentCamera(camera);
        // The session is put in still-preview mode before capturing, and the test stops unless
        // capturePhoto returns true.
        camera.getSession().changePreviewMode(ICatchPreviewMode.ICH_STILL_PREVIEW_MODE);
        assertTrue(camera.getSession().capturePhoto());
        // Lists the camera's files into RemoteStorage against the same cache the service fills, so
        // get(0) is the photo just taken.
        RemoteStorage.initFrom(FileOperation.getInstance(), RemoteStorage.getCache());
        return RemoteStorage.getPhotos().get(0);
    }

    /**
     * Asks for the thumbnail of the image at index, at 160 by 120; the file type is sent as its
     * enum name.
     */
    private static Request thumbnailRequest(int index) {
        return new Request(NetworkRequestFactory.REQUEST_DOWNLOAD_THUMBNAIL)
                .put(NetworkRequestFactory.BUNDLE_KEY_REMOTE_FILE_TYPE, ICatchFileType.ICH_TYPE_IMAGE.name())
                .put(NetworkRequestFactory.BUNDLE_KEY_REMOTE_FILE_INDEX, index)
                .put(NetworkRequestFactory.BUNDLE_KEY_THUMBNAIL_WIDTH, 160)
                .put(NetworkRequestFactory.BUNDLE_KEY_THUMBNAIL_HEIGHT, 120);
    }

    /** Starts the local server, answering every request line with this status and body, as the proxy. */
    private void serve(int status, String body) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below; the socket listens
        // on loopback only, with a backlog of 5.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    asked.add(in.readLine());
                    // Skips header lines up to the blank line that ends them; any request body is
                    // never read.
                    while (!in.readLine().isEmpty()) {
                        // the headers
                    }
                    // Content-Length uses body.length(), which equals the byte count because the
                    // body is sent as US-ASCII. Connection: close tells the client not to reuse
                    // the socket.
                    socket.getOutputStream().write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + body.length()
                            + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        // A daemon thread still blocked in accept cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    }

    /** Executes the request; Android's part, starting the service the manager asked for, is done here. */
    private static Outcome execute(Request request) throws InterruptedException {
        Outcome outcome = new Outcome();
        // The manager only asks Android to start the service, and Robolectric just records that
        // intent.
        NetworkRequestManager.from(AppFlow.context()).execute(request, outcome);
        // Takes the recorded intent and runs the service's create and startCommand by hand, with
        // flags 0 and start id 1.
        Robolectric.buildService(NetworkingRequestService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Polls at most 1000 times with 10 ms sleeps, about 10 seconds. Each pass idles the main
        // looper so that callbacks posted to it run. On timeout, kind stays null and the caller's
        // assertions fail.
        for (int i = 0; i < 1000 && outcome.kind == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return outcome;
    }

    /**
     * Records which of the four callbacks fired; kind stays null until one does, and a later
     * callback overwrites it.
     */
    private static class Outcome implements RequestManager.RequestListener {
        String kind;
        Bundle data;
        int status;
        boolean onMainThread;

        private void end(String kind) {
            this.kind = kind;
            // Compares loopers to tell whether the callback ran on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onRequestFinished(Request request, Bundle resultData) {
            data = resultData;
            end("finished");
        }

        @Override
        public void onRequestConnectionError(Request request, int statusCode) {
            status = statusCode;
            end("connection");
        }

        @Override
        public void onRequestDataError(Request request) {
            end("data");
        }

        @Override
        public void onRequestCustomError(Request request) {
            end("custom");
        }
    }
}
