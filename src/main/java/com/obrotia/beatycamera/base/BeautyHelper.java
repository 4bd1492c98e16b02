package com.obrotia.beatycamera.base;

/**
 * The makeup palettes and the blends that lay a colour layer over the picture. Each blend writes
 * into the layer the mix of the layer's colour with the picture pixel at the same index; the
 * layer's alpha stays, so a clear layer pixel stays clear.
 */
public class BeautyHelper {
    public static final int[] colorPaletteLip = {
            0xFFC2185B, 0xFFD32F2F, 0xFFB71C1C, 0xFFE91E63, 0xFFAD1457,
            0xFF880E4F, 0xFFFF5252, 0xFFF06292, 0xFFBF360C, 0xFF6A1B9A};
    public static final int[] colorPaletteBlush = {
            0xFFFF8A80, 0xFFF48FB1, 0xFFFF80AB, 0xFFFFAB91, 0xFFEF9A9A,
            0xFFF8BBD0, 0xFFE57373, 0xFFFFCCBC};
    public static final int[] colorPaletteBase = {
            0xFFFFF3E0, 0xFFFFE0B2, 0xFFFFCC80, 0xFFF5D0B0, 0xFFE0AC69,
            0xFFC68642, 0xFF8D5524};

    /** Multiply: the picture darkened by the layer's colour; a white layer leaves it as it is. */
    public static void colorBlendMultiply(int[] image, int[] layer) {
        for (int i = 0; i < layer.length; i++) {
            if (layer[i] >>> 24 != 0) {
                int color = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    color |= (((layer[i] >> shift) & 0xff) * ((image[i] >> shift) & 0xff) / 255) << shift;
                }
                layer[i] = (layer[i] & 0xff000000) | color;
            }
        }
    }

    /**
     * Soft light: a light layer colour lightens the picture, a dark one darkens it, keeping its
     * shading; a mid-grey layer leaves it as it is.
     */
    public static void colorBlendSoftLight(int[] image, int[] layer) {
        for (int i = 0; i < layer.length; i++) {
            if (layer[i] >>> 24 != 0) {
                int color = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    float base = ((image[i] >> shift) & 0xff) / 255f;
                    float blend = ((layer[i] >> shift) & 0xff) / 255f;
                    float mixed = (1 - 2 * blend) * base * base + 2 * blend * base;
                    color |= Math.round(mixed * 255) << shift;
                }
                layer[i] = (layer[i] & 0xff000000) | color;
            }
        }
    }

    /**
     * The foundation's blend. Mode 2 tints: the layer's colour is first brightened until its
     * strongest channel is full, so the picture takes its hue without getting darker. Any other
     * mode multiplies. Either way a white layer leaves the picture as it is.
     */
    public static void colorBlendBase(int[] image, int[] layer, int width, int height, int mode) {
        if (mode == 2) {
            for (int i = 0; i < layer.length; i++) {
                int red = (layer[i] >> 16) & 0xff, green = (layer[i] >> 8) & 0xff, blue = layer[i] & 0xff;
                int strongest = Math.max(red, Math.max(green, blue));
                if (strongest > 0) {
                    layer[i] = (layer[i] & 0xff000000) | red * 255 / strongest << 16
                            | green * 255 / strongest << 8 | blue * 255 / strongest;
                }
            }
        }
        colorBlendMultiply(image, layer);
    }
}
