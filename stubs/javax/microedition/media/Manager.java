/*
 * Stand-in for the host's MMAPI Manager, compiled only for the tests and the start command.
 * MicroEmulator 2.0.4 matches content types case-sensitively (the game asks for "audio/X-wav")
 * and its sampled-audio player has no VolumeControl; this one hands both types to
 * JavaSoundPlayer, matching the type without regard to case, as MIME types are.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        // A null type throws here, but MMAPI would work out the type from the stream.
        String contentType = type.toLowerCase();
        if (!contentType.equals("audio/midi") && !contentType.equals("audio/x-wav")) {
            throw new MediaException("unsupported content type " + type);
        }
        return new JavaSoundPlayer(stream, contentType);
    }
}
