package c.a.a.g.e;

/**
 * Stand-in for the SWIG proxy of libPreflight's FaceFitResult and for the engine's face detection
 * (the native image engine is not on this host). detectFace finds a face region in a frame's
 * luminance plane in Java: the pixels clearly brighter than the frame's mean (40 levels) form the
 * face when they make one compact, roughly face-shaped region (their box clear of the frame's
 * edges, between half and one and a half times as wide as tall, at least half filled, and at least
 * a fiftieth of the frame).
 */
public class FaceFitResult {
    public long cPtr;
    public boolean isFound;
    public int left;
    public int top;
    public int width;
    public int height;

    public static FaceFitResult detectFace(byte[] luma, int width, int height) {
        int pixels = width * height;
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            sum += luma[i] & 0xff;
        }
        int threshold = (int) (sum / Math.max(1, pixels)) + 40;
        int count = 0;
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((luma[y * width + x] & 0xff) > threshold) {
                    count++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        FaceFitResult result = new FaceFitResult();
        if (count == 0) {
            return result;
        }
        result.left = minX;
        result.top = minY;
        result.width = maxX - minX + 1;
        result.height = maxY - minY + 1;
        result.isFound = minX > 0 && minY > 0 && maxX < width - 1 && maxY < height - 1
                && 2 * result.width >= result.height && 2 * result.width <= 3 * result.height
                && 2 * count >= result.width * result.height && 50 * count >= pixels;
        return result;
    }
}
