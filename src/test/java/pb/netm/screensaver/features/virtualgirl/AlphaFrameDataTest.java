/*
 * Checks that AlphaFrameData, fed an alpha asset of 48 x 64 frames at one byte a pixel, hands the
 * frames out one by one through nextFrame and then returns null. The first test caps every asset
 * read at 4096 bytes through the ShortReads shadow, so each block has to be gathered from several
 * reads. The second test uses an asset that does not exist.
 */
package pb.netm.screensaver.features.virtualgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class AlphaFrameDataTest {
    private static final int SIZE = 48 * 64;
    /**
     * Index of pixel (24, 32) in a row-major frame 48 wide: 32 * 48 + 24 = 1560.
     */
    private static final int CENTRE = 32 * 48 + 24;

    /** An asset stream that hands out at most 4 KiB a read, as a compressed or large asset may. */
    @Implements(AssetManager.AssetInputStream.class)
    public static class ShortReads {
        @RealObject
        private AssetManager.AssetInputStream real;

        @Implementation
        protected int read(byte[] buffer, int offset, int length) throws IOException {
            // @Direct runs the real read, so the call does not come back into this shadow; a
            // request for 10000 bytes returns at most 4096.
            return reflector(Read.class, real).read(buffer, offset, Math.min(length, 4096));
        }

        @ForType(AssetManager.AssetInputStream.class)
        interface Read {
            @Direct
            int read(byte[] buffer, int offset, int length) throws IOException;
        }
    }

    @Test
    @Config(shadows = ShortReads.class)
    public void readsFramesBlockByBlock() {
        // sunny.mp4.alpha: 10 frames of 48 x 64 in two blocks of 5, an ellipse opaque, the rest clear;
        // each block is about 30 KiB, so it comes in several reads
        AlphaFrameData data = new AlphaFrameData(RuntimeEnvironment.getApplication(), "virtualgirl/sunny.mp4.alpha");
        assertEquals(10, data.getTotalFrames());
        assertEquals(48, data.getWidth());
        assertEquals(64, data.getHeight());
        for (int block = 0; block < 2; block++) {
            for (int frame = 0; frame < 5; frame++) {
                AlphaFrameData.FrameData next = data.nextFrame();
                // Frames sit SIZE + 2 bytes apart starting at offset 2, so frame 0 is at 2 and
                // frame 1 at 3076; the second block is expected at the same offsets.
                int pos = 2 + frame * (SIZE + 2);
                assertEquals(pos, next.getFrameBufPos());
                assertEquals(0, next.getFramesData()[pos]);
                assertEquals(255, next.getFramesData()[pos + CENTRE]);
                assertEquals(0, next.getFramesData()[pos + SIZE - 1]);
            }
        }
        assertNull(data.nextFrame());
    }

    @Test
    public void missingAssetGivesNoFrames() {
        AlphaFrameData data = new AlphaFrameData(RuntimeEnvironment.getApplication(), "virtualgirl/none.alpha");
        assertNull(data.nextFrame());
        // Closing must not throw even though no frame was ever read.
        data.closeInputStream();
    }
}
