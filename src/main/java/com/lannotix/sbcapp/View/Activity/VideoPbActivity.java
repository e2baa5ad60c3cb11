/*
 * Shows the frames of one camera video in an ImageView, one every FRAME_INTERVAL_MS, by reposting
 * a Runnable on a Handler made on the main thread. onCreate fetches the whole frame list from the
 * camera session before anything is shown, and closes the screen when no frames come back.
 * onResume starts or continues the sequence from the stored index, and onPause removes the pending
 * post, so playback resumes where it stopped.
 */
package com.lannotix.sbcapp.View.Activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lannotix.sbcapp.BaseItems.MultiPbItemInfo;
import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;

import java.util.List;

/**
 * Plays a video on the camera, the one at "curfilePosition" of the listed videos, from the frames
 * the camera streams for it, a frame a second as it was recorded.
 */
public class VideoPbActivity extends Activity {

    private static final long FRAME_INTERVAL_MS = 1000;

    private final Handler handler = new Handler();
    private ImageView frameView;
    private List<ICatchFrameBuffer> frames;
    /**
     * Index of the next frame to show; it only grows, so frames already shown are never replayed.
     */
    private int frame;

    private final Runnable showNextFrame = new Runnable() {
        @Override
        public void run() {
            ICatchFrameBuffer buffer = frames.get(frame);
            frameView.setImageBitmap(BitmapFactory.decodeByteArray(buffer.getBuffer(), 0, buffer.getFrameSize()));
            // The frame is shown first and the counter then moves on, so with 3 frames, frames 0,
            // 1 and 2 appear and frame ends at 3. After the last frame nothing is reposted and
            // that image stays on screen.
            if (++frame < frames.size()) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameView = new ImageView(this);
        setContentView(frameView);

        List<MultiPbItemInfo> videos = GlobalInfo.getInstance().videoInfoList;
        int position = getIntent().getIntExtra("curfilePosition", 0);
        MyCamera camera = GlobalInfo.getInstance().getCurrentCamera();
        // The position defaults to 0 when the extra is absent; a position at or past the list size
        // leaves frames null.
        if (videos != null && position < videos.size() && camera != null) {
            frames = camera.getSession().getVideoPlaybackFrames(videos.get(position).iCatchFile);
        }
        if (frames == null || frames.isEmpty()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once every frame has been shown, frame equals the size, so resuming does not restart
        // playback.
        if (frames != null && frame < frames.size()) {
            handler.post(showNextFrame);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this removal the Runnable would keep changing the image while the screen is
        // hidden.
        handler.removeCallbacks(showNextFrame);
    }
}
