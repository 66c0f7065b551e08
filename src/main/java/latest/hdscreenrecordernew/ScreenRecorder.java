/*
 * Records the screen on its own thread. run() configures an H.264 encoder and creates its input
 * surface. It then has the MediaProjection draw a virtual display into that surface, and loops
 * draining encoded output into an MPEG-4 muxer until the quit flag is set. quit() only flips an
 * AtomicBoolean that the loop polls, so it can be called from any thread; the projection's onStop
 * callback calls it on the main looper. The muxer gets its track and is started only when the
 * encoder reports its output format. The finally block releases whatever was created and stops the
 * projection.
 */
package latest.hdscreenrecordernew;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records a MediaProjection into an H.264 mp4 file: the projection draws into a virtual display
 * whose surface feeds the encoder, and the encoded frames go to a muxer. quit() ends the
 * recording; the thread then releases everything it made.
 */
public class ScreenRecorder extends Thread {
    private static final String TAG = "ScreenRecorder";
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    /**
     * Key-frame interval in seconds, since KEY_I_FRAME_INTERVAL is measured in seconds.
     */
    private static final int IFRAME_INTERVAL = 10;
    /**
     * 10000 microseconds is 10 ms, so the loop rechecks the quit flag at least that often while
     * the encoder has no output.
     */
    private static final int TIMEOUT_US = 10000;

    private final int width;
    private final int height;
    private final int bitRate;
    private final int dpi;
    private final MediaProjection mediaProjection;
    private final String path;
    /**
     * Written by quit() on other threads and read by the recording loop; the atomic keeps the
     * write visible to the loop.
     */
    private final AtomicBoolean quit = new AtomicBoolean(false);
    /**
     * Reused for every dequeue; dequeueOutputBuffer fills it with offset, size and flags of the
     * returned buffer.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec encoder;
    private Surface surface;
    private MediaMuxer muxer;
    private VirtualDisplay virtualDisplay;
    /**
     * Stays -1 until the muxer has a track and has been started; both sample writes and
     * muxer.stop() are gated on it.
     */
    private int videoTrackIndex = -1;

    public ScreenRecorder(int width, int height, int bitRate, int dpi, MediaProjection mediaProjection, String path) {
        super(TAG);
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.dpi = dpi;
        this.mediaProjection = mediaProjection;
        this.path = path;
    }

    /**
     * Returns at once. The thread finishes its current drain, which waits at most 10 ms, then
     * leaves the loop and releases; callers that need it finished can join().
     */
    public final void quit() {
        quit.set(true);
    }

    @Override
    public void run() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // Surface input is what allows createInputSurface() below.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // Must run after configure() and before start().
            surface = encoder.createInputSurface();
            encoder.start();
            // If the file cannot be opened this throws IOException after the encoder has started;
            // the finally block still stops and releases it.
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The system stopping the projection ends the recording too.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    quit();
                }
            }, new Handler(Looper.getMainLooper()));
            virtualDisplay = mediaProjection.createVirtualDisplay(TAG + "-display", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            while (!quit.get()) {
                drainEncoder();
            }
        } catch (IOException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            release();
        }
    }

    private void drainEncoder() {
        // A timeout returns INFO_TRY_AGAIN_LATER, which matches neither branch, so the loop simply
        // polls again.
        int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // addTrack has to precede start(), and a muxer can be started only once.
            videoTrackIndex = muxer.addTrack(encoder.getOutputFormat());
            muxer.start();
        } else if (index >= 0) {
            ByteBuffer data = encoder.getOutputBuffer(index);
            // Codec config data went to the muxer with the output format.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0
                    && videoTrackIndex >= 0 && data != null) {
                // Narrows the buffer to the valid bytes: offset 0 and size 4096 give position 0
                // and limit 4096.
                data.position(bufferInfo.offset);
                data.limit(bufferInfo.offset + bufferInfo.size);
                muxer.writeSampleData(videoTrackIndex, data, bufferInfo);
            }
            // Every dequeued buffer goes back, written or skipped, so the encoder does not run out
            // of output buffers.
            encoder.releaseOutputBuffer(index, false);
        }
    }

    private void release() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (surface != null) {
            surface.release();
        }
        if (muxer != null) {
            // stop() is only valid on a started muxer, which a non-negative track index shows.
            if (videoTrackIndex >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
        // Stopping the projection also fires onStop and so quit(), which has no effect once the
        // loop has ended.
        mediaProjection.stop();
    }
}
