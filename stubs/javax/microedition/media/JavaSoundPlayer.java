/*
 * Stand-in MMAPI player for the host (see Manager): plays audio/midi through a Java Sound
 * Sequencer and audio/x-wav through a Clip, with the volume as its VolumeControl.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

final class JavaSoundPlayer implements Player, VolumeControl, MetaEventListener, LineListener {

    private static final int END_OF_TRACK = 47;
    private final String contentType;
    private final byte[] data;
    private Sequencer sequencer;
    private Synthesizer synthesizer;
    private Clip clip;
    private int state = UNREALIZED, loopCount = 1, level = 100;
    private boolean muted;

    JavaSoundPlayer(InputStream stream, String contentType) throws IOException {
        this.contentType = contentType;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        data = out.toByteArray();
    }

    public synchronized void realize() throws MediaException {
        if (state != UNREALIZED) {
            return;
        }
        try {
            if (contentType.equals("audio/midi")) {
                synthesizer = MidiSystem.getSynthesizer();
                synthesizer.open();
                sequencer = MidiSystem.getSequencer(false);
                sequencer.open();
                sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
                sequencer.setSequence(new ByteArrayInputStream(data));
                sequencer.addMetaEventListener(this);
            } else {
                clip = AudioSystem.getClip();
                clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
                clip.addLineListener(this);
            }
        } catch (Exception e) {
            throw new MediaException(e.toString());
        }
        state = REALIZED;
        applyLevel();
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        // MMAPI counts plays (-1 for ever); Java Sound counts repeats after the first.
        int repeats = loopCount < 0 ? -1 : loopCount - 1;
        state = STARTED;
        if (sequencer != null) {
            sequencer.setTickPosition(0);
            sequencer.setLoopCount(repeats);
            sequencer.start();
        } else {
            clip.setFramePosition(0);
            clip.loop(repeats);
        }
    }

    public synchronized void stop() throws MediaException {
        if (state != STARTED) {
            return;
        }
        state = PREFETCHED;
        if (sequencer != null) {
            sequencer.stop();
        } else {
            clip.stop();
        }
    }

    public synchronized void meta(MetaMessage message) {
        if (message.getType() == END_OF_TRACK && state == STARTED) {
            state = PREFETCHED;
        }
    }

    public synchronized void update(LineEvent event) {
        if (event.getType() == LineEvent.Type.STOP && state == STARTED) {
            state = PREFETCHED;
        }
    }

    public synchronized void close() {
        if (sequencer != null) {
            sequencer.close();
            synthesizer.close();
        }
        if (clip != null) {
            clip.close();
        }
        state = CLOSED;
    }

    /**
     * Does nothing, whereas MMAPI's deallocate moves a prefetched or started player back to
     * REALIZED; here the state is left unchanged.
     */
    public void deallocate() {
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Has no checks, whereas MMAPI throws IllegalArgumentException for 0 and IllegalStateException
     * while started; here 0 is stored, and start turns it into -1 repeats, which loops for ever.
     */
    public void setLoopCount(int count) {
        loopCount = count;
    }

    public Control getControl(String name) {
        return name.equals("VolumeControl") || name.equals("javax.microedition.media.control.VolumeControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public synchronized int setLevel(int newLevel) {
        level = Math.max(0, Math.min(100, newLevel));
        applyLevel();
        return level;
    }

    public int getLevel() {
        return level;
    }

    public synchronized void setMute(boolean mute) {
        muted = mute;
        applyLevel();
    }

    public boolean isMuted() {
        return muted;
    }

    private void applyLevel() {
        int effective = muted ? 0 : level;
        if (synthesizer != null) {
            MidiChannel[] channels = synthesizer.getChannels();
            for (int i = 0; i < channels.length; i++) {
                if (channels[i] != null) {
                    channels[i].controlChange(7, effective * 127 / 100);
                }
            }
        }
        if (clip != null && clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            float decibels = effective == 0 ? gain.getMinimum() : (float) (20 * Math.log10(effective / 100.0));
            gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), decibels)));
        }
    }

    /**
     * Always returns 0 without seeking, unlike MMAPI, which moves playback and returns the time
     * actually set.
     */
    public long setMediaTime(long now) {
        return 0;
    }

    /**
     * Always 0, where MMAPI reports the current playback position in microseconds.
     */
    public long getMediaTime() {
        return 0;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * The listener is ignored, so no END_OF_MEDIA or other player events are ever delivered,
     * unlike MMAPI.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
