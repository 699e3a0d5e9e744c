/*
 * Streams a block-based asset of alpha frames. The constructor opens the file, reads a header
 * (frame count, width, height, a total size that is only logged, and the block count) and then
 * loads the first block. Each block is read whole and turned into big-endian shorts in one static
 * buffer that every instance shares. nextFrame walks a single reused FrameData cursor through that
 * buffer and loads the next block once the current block's frames are used up. A returned
 * FrameData stays valid only until the next block load, because that load overwrites the shared
 * buffer; reset reopens the asset from the start.
 */
package pb.netm.screensaver.features.virtualgirl;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AlphaFrameData
{
    private static final String TAG = AlphaFrameData.class.getSimpleName();

    /**
     * Two shorts of size header come before each frame's data, so a frame's data starts two shorts
     * after its header.
     */
    private static final int ALPHA_DATA_OFFSET =  2;

    /**
     * Weight given to the high size short when the two header shorts are joined into one size.
     */
    private static final short MAX_LOW_SHORT = 0x7fff;

    /**
     * Static, so every instance reads from and overwrites the same buffer; it only grows, never
     * shrinks.
     */
    private static short[] mBufFrames = null;

    /**
     * Floor on the buffer size: it always holds at least 4 MiB of data (2,097,152 shorts), so
     * blocks up to that size reuse it without a new allocation.
     */
    private static final int MAX_BLOCK_SIZE = 4 * 1024 * 1024;

    // basic frames data
    private short mFrames =  0;
    private short mWidth =  0;
    private short mHeight =  0;
    private short mBlocks =  0;

    // read pointers
    private int mCurrentFrame =  0;
    /**
     * Counts the blocks loaded so far, starting at 1 after the first load; readNextBlock compares
     * it with mBlocks.
     */
    private int mCurrentBlock =  0;
    private int mCurrentFrameInBlock =  0;
    /**
     * Frames in the loaded block; nextFrame loads a new block once mCurrentFrameInBlock reaches
     * this count.
     */
    private short mFramesInBlock;

    // input stream
    private DataInputStream mInStream = null;

    // frame data reference
    private FrameData mFrameData = new FrameData();

    // context
    private Context mContext;

    // alpha file
    private String mAlphaFile;

    public AlphaFrameData(Context cxt, String alphaFile)
    {
        mContext = cxt;
        mAlphaFile = alphaFile;
        loadAlphaFrames();
    }

    public short getWidth()
    {
        return mWidth;
    }

    public short getHeight()
    {
        return mHeight;
    }

    public short getTotalFrames()
    {
        return mFrames;
    }

    /**
     * Closes any open stream first, then reads the header and the first block. Any failure is
     * logged and the stream dropped, and later nextFrame calls then return null.
     */
    public void loadAlphaFrames()
    {
        if( mInStream != null )
        {
            closeInputStream();
        }

        try
        {
            mInStream = new DataInputStream(mContext.getAssets().open(mAlphaFile));
            mFrames = mInStream.readShort();
            mWidth = mInStream.readShort();
            mHeight = mInStream.readShort();

            // Only logged; each block carries its own byte size in its own header.
            int totalSize = (int)mInStream.readLong();
            Log.i(TAG, "total data size: " + totalSize);

            mBlocks = mInStream.readShort();
            mCurrentFrame = 0;
            mCurrentBlock = 0;

            readNextBlock(mInStream);
        }
        catch (Exception e)
        {
            Log.e(TAG, "load alpha error", e);
            closeInputStream();
        }
    }

    /**
     * Any exception from close, including the one raised when the stream is already null, is
     * swallowed, and the field always ends as null.
     */
    public void closeInputStream()
    {
        try
        {
            mInStream.close();

            System.gc();
        }
        catch (Exception e)
        {

        }

        mInStream = null;
    }

    /**
     * Reads a block as a long byte size, a short frame count and the bytes, copies them as shorts
     * into the shared buffer and points the cursor at the first frame's data. Does nothing when no
     * stream is open. Loading past mBlocks throws, and nextFrame turns that into a null frame.
     */
    private void readNextBlock(DataInputStream inStream) throws IOException
    {
        if( mInStream != null )
        {
            mCurrentBlock++;
            if( mCurrentBlock > mBlocks )
            {
                throw new RuntimeException("No more blocks in input stream, must be error, please check your code!");
            }

            long t = System.currentTimeMillis();

            int bufSize = (int)inStream.readLong();

            mFramesInBlock = inStream.readShort();

            byte[] data = new byte[bufSize];

            inStream.readFully(data);

            // E.g. a 10,000,000-byte block needs 5,000,000 shorts, which is more than the
            // 2,097,152 floor, so the buffer grows to that size.
            int bufFramesSize = Math.max(MAX_BLOCK_SIZE / 2, bufSize / 2);
            if ((mBufFrames == null) || (mBufFrames.length < bufFramesSize))
            {
                mBufFrames = new short[bufFramesSize];
            }

            // short buffer
            ByteBuffer buffer = ByteBuffer.wrap(data);
            // DataInputStream and a wrapped ByteBuffer both read big-endian, so the shorts keep
            // the header's byte order; an odd trailing byte is dropped.
            buffer.asShortBuffer().get(mBufFrames, 0, bufSize / 2);

            // reset pointer for read data
            mFrameData.mBufPos = ALPHA_DATA_OFFSET;
            mCurrentFrameInBlock = 0;

            Log.i(TAG, "loaded alpha block " + mCurrentBlock + ", spent time: " + (System.currentTimeMillis() - t) + ", size is: " + bufSize);
        }
    }

    public void reset()
    {
        mCurrentFrame = 0;
        loadAlphaFrames();
    }

    /**
     * Returns the same FrameData object on each call, moved to the next frame, or null when no
     * block can be loaded or the block has no frames. A block's first frame sits right after its
     * header; each later frame is found by skipping the previous frame's data.
     */
    public FrameData nextFrame()
    {
        FrameData frame = null;

        if (mCurrentFrameInBlock >= mFramesInBlock) {

            try
            {
                // read next block data and reset frame pointers
                readNextBlock(mInStream);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        if( mCurrentFrameInBlock < mFramesInBlock )
        {
            if( mCurrentFrameInBlock != 0 )
            {
                // frame size is stored in the two shorts before the frame data
                int alphaFrameSize = (mBufFrames[mFrameData.mBufPos - ALPHA_DATA_OFFSET] * MAX_LOW_SHORT + mBufFrames[mFrameData.mBufPos - 1]) / 2;

                // pointer to the start of next frame header (data offset = ALPHA_DATA_OFFSET)
                mFrameData.mBufPos += alphaFrameSize + ALPHA_DATA_OFFSET;
            }

            // Counts frames overall; playback does not end on this count, only when no further
            // block can be loaded.
            mCurrentFrame++;
            mCurrentFrameInBlock++;
            frame = mFrameData;
        }

        return frame;
    }

    /**
     * Inner class, so it reads the outer static buffer; getFrameBufPos is an index, counted in
     * shorts, into getFramesData.
     */
    public class FrameData
    {
        // position of the current frame's data; the two shorts before it hold the frame size
        private int mBufPos;

        public int getFrameBufPos()
        {
            return mBufPos;
        }

        public short[] getFramesData()
        {
            return mBufFrames;
        }
    }
}
