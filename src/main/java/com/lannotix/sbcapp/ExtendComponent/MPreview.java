package com.lannotix.sbcapp.ExtendComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lannotix.sbcapp.Listener.OnDecodeTimeListener;
import com.lannotix.sbcapp.MyCamera.MyCamera;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;

/**
 * The camera's live view: a thread takes each frame of the camera's stream, decodes it and shows
 * it, until stopped or the stream ends.
 */
public class MPreview extends ImageView {

    private Thread decodeThread;
    private OnDecodeTimeListener onDecodeTimeListener;

    public MPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts showing the camera's stream; the render type is the camera's, and this view shows
     * every type as a flat image.
     */
    public synchronized void start(final MyCamera camera, int renderType) {
        stop();
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    ICatchFrameBuffer frame = camera.getSession().getNextVideoFrame();
                    if (frame == null) {
                        return;
                    }
                    long decodeStart = SystemClock.elapsedRealtime();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(frame.getBuffer(), 0, frame.getFrameSize());
                    if (onDecodeTimeListener != null) {
                        onDecodeTimeListener.decodeTime(SystemClock.elapsedRealtime() - decodeStart);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }, "MPreview");
        decodeThread.start();
    }

    public synchronized void stop() {
        if (decodeThread != null) {
            decodeThread.interrupt();
            decodeThread = null;
        }
    }

    /**
     * A view taken out of the screen, as on a rotation's new layout, stops showing the stream.
     */
    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public void setOnDecodeTimeListener(OnDecodeTimeListener listener) {
        onDecodeTimeListener = listener;
    }
}
