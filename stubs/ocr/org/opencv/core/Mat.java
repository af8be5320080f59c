package org.opencv.core;

/**
 * Stand-in for OpenCV's Mat (a native matrix, whose library can't load on this host): rows of
 * pixels held in Java, with the members the SDK calls under their OpenCV names.
 */
public class Mat {

    private int rows;
    private int cols;
    private int channels;
    private byte[] data = new byte[0];

    public void create(final int rows, final int cols, final int channels) {
        this.rows = rows;
        this.cols = cols;
        this.channels = channels;
        this.data = new byte[rows * cols * channels];
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int channels() {
        return channels;
    }

    /** Writes the pixels from (row, col) on, as OpenCV's put does. */
    public int put(final int row, final int col, final byte[] values) {
        System.arraycopy(values, 0, data, (row * cols + col) * channels, values.length);
        return values.length;
    }

    /** Reads the pixels from (row, col) on, as OpenCV's get does. */
    public int get(final int row, final int col, final byte[] values) {
        System.arraycopy(data, (row * cols + col) * channels, values, 0, values.length);
        return values.length;
    }
}
