/*
 * Ends a recording by clearing the active flag and MainActivity.recordingFinished, then quitting
 * and nulling MainActivity.recorder so that repeat calls skip it.
 */
package latest.hdscreenrecordernew;

public class RecordingStopper {
    public static boolean active = true;

    public static void stopRecording() {
        active = false;
        MainActivity.recordingFinished = false;
        if (MainActivity.recorder != null) {
            MainActivity.recorder.quit();
            MainActivity.recorder = null;
        }
    }
}
