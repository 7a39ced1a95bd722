/*
 * Wraps the java.util.zip Deflater and Inflater to turn byte arrays into zlib-compressed arrays
 * and back. It also keeps a carry-forward buffer for bytes left over from one received chunk.
 * extractPacket stores the tail of a chunk from a given index, and the next getCarryFwdBytes call
 * puts that tail in front of the new data and clears it, so the two are used as a pair across
 * reads. compress also records the size of its last output in a public field.
 */
package compress;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressPacket {

    /**
     * Set by each successful compress call to the byte count of its output; it keeps its old value
     * when compress fails.
     */
    public int compressedDataLength;
    /**
     * Leftover bytes saved by extractPacket, or null when nothing is pending; getCarryFwdBytes
     * consumes it and resets it.
     */
    private byte[] rData;

    /**
     * 
     * @param input - byte array
     * @return compressed array
     */
    public byte[] compress(byte[] input) {
    	byte[] result;
        try {
            // The buffer starts at the input's size, but compressed output for small or random
            // input can be larger; the loop below grows the buffer in that case.
            byte[] output = new byte[input.length];
            Deflater compresser = new Deflater();
            compresser.setInput(input);
            compresser.finish();
            int iBytes = compresser.deflate(output);
            while (!compresser.finished()) {
                // Grows the buffer (e.g. 10 bytes becomes 84) and deflates into the free space
                // after the bytes already written, until the deflater reports that all input is
                // flushed.
                output = Arrays.copyOf(output, output.length * 2 + 64);
                iBytes += compresser.deflate(output, iBytes, output.length - iBytes);
            }
            compressedDataLength = iBytes;
            result = new byte[iBytes];
            System.arraycopy(output, 0, result, 0, iBytes);
            compresser.end();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null input, gives an empty array instead of an exception.
            result = new byte[0];
        }
        return result;
    }
 
    /**
     * 
     * @param input - compressed array
     * @param intCLength - compressed array length
     * @param intUCLength - uncompressed array length
     * @return uncompressed array
     */
    public byte[] decompress(byte[] input, int intCLength, int intUCLength) {
    	byte[] result;
        try {
            Inflater decompresser = new Inflater();
            decompresser.setInput(input, 0, intCLength);
            // The output is sized from the caller's uncompressed length, and inflate writes at
            // most that many bytes, so the caller must pass the true original length.
            result = new byte[intUCLength];
            decompresser.inflate(result);
            decompresser.end();
        } catch (DataFormatException dfe) {
            dfe.printStackTrace();
            // Only malformed compressed data is caught here and turned into an empty array; other
            // runtime exceptions reach the caller.
            result = new byte[0];
        }
        return result;
    }

    /**
     * 
     * @param data - byte array
     * @return appended carry forwarded packet
     */
    public byte[] getCarryFwdBytes(byte[] data) {
    	byte[] newData = new byte[0];
        try {
            int dataLength = data.length;
            // The tail is put in front only when one is pending and the new data is non-empty;
            // otherwise the input array itself is returned and any pending tail is kept.
            if (rData != null && dataLength > 0) {
                int newLength = dataLength + rData.length;
                newData = new byte[newLength];

                int dIndex = 0;
                for (int b = 0; b < rData.length; b++) {
                    newData[dIndex] = rData[b];
                    dIndex++;
                }
                for (int b = 0; b < dataLength; b++) {
                    newData[dIndex] = data[b];
                    dIndex++;
                }
                // Clearing the tail makes sure it is put in front of new data only once.
                rData = null;
            } else {
                newData = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newData;
    }

    /**
     * 
     * @param totalLength - total length 
     * @param currentIndex - starting index
     * @param data - byte array
     */
    public void extractPacket(int totalLength, int currentIndex, byte[] data) {
        try {
            // Copies data from currentIndex up to totalLength into the tail; e.g. totalLength 10
            // and currentIndex 7 keep the last 3 bytes. This replaces any tail already pending.
            int length = totalLength - currentIndex;
            rData = new byte[length];
            for (int i = 0; i < length; i++) {
                rData[i] = data[currentIndex + i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getter
     * @return carry forwarded array
     */
    public byte[] getrData() {
        return rData;
    }

    /**
     * setter
     * @param rData - carry forwarded array
     */
    public void setrData(byte[] rData) {
        this.rData = rData;
    }
}
