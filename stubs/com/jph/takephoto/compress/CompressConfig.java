/* Stand-in for the TakePhoto library's CompressConfig: kept; the stand-in hands back the image uncompressed. */
package com.jph.takephoto.compress;

/**
 * This stub only keeps the config. TakePhotoImpl never compresses, while the library shrinks
 * images to these limits.
 */
public class CompressConfig {
    private int maxSize, maxPixel;
    private boolean reserveRaw, qualityCompress, pixelCompress;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean enable) {
            config.reserveRaw = enable;
            return this;
        }

        public Builder enableQualityCompress(boolean enable) {
            config.qualityCompress = enable;
            return this;
        }

        public Builder enablePixelCompress(boolean enable) {
            config.pixelCompress = enable;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
