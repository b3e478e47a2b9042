/*
 * Records microphone audio to a file through one MediaRecorder held in a static field and shared
 * by a lazily created singleton. getInstance builds a new MediaRecorder whenever the previous one
 * has been released, so call it before every startRecording. startRecording configures and starts
 * the recorder. Both a failed start and stopRecording release the recorder and null the field.
 */
package cn.torverex.newchannel.utils;

import android.media.MediaRecorder;

public class AudioRecorder {
    private static MediaRecorder recorder;
    private static AudioRecorder instance;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        // The field is nulled after every release. Without passing through here again,
        // startRecording would hit a NullPointerException, catch it and return false.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        return instance;
    }

    /**
     * 开始录音
     * @return boolean  是否开始录音成功
     */
    public boolean startRecording(String audioSavePath) {
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare. Any other order throws IllegalStateException, which lands in the
            // catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //2、 设置 录制的输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //3、设置 录制音频的编码（录音文件的格式）
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //4、设置 录制的音频文件保存位置
            recorder.setOutputFile(audioSavePath);
            //5、设置录音最大60秒
            recorder.setMaxDuration(60 * 1000);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            DebugLog.logError("开始录音失败");
            // Reset and release free the native recorder. Nulling it makes the next getInstance
            // build a fresh one.
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            return false;
        }
    }

    /**
     * 停止录音并释放录音器
     */
    public void stopRecording() {
        try {
            if (null == recorder) {
                return;
            }
            // stop throws a RuntimeException if no valid audio was captured, for example when it
            // is called right after start. The catch still releases the recorder.
            recorder.stop();
            recorder.release();
            recorder = null;

        } catch (Exception e) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

}
