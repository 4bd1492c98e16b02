/*
 * Checks the three BeautyHelper blends on small hand-worked pixel arrays, each call overwriting
 * the layer array with its blend against the skin base.
 */
package com.obrotia.beatycamera.base;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The rules of the three blends the makeup tools rest on. */
public class BeautyHelperTest {
    private static final int SKIN = 0xFFC08060;

    @Test
    public void multiplyDarkensByTheLayerKeepsItsAlphaAndLeavesClearPixels() {
        int[] layer = {0xFFFFFFFF, 0x80808080, 0x00FF0000, 0xFF000000};
        BeautyHelper.colorBlendMultiply(new int[]{SKIN, SKIN, SKIN, SKIN}, layer);
        // Mid-grey 0x80 scales each skin channel by 128/255, so 0xC0 becomes 0x60; white returns
        // the skin, black stays black, and the zero-alpha pixel is untouched.
        assertArrayEquals(new int[]{SKIN, 0x80604030, 0x00FF0000, 0xFF000000}, layer);
    }

    @Test
    public void softLightLightensWithLightColoursAndKeepsMidGrey() {
        int[] layer = {0xFF808080, 0x40FFFFFF, 0x00000000};
        BeautyHelper.colorBlendSoftLight(new int[]{SKIN, SKIN, SKIN}, layer);
        assertArrayEquals(new int[]{0xFFC08060, 0x40EFC09C, 0x00000000}, layer);
    }

    @Test
    public void baseModeTwoTintsWithoutDarkeningAndOtherModesMultiply() {
        int[] tinted = {0xFF804020, 0xFFFFFFFF};
        // Mode 2 keeps the skin's red 0xC0 while green and blue fall; mode 1 multiplies, 0xC0 by
        // 0x80 over 255 giving 0x60.
        BeautyHelper.colorBlendBase(new int[]{SKIN, SKIN}, tinted, 2, 1, 2);
        assertArrayEquals(new int[]{0xFFC03F17, SKIN}, tinted);
        int[] multiplied = {0xFF804020, 0xFFFFFFFF};
        BeautyHelper.colorBlendBase(new int[]{SKIN, SKIN}, multiplied, 2, 1, 1);
        assertArrayEquals(new int[]{0xFF60200C, SKIN}, multiplied);
    }
}
